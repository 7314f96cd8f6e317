package com.prirofen.remotesetup;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.prirofen.remotesetup.action.DeleteFile;
import com.prirofen.remotesetup.action.FileDownLoad;
import com.prirofen.remotesetup.action.FileList;
import com.prirofen.remotesetup.action.Navigate;
import com.prirofen.remotesetup.action.SDInfo;
import com.prirofen.remotesetup.action.UploadFileHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;

public class App {
	
	public Context androidContext;
	public HttpRequest httpRequest;
	public HttpResponse httpResponse;
	public HttpContext httpContext;
	public static HashMap<String,String> params; 
	public String path;
	public String ext;
	public String result;
	
	public String realdir="webapp";
	private String realpath;
	public String contenttype = "text/html";
	public String defaultPage ="/index.html";
	public int statusCode = 200;
	public boolean renderHtml = true;
	
	
	public App(Context aContext, HttpRequest request,HttpResponse response, HttpContext hContext){
		this.androidContext = aContext;
		this.httpRequest = request;
		this.httpResponse = response;
		this.httpContext = hContext;
		params = new HashMap<String, String>();
		parseUri();
	}
	
	public boolean parseUri(){
		
		String uriString = httpRequest.getRequestLine().getUri();
		Uri uri = Uri.parse(uriString);
		this.path = uri.getPath();
		String query = uri.getEncodedQuery();
		if (query != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				params = this.getQueryParameterNamesAndValues(query);
			} else {
				Object[] paramNames = uri.getQueryParameterNames().toArray();
				setParams(uri, paramNames);
			}
		}
		// 判断是否为扩展执行脚本
		if(!matchExecer(this.path)){
			if("/".equals(this.path) || "/upload".equals(this.path) || "/index.html".equals(this.path) || "/index.htm".equals(this.path)|| "".equals(this.path)){
				this.contenttype = "text/html";
				realpath = realdir+defaultPage;
				getStaticAssets();
			}
			else{
				ArrayList cssList = getCss();
				for(int i=0;i<cssList.size();i++){
					if(((String)cssList.get(i)).equals(this.path)){
						realpath = realdir+this.path;
						contenttype ="text/css";
						getStaticAssets();
						return true;
					}
				}
				ArrayList jsList = getJs();
				for(int i=0;i<jsList.size();i++){
					if(((String)jsList.get(i)).equals(this.path)){
						realpath = realdir+this.path;
						contenttype ="application/javascript";
						getStaticAssets();
						return true;
					}
				}
				ArrayList imgList = getImage();
				for(int i=0;i<imgList.size();i++){
					if(((String)imgList.get(i)).equals(this.path)){
						realpath = realdir+this.path;
						contenttype ="image/png";
						if("/images/loading.gif".equals(this.path)){
							contenttype ="image/gif";
						}
						getStaticAssets();
						return true;
					}
				}
				realpath =realdir+"/404.html";
				statusCode = 404;
				getStaticAssets();
			}
		}
		return true;
	}
	public HashMap<String,String> getQueryParameterNamesAndValues(String queryString){
		HashMap<String,String> tmpparams = new HashMap<String, String>();
		String[] querys = queryString.split("&");
		for(int i=0;i<querys.length;i++){
			String[] nameValue = querys[i].split("=");
			if(nameValue.length>1){
				tmpparams.put(nameValue[0], nameValue[1]==null ? "" : Uri.decode(nameValue[1]));
			}
		}
		return tmpparams;
	}
	private void setParams(Uri uri, Object[] paramNames) {
		for (int i = 0; i < paramNames.length; i++) {
			String name = (String) paramNames[i];
			String value = uri.getQueryParameter(name);
			this.params.put(name, value);
		}
	}
	private void setParams(Uri uri, List<String> paramNames) {
		for (int i = 0; i < paramNames.size(); i++) {
			String name = paramNames.get(i);
			String value = uri.getQueryParameter(name);
			this.params.put(name, value);
		}
	}
	public ArrayList getCss(){
		ArrayList list = new ArrayList();
		list.add("/css/index.css");
		list.add("/css/pagination.css");
		return list;
	}
	public ArrayList getJs(){
		ArrayList list = new ArrayList();
		list.add("/js/index.js");
		list.add("/js/jquery.js");
		list.add("/js/jquery.pagination.js");
		list.add("/js/jquery.form.js");
		return list;
	}
	
	public ArrayList getImage(){
		ArrayList list = new ArrayList();
		list.add("/images/loading.gif");
		list.add("/images/close.png");
		list.add("/images/logo.png");
		list.add("/images/pic1.png");
		list.add("/images/upload-icon.png");
		list.add("/images/used-pic.png");
		list.add("/images/useless-pic.png");
		return list;
	}
	public void getStaticAssets(){
		this.httpResponse.setHeader("Content-Type",contenttype);
		this.httpResponse.setStatusCode(statusCode);
		this.renderFile();
	}
	
	public void renderFile(){
		if (renderHtml) {
			try {
				InputStream is = this.androidContext.getResources().getAssets().open(this.realpath);
				InputStreamEntity ise = new InputStreamEntity(is,is.available());
				this.httpResponse.setEntity(ise);
			} catch (IOException e) {
			}
		}
	}
	
	public void renderString(){
		this.httpResponse.setHeader("Content-Type",contenttype);
		this.httpResponse.setStatusCode(statusCode);
		try {
			StringEntity entity = new StringEntity(this.result,"UTF-8");
			this.httpResponse.setEntity(entity);
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
	}
	
	public boolean matchExecer(String path){
		if("/tuziHelp/navigate".equals(path)){
			result = new Navigate(httpRequest).doPost();
			this.contenttype = "application/json";
			this.renderString();
			return true;
		}else if("/tuziHelp/sdInfo".equals(path)){
			result = new SDInfo(httpRequest).doPost();
			this.contenttype = "application/json";
			this.renderString();
			return true;
		}else if("/tuziHelp/fileList".equals(path)){
			result = new FileList(httpRequest).doPost();
			this.contenttype = "application/json";
			this.renderString();
			return true;
		}else if("/tuziHelp/download".equals(path)){
			renderHtml = false;
			FileDownLoad fileDown = new FileDownLoad(httpRequest,httpResponse);
			boolean found = fileDown.doPost();
			if(!found){
				renderHtml = true;
				statusCode = 404;
				realpath =realdir+"/404.html";
				contenttype ="text/html";
				this.getStaticAssets();
			}else{
				statusCode = 200;
				realpath =realdir+"/index.html";
				this.renderFile();
			}
			return true;
		}else if("/tuziHelp/upload".equals(path)){
			boolean uploaded = new UploadFileHandler(androidContext,httpRequest,httpResponse).doPost();
			contenttype ="text/html";
			statusCode = 200;
			if(uploaded){
				realpath =realdir+"/success.html";
				this.getStaticAssets();
			}else{
				realpath =realdir+"/index.html";
				this.getStaticAssets();
			}
			return true;
		}else if("/tuziHelp/deleteFile".equals(path)){
			boolean deleted = new DeleteFile(androidContext,httpRequest,httpResponse).doPost();
			contenttype ="text/html";
			statusCode = 200;
			if(deleted){
				realpath =realdir+"/successdel.html";
				this.getStaticAssets();
			}else{
				realpath =realdir+"/index.html";
				this.getStaticAssets();
			}
			return true;
		}
		return false;
	}
}
