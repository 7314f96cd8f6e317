package com.prirofen.remotesetup.action;

import android.content.Context;

import org.apache.commons.fileupload.MultipartStream;
import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.util.PackageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;

public class UploadFileHandler {
	public HttpRequest httpRequest;
	public HttpResponse httpResponse;
	Context androidContext;

	public UploadFileHandler(Context ctx, HttpRequest request,
			HttpResponse response) {
		this.httpRequest = request;
		this.httpResponse = response;
		this.androidContext = ctx;
	}

	public boolean doPost() {
		try {
			if (httpRequest instanceof BasicHttpEntityEnclosingRequest) {
				BasicHttpEntityEnclosingRequest req = (BasicHttpEntityEnclosingRequest) httpRequest;
				BasicHttpEntity entity = (BasicHttpEntity) req.getEntity();
				String contentType = entity.getContentType().toString();
				InputStream inputStream = entity.getContent();
				int boundaryIndex = contentType.indexOf("boundary=");
				byte[] boundary = contentType.substring(boundaryIndex + 9)
						.getBytes();
				MultipartStream multipartStream = new MultipartStream(
						inputStream, boundary);
				boolean nextPart = multipartStream.skipPreamble();

				while (nextPart) {
					String headers = multipartStream.readHeaders();
					headers.indexOf("filename=");
					// filename="..." 的引号之间为文件名
					String fileName = headers.split("filename=\"")[1].split("\"")[0];
					String[] pathParts = fileName.split("[\\\\/]");
					if (pathParts.length > 1) {
						fileName = pathParts[pathParts.length - 1];

					}
					System.out.println("Headers: " + headers);
					String filePath = PrirofenHelperApplication.getInstance()
							.getFilesDir().getAbsolutePath()
							+ "/" + fileName;
					File f = new File(PrirofenHelperApplication.getInstance()
							.getFilesDir().getAbsolutePath(), fileName);

					if (f.exists()) {
						f.delete();
					}
					f.createNewFile();
					FileOutputStream fileOutputStream = new FileOutputStream(f);

					multipartStream.readBodyData(fileOutputStream);
					nextPart = multipartStream.readBoundary();
					Pattern apkPattern = Pattern.compile(".*apk$");
					if (apkPattern.matcher(fileName).find()) {// 如果是安装文件

						exeRemoteSetup(filePath, f);// 调用安装服务进行安装
					}
				}

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private void exeRemoteSetup(String filePath, File f) {
		PackageUtil.chmod("644", filePath);
		PackageUtil.chmod("644", f.getAbsolutePath());
		
		PackageUtil.installApk(PrirofenHelperApplication.context, f);
	}

}
