package com.prirofen.tuzihelper.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirofen.tuzihelper.R;

import java.io.File;

public class FileListAdapter extends BaseAdapter {
	private Context context = null;
	public String[] contentlist = null;
	public String path = null;
	
	
	
	public FileListAdapter(Context context, String[] list, String path) {
		this.context = context;
		this.contentlist = list;
		this.path = path;
	}
	
	public void setFileList(Context context, String[] list, String path) {
		this.context = context;
		this.contentlist = list;
		this.path = path;
	}
	
	/**
	 * Unlike setFileList, this keeps the current context. Callers still have to call
	 * notifyDataSetChanged themselves.
	 */
	public void update(String[] list, String path) {
		this.contentlist = list;
		this.path = path;
	}
	@Override
	public int getCount() {
		return contentlist.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entry name.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_main_filelist_item, null);
		TextView tt = (TextView)view.findViewById(R.id.textview_teste_item_title);
		tt.setText(contentlist[position]);
		ImageView image = (ImageView) view.findViewById(R.id.imageview_teste_item_image);
		// The icon is chosen from the full path so the directory check looks at the real file.
		image.setBackgroundResource(getImageType(path + "/" + contentlist[position]));
		return view;
	}

	public int getImageType(String path) {
		int i = R.drawable.document;
		System.out.println("path:"+path);
		File f = new File(path);
		if(f.isDirectory()) {
			i = R.drawable.kde_folder;
		} else {
			// With no dot, lastIndexOf gives -1 and substring(0) returns the whole path, so the
			// equals(path) check keeps the default icon. Example: "/a/b.PDF" gives "PDF", which
			// matches case-insensitively.
			String filename = path.substring(path.lastIndexOf('.') + 1);
			if(!filename.equals(path) && filename != null && !filename.equals("")) {
				if(filename.equalsIgnoreCase("apk")) {
					i = R.drawable.google_android;
				} else if(filename.equalsIgnoreCase("pdf")) {
					i = R.drawable.filetype_pdf;
				} else if(filename.equalsIgnoreCase("text")) {
					i = R.drawable.clipping_text;
				} else if(filename.equalsIgnoreCase("zip")) {
					i = R.drawable.zip;
				} else if(filename.equalsIgnoreCase("png") || filename.equalsIgnoreCase("jpg") || filename.equalsIgnoreCase("icon")) {
					i = R.drawable.image;
				}
			}
		}
		return i;
	}
}
