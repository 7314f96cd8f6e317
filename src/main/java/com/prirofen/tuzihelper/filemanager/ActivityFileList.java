/*
 * Shows a folder's entry names in a list and lets the user walk down into subfolders. onCreate
 * takes the starting folder and its names from the launching intent. Each tap joins the current
 * path with the tapped name, and for a readable directory it swaps in that directory's names and
 * hands both to FileListAdapter before redrawing.
 */
package com.prirofen.tuzihelper.filemanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.prirofen.tuzihelper.R;

import java.io.File;

/**
 * Browses folders starting from the "path" extra. rootPath keeps that starting folder so back()
 * knows when to close instead of redrawing.
 */
public class ActivityFileList extends Activity implements AdapterView.OnItemClickListener {
	ListView mListView;
	FileListAdapter mAdapter;
	String[] list;
	String path;
	String rootPath;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_main_filelist);
	    mListView = (ListView)findViewById(R.id.teste_listview);
	    path = getIntent().getStringExtra("path");
	    rootPath = path;
	    // The names are not read from disk here, so the caller must supply the entries of path,
	    // because taps index into this array by position.
	    list = getIntent().getStringArrayExtra("list");
	    mListView.setOnItemClickListener(this);
	    mAdapter = new FileListAdapter(getApplicationContext(), list, rootPath);
	    mListView.setAdapter(mAdapter);
	    mAdapter.notifyDataSetChanged();
	}
	public void back(String path) {
		if(!rootPath.equals(path)) {
			mAdapter.setFileList(getApplicationContext(), list, path);
			mAdapter.notifyDataSetChanged();
		} else {
			finish();
		}
	}
	@Override
    public boolean onKeyDown(int keycode, KeyEvent keyevent) {
        if (keyevent.getAction() == KeyEvent.ACTION_DOWN)
            switch (keycode) {
            case KeyEvent.KEYCODE_MENU:
                break;
            }

        return super.onKeyDown(keycode, keyevent);
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Entries are plain names, so the full path is rebuilt on each tap; for example, path
		// /sdcard and name Music give /sdcard/Music.
		String url = path + "/" + list[position];
		File f = new File(url);
		if(f.isDirectory()) {
			if(f.canRead()) {
				// list and path are replaced together so later taps resolve against the new
				// folder, while an unreadable folder leaves both unchanged.
				list = f.list();
				path = url;
				mAdapter.update(list, path);
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getApplicationContext(), "Can't read folder due to permissions",Toast.LENGTH_SHORT).show();
			}
		} else {
			try {
				url.substring(url.lastIndexOf(".") + 1, url.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
