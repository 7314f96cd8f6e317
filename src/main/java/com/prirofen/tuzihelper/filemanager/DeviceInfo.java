/*
 * Splits one line of text on runs of whitespace into five named string fields. A null line, or any
 * column count other than five, leaves every field null.
 */
package com.prirofen.tuzihelper.filemanager;

import android.util.Log;

public class DeviceInfo {

	private static final String TAG = "DeviceInfo";
	public String Filesystem = null;
	public String Size = null;
	public String Used = null;
	public String Free = null;
	public String Blksize = null;
	public DeviceInfo() {
		
	}
	public DeviceInfo(String info) {
		if(null != info) {
			init(info);
		}
	}
	private void init(String info) {
		// A leading space yields an empty first column, so such a line counts six columns and is
		// ignored.
		String [] columns = info.split("[\\s]+");
		if(columns.length == 5) {
			Filesystem = columns[0];
			Size = columns[1];
			Used = columns[2];
			Free = columns[3];
			Blksize = columns[4];
			Log.d(TAG, "File:"+Filesystem);
		}
	}

}
