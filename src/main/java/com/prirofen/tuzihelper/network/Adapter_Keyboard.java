/*
 * List adapter that builds one text cell per key label in a string array, for an on-screen
 * keyboard. Each cell is 91 by 64 and its text is size 30, or 15 for the ".com" key. On 720p
 * screens these numbers are used directly; on other screens DimensionsComputer converts them.
 * Views are recycled through a ViewHolder stored in the view tag.
 */
package com.prirofen.tuzihelper.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.util.DimensionsComputer;

/**
 * 用于键盘的adapter
 * 
 */
@SuppressLint("NewApi")
public class Adapter_Keyboard extends BaseAdapter {

	public String[] keyboardStrs = new String[] {};
	public Context context;

	public Adapter_Keyboard(String[] keyboard_strs, Context context) {
		super();
		this.keyboardStrs = keyboard_strs;
		this.context = context;
	}

	/**
	 * Only swaps the array and does not call notifyDataSetChanged, so the caller must do that for
	 * the grid to show the new keys.
	 */
	public void setKeyBoard_str(String[] keyboard_str) {
		this.keyboardStrs = keyboard_str;
	}

	public String[] getKeyBoard_str() {
		return keyboardStrs;
	}

	@Override
	public int getCount() {
		return keyboardStrs.length;
	}

	@Override
	public Object getItem(int position) {
		return keyboardStrs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String str = keyboardStrs[position];
		ViewHolder vholder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_keyboard, null);
			// On 720p screens the cell size is applied as raw values; otherwise DimensionsComputer
			// scales the same 91 by 64 figures.
			if (DimensionsComputer.getInstance().IS_Dimensions_720P()) {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						91, 64);
				convertView.setLayoutParams(params);
			} else {
				int width = DimensionsComputer.getInstance().getWidth(91);
				int height = DimensionsComputer.getInstance().getHeight(64);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						width, height);
				convertView.setLayoutParams(params);
			}

			vholder = new ViewHolder();
			vholder.textView = (TextView) convertView
					.findViewById(R.id.item_keyboard_text);
			convertView.setTag(vholder);
		} else {
			// A recycled view already has its size and holder, so only the text size and label
			// below are updated.
			vholder = (ViewHolder) convertView.getTag();
		}
		// ".com" 键使用较小的字号
		if (str.equals(".com")) {
			if (DimensionsComputer.getInstance().IS_Dimensions_720P()) {
				vholder.textView
						.setTextSize(15.0F);
			} else {
				int size = DimensionsComputer.getInstance().getTextSize(15);
				vholder.textView.setTextSize(size);
			}
		} else {
			if (DimensionsComputer.getInstance().IS_Dimensions_720P()) {
				vholder.textView
						.setTextSize(30.0F);
			} else {
				int size = DimensionsComputer.getInstance().getTextSize(30);
				vholder.textView.setTextSize(size);
			}
		}
		// The label is set every time, because a recycled cell may still hold the text of another
		// key.
		vholder.textView.setText(str);
		return convertView;
	}

	public class ViewHolder {
		TextView textView;
	}

}
