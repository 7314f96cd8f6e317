package com.prirofen.remotesetup.action;

import com.prirofen.remotesetup.App;
import com.prirofen.remotesetup.util.FileHelper;
import com.prirofen.remotesetup.util.FileInfo;
import com.prirofen.remotesetup.util.JsonUtil;

import java.util.List;

import org.apache.http.HttpRequest;

public class FileList {
	public HttpRequest httpRequest;

	public FileList(HttpRequest request) {
		this.httpRequest = request;
	}

	public String doPost() {

		String dirName = App.params.get("dirName");

		if (dirName == null) {
			dirName = "";
		}
		List<FileInfo> fileList = FileHelper.queryFileList(dirName);

		return JsonUtil.toJson(fileList);
	}
	
}
