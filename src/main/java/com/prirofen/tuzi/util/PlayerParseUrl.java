/*
 * Loads the tuzi_core native library once when the class is initialised and declares its native
 * entry points. It also keeps a fixed table of site keys, and getWebNameIndex turns a key into its
 * position in that table.
 */
package com.prirofen.tuzi.util;

import android.content.Context;

public class PlayerParseUrl {

	static {
		System.loadLibrary("tuzi_core"); 
	}

	public static String[] Name = { "sina", "youku", "youtube", "tudou",
			"ku6", "umiwi", "sohu", "qq", "qiyi", "cntv", "56", "m1905",
			"letv", "ifeng", "pps", "pptv", "163", "joy", "top100", "vhxsd",
			"chaoxing", "china", "tv189", "yinyuetai", "funshion", "xunlei",
			"cyol" };

	public int getWebNameIndex(String webName) {
		int index = 0;
		// This is a linear scan in table order, and the first equal entry wins. For example,
		// "youtube" returns 2.
		for (int i = 0; i < Name.length; i++) {
			if (webName.equals(Name[i])) {
				index = i;
				break;
			}
		}
		// If nothing matches, the result is 0, the same as a match on "sina". A null webName
		// throws NullPointerException at equals.
		return index;
	}

	public native String[] getType(String url, String webName, int debug);

	public native String[] getVidoeUrl(Context context, String url);

	public native String getNetTestUrl(String url, int num);

	public native String getLibVersion();
	
	public native String InitOne(Context context, String webName);

}
