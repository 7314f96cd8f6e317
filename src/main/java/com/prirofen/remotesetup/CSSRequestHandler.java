package com.prirofen.remotesetup;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class CSSRequestHandler implements HttpRequestHandler {
	/** 上下文Context */
	private Context mContext = null;
	
	/**
	 * CSS文件请求处理
	 * 
	 * @param ctx 外部Context
	 */
	public CSSRequestHandler(Context ctx) {
		mContext = ctx;
	}
	
	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
		// 读取css文件
		InputStream is = mContext.getAssets().open("remote.css");
		// 设置http返回值
		response.setEntity(new InputStreamEntity(is, is.available()));
	}
}
