/*
 * Reads /proc/cpuinfo to get the CPU revision and, when it is "1", appends a fixed four-number
 * string to the video axis file in sysfs. Each method works on its own and keeps no state between
 * calls.
 */
package com.prirofen.playmedia.play;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public class SystemInfo {
	private static final String TAG = "SystemInfo";
	private Context m_Context;
	private String videoAxisFile = "/sys/class/video/axis";
	
	public SystemInfo(Context context) {
		m_Context = context;
	}

	/**
	 * 
	 * @return 返回处理器版本号
	 */
	public String getCpuVersion() {
		String CPU = "/proc/cpuinfo";

		String temp = "";
		// Keys and values from "key : value" lines; a repeated key keeps the last value.
		HashMap<String, String> cpuinfo = new HashMap<String, String>();
		FileReader fr;
		try {
			// read cpu info
			fr = new FileReader(CPU);
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			while (true) {
				String str = localBufferedReader.readLine();
				if (str == null)
					break;// 如果str为null，停止读取
				if (!str.trim().equals("")) {// 过滤空行
					// A non-blank line without a colon makes data[1] throw, which the catch below
					// absorbs, leaving temp empty.
					String[] data = str.split(":");// 将Cpu信息进行过划分
					if (data != null) {
						cpuinfo.put(data[0].trim(), data[1].trim());// 将Cpu信息存入hashMap
					}
				}
			}
			temp = cpuinfo.get("CPU revision");
			localBufferedReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing "CPU revision" entry gives an empty string rather than null.
		return temp == null ? "" : temp.trim();
	}

	public void getDeviceMoons() {
		String version = getCpuVersion();
		if (version.equals("1")) { // 处理器版本号为1
			getDeviceMoons(videoAxisFile);
		}

	}

	public void getDeviceMoons(String path) {
		File filepath = new File(path);
		// Nothing happens when the path does not exist, and write errors are ignored.
		if (filepath.exists()) {
			FileOutputStream outs = null;
			try {
				// Opened in append mode, so the text is added after any existing content.
				outs = new FileOutputStream(new File(path), true);
				outs.write("-20 -15 1259 704".getBytes());
				outs.close();
			} catch (IOException e) {
			} finally {
				try {
					if (outs != null) {
						outs.close();
					}
				} catch (IOException e) {
				}

			}
		}

	}

}
