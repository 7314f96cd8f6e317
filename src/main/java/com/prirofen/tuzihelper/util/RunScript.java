/*
 * Runs one command line through sh -c and returns its standard output as text.
 */
package com.prirofen.tuzihelper.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 执行shell命令
 */
public class RunScript {

	/**
	 * 通过"sh -c"执行命令,返回标准输出,各行以"\n"连接;出错时返回已读到的内容,不返回null
	 */
	public static String runIt(String cmd) {
		StringBuilder sb = new StringBuilder();
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(
					new String[] { "sh", "-c", cmd });
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line;
			boolean first = true;
			// Lines are joined with a newline between them and none after the last, so output
			// "a\nb\n" comes back as "a\nb".
			while ((line = reader.readLine()) != null) {
				if (!first) {
					sb.append("\n");
				}
				sb.append(line);
				first = false;
			}
			reader.close();
			process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (process != null) {
				// destroy runs on every path, so no child process is left behind, even after an
				// exception.
				process.destroy();
			}
		}
		return sb.toString();
	}
}
