/*
 * Feeds a ListView with file names from contentlist and picks each row's icon by checking path
 * plus that name on disk. The owning activity replaces the array and folder through setFileList or
 * update. It must then call notifyDataSetChanged itself, since neither method does.
 */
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
		// getItem and getItemId both return the position rather than the name, so callers index
		// contentlist themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_main_filelist_item, null);
		TextView title = (TextView)view.findViewById(R.id.textview_teste_item_title);
		title.setText(contentlist[position]);
		ImageView image = (ImageView) view.findViewById(R.id.imageview_teste_item_image);
		image.setBackgroundResource(getImageType(path + "/" + contentlist[position]));
		return view;
	}

	public int getImageType(String path) {
		int icon = R.drawable.document;
		System.out.println("path:"+path);
		File f = new File(path);
		if(f.isDirectory()) {
			icon = R.drawable.kde_folder;
		} else {
			// With no dot, lastIndexOf gives -1, so the substring is the whole path and the equals
			// check below keeps the document icon. For example, /sdcard/a.PNG gives PNG, which
			// matches case-insensitively and gets the image icon.
			String extension = path.substring(path.lastIndexOf('.') + 1);
			if(!extension.equals(path) && extension != null && !extension.equals("")) {
				if(extension.equalsIgnoreCase("apk")) {
					icon = R.drawable.google_android;
				} else if(extension.equalsIgnoreCase("pdf")) {
					icon = R.drawable.filetype_pdf;
				} else if(extension.equalsIgnoreCase("text")) {
					icon = R.drawable.clipping_text;
				} else if(extension.equalsIgnoreCase("zip")) {
					icon = R.drawable.zip;
				} else if(extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("icon")) {
					icon = R.drawable.image;
				}
			}
		}
		return icon;
	}
}
