/*
 * Holds one static mode string for the whole process, starting as "720p".
 */
package com.prirofen.tuzihelper.network;

public class SelectFlag {
	private static String selected_mode = "720p";

	public static void setSelect(String tv_mode) {
		selected_mode = tv_mode;
	}

	public static String getSelect() {
		return selected_mode;
	}
}
