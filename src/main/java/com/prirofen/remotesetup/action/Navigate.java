package com.prirofen.remotesetup.action;

import com.prirofen.remotesetup.App;
import com.prirofen.tuzihelper.PrirofenHelperApplication;

import org.apache.http.HttpRequest;

public class Navigate {

	public HttpRequest httpRequest;

	public Navigate(HttpRequest request) {

		this.httpRequest = request;
	}

	public String doPost() {

		String filesDirPath = PrirofenHelperApplication.getInstance().getFilesDir().getAbsolutePath();

		String dirPath = App.params.get("dirName");

		if (dirPath == null) {
			dirPath = filesDirPath;
		}

		String[] fileDirs = dirPath.split("/");

		StringBuffer sb = new StringBuffer();

		sb.append("[");
		for (int i = 1; i < fileDirs.length; i++) {
			sb.append("{\"dirName\":\"" + fileDirs[i] + "\"}").append(",");
		}
		sb.append("]");
		return sb.length() > 2 ? sb.substring(0, sb.length() - 2) + sb.substring(sb.length() - 1) : "[]";
	}
}
