package com.prirofen.remotesetup.requesthandlers;

import android.content.Context;

import com.prirofen.remotesetup.App;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class CommonRequestHandler implements HttpRequestHandler {

	private String TAG = "RemoteSetup";
	public Context androidContext;

	public CommonRequestHandler(Context ctx) {
		this.androidContext = ctx;
	}

	public void handle(HttpRequest httpRequest, HttpResponse httpResponse,
			HttpContext httpContext) throws HttpException, IOException {
		new App(androidContext, httpRequest, httpResponse, httpContext);
	}

}
