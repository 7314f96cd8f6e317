/*
 * Delegates runIt to util.RunScript and returns its output unchanged, so both packages share one
 * implementation.
 */
package com.prirofen.tuzihelper.filemanager;

/**
 * 执行shell命令,同com.prirofen.tuzihelper.util.RunScript
 */
public class RunScript {

	public static String runIt(String cmd) {
		return com.prirofen.tuzihelper.util.RunScript.runIt(cmd);
	}
}
