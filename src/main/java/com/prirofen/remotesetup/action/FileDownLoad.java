package com.prirofen.remotesetup.action;

import android.os.Environment;

import com.prirofen.remotesetup.App;
import com.prirofen.tuzihelper.PrirofenHelperApplication;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.FileEntity;

public class FileDownLoad {
	public HttpRequest httpRequest;
	public HttpResponse httpResponse;
	String path = Environment.getExternalStorageDirectory().getPath();
	public FileDownLoad(HttpRequest request, HttpResponse response) {
		this.httpRequest = request;
		this.httpResponse = response;
	}

	public boolean doPost() {
		boolean success = true;
		String file_name;// 绝对路径

		file_name = App.params.get("fileName");

		if (file_name == null)
			file_name = "";
		file_name = file_name.trim();
		try {

			String attch_name = getAttachName(file_name);
			file_name = getRealName(file_name);

			if (file_name == null) {
				// 文件已经不存在
				System.out.println("文件不存在,或者禁止下载");
				success = false;
			} else {
				// 设置下载文件名
				httpResponse.setHeader("Content-Disposition",
						"attachment;filename=\""
								+ encodingFileName(attch_name) + "\"");
				File file = new File(file_name);
				FileEntity fileentity = new FileEntity(file,
						"application/octet-stream");
				httpResponse.setEntity(fileentity);
			}
		} catch (Exception e) {

		}
		return success;
	}

	public static String getAttachName(String file_name) {
		String name = "";
		if (file_name == null)
			name = "";
		else {
			name = file_name.trim();
			int iPos = name.lastIndexOf("\\");
			if (iPos > -1)
				name = name.substring(iPos + 1);
			iPos = name.lastIndexOf("/");
			if (iPos > -1)
				name = name.substring(iPos + 1);
			iPos = name.lastIndexOf(File.separator);
			if (iPos > -1)
				name = name.substring(iPos + 1);
		}
		return name;
	}

	private String getRealName(String file_name) {
		file_name = file_name.trim();
		if (file_name.equals("")) {
			file_name = null;
		} else {
			File baseDir = PrirofenHelperApplication.getInstance().getFilesDir();
			file_name = baseDir.getAbsolutePath()
					+ "/" + file_name;
			File file = new File(file_name);
			if (!file.exists() || !isInsideDir(baseDir, file)) {
				file_name = null;
			}
		}
		return file_name;
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private static String encodingFileName(String fileName) {
		String returnFileName = "";
		try {
			returnFileName = URLEncoder.encode(fileName, "UTF-8");
			returnFileName = returnFileName.replaceAll("[+]", "%20");
			if (returnFileName.length() > 150) {
				returnFileName = new String(fileName.getBytes("GB2312"),
						"ISO8859-1");
				returnFileName = returnFileName.replaceAll("%20", " ");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return returnFileName;
	}
}
