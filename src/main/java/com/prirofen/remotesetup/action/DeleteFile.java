package com.prirofen.remotesetup.action;

import android.content.Context;

import com.prirofen.remotesetup.App;
import com.prirofen.remotesetup.util.FileHelper;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public class DeleteFile {
	public HttpRequest httpRequest;
	public HttpResponse httpResponse;
	Context androidContext;

	public DeleteFile(Context ctx, HttpRequest request, HttpResponse response) {
		this.httpRequest = request;
		this.httpResponse = response;
		this.androidContext = ctx;
	}

	public boolean doPost() {
		String fileName = App.params.get("fileName");
		return fileName != null && FileHelper.delDataFile(fileName);
	}
}
