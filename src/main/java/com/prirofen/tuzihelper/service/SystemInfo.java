/*
 * Reads the CPU revision from /proc/cpuinfo. When the revision is "1", it appends a fixed
 * four-number string to the video axis sysfs file, but only if that file exists. getDeviceMoons()
 * ties the two steps together, while the one-argument overload writes to any existing path without
 * checking the revision.
 */
package com.prirofen.tuzihelper.service;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public class SystemInfo {

	private Context m_Context = null;

	private static final String TAG = "SystemInfo";

	public SystemInfo(Context context) {
		m_Context = context;
	}

	private String videoAxisFile = "/sys/class/video/axis";

	

	

	public String getCpuVersion() {
		String path = "/proc/cpuinfo";
		String line = "";
		String result = "";
		// Later lines with the same key overwrite earlier ones, so when cpuinfo repeats a key, the
		// last occurrence wins.
		HashMap<String, String> maps = new HashMap<String, String>();
		try {
			FileReader fr = new FileReader(path);
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			while ((line = localBufferedReader.readLine()) != null) {

				if (!line.trim().equals("")) {
					String[] keyValue = line.split(":");
					if (keyValue != null) {
						maps.put(keyValue[0].trim(), keyValue[1].trim());
					}
				}
			}
			result = maps.get("CPU revision");
			localBufferedReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// cpuinfo may lack a "CPU revision" entry
		if (result == null) {
			result = "";
		}
		return result.trim();
	}

	public void getDeviceMoons() {
		if (getCpuVersion().equals("1")) {
			getDeviceMoons(videoAxisFile);
		}
	}

	public void getDeviceMoons(String filePath) {
		File file = new File(filePath);
		boolean exists = file.exists();
		try {

			if (exists == true) {
				// The stream is opened in append mode, so the bytes are added after whatever the
				// file already holds instead of replacing it.
				FileOutputStream fos = new FileOutputStream(new File(filePath), true);

				try {
					fos.write("-20 -15 1259 704".getBytes());
				} finally {
					fos.close();
				}
			}
		} catch (IOException e) {

		}
	}


}
