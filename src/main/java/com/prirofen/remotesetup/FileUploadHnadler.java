package com.prirofen.remotesetup;

import android.content.Context;

import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.util.PackageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class FileUploadHnadler implements HttpRequestHandler {
	private Context mContext = null;
	private String TAG = "REMOTE--setup";
	public FileUploadHnadler(Context ctx) {
		mContext = ctx;
	}
	
	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
		if (request instanceof BasicHttpEntityEnclosingRequest) {
			BasicHttpEntityEnclosingRequest req = (BasicHttpEntityEnclosingRequest)request;  
			BasicHttpEntity entity = (BasicHttpEntity) req.getEntity();
			String contentType = entity.getContentType().toString();
			InputStream is = entity.getContent();
			
			int boundaryIndex = contentType.indexOf("boundary=");
			String boundaryStr = contentType.substring(boundaryIndex + 9);
			byte[] boundary = boundaryStr.getBytes();				
			MultipartStream multipartStream = new MultipartStream(is, boundary);
			boolean nextPart = multipartStream.skipPreamble();
			while (nextPart) {
				String headers = multipartStream.readHeaders();
				System.out.println("Headers: " + headers);
				String filePath = PrirofenHelperApplication.getInstance().getFilesDir().getAbsolutePath()+"/remoteTest.apk";
				File f = new File(PrirofenHelperApplication.getInstance().getFilesDir().getAbsolutePath(),"remoteTest.apk");   
				if (f.exists()){
					f.delete();
				}
				
				f.createNewFile();
				FileOutputStream fileOutputStream = new FileOutputStream(f);

				multipartStream.readBodyData(fileOutputStream);
				nextPart = multipartStream.readBoundary();
				
				exeRemoteSetup(filePath,f);
			}
		}
		
		
		InputStream is = mContext.getAssets().open("index.html");
		String htmlStr = inputStreamToString(is, "UTF-8");
		response.setHeader("Content-Type", "text/html");
		// 设置http返回值
		response.setEntity(new StringEntity(htmlStr,"UTF-8"));

		
	}
	
	private String inputStreamToString( InputStream is, String encoding ) {  
        try {  
            byte[] b = new byte[1024];  
            int size = 0;  
            String s="";  
            if( is!=null ) {  
                while( (size=is.read( b, 0, 1024 ))!=-1 ) {  
                    s += new String( b, 0, size, encoding );  
                }  
            }  
           return s;  
        } catch(Exception e) {  
            e.printStackTrace();  
            System.out.print( "Exception: " + e );  
        }  
        return "";  
    }  
	
	private void exeRemoteSetup(String filePath,File f){
		PackageUtil.chmod("777", filePath);
		PackageUtil.chmod("777", f.getAbsolutePath());
		PackageUtil.installApk(PrirofenHelperApplication.context, f);
	}
}
