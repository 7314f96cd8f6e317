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
		// Needs exactly five whitespace-separated columns, in the order Filesystem, Size, Used,
		// Free, Blksize. Any other count leaves every field null.
		String [] p = info.split("[\\s]+");
		if(p.length == 5) {
			Filesystem = p[0];
			Size = p[1];
			Used = p[2];
			Free = p[3];
			Blksize = p[4];
			Log.d(TAG, "File:"+Filesystem);
		}
	}

}
