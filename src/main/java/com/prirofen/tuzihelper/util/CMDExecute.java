/*
 * Copies the busybox asset into the app's files directory and makes it executable; isBusyboxFile
 * tells whether that is already done, so callers can skip extractResources.
 */
package com.prirofen.tuzihelper.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * busybox的释放与检查,文件在 getFilesDir()/busybox
 */
public class CMDExecute {
	private static final String BUSYBOX = "busybox";

	public CMDExecute() {
	}

	/**
	 * busybox是否已释放且可执行
	 */
	public boolean isBusyboxFile(Context context) {
		File file = new File(context.getFilesDir(), BUSYBOX);
		return file.exists() && file.canExecute();
	}

	/**
	 * 从assets释放busybox并设置755权限
	 */
	public void extractResources(Context context) throws IOException {
		File file = new File(context.getFilesDir(), BUSYBOX);
		InputStream in = context.getAssets().open(BUSYBOX);
		OutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, so a second extraction replaces the old
			// copy.
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
		// Permissions are set only after both streams are closed, so the file is complete when it
		// becomes executable; a failed copy throws before this line.
		PackageUtil.chmod("755", file.getAbsolutePath());
	}
}
