package com.prirofen.tuzihelper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageRequest {
	
	private final String TAG="ImageRequest";
	Handler _handler;
	public ImageRequest(){}
	public ImageRequest(Handler _handler){
		this._handler=_handler;
	}
	

	/**
	 * Returns null on a non-200 status, on an I/O error, or when the data can't be decoded as an
	 * image.
	 */
	public Bitmap getGossipImage(String url_icon) {

		Bitmap bitmap = null;
		HttpGet httpRequest = new HttpGet(url_icon);
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 测试网络速度
	 * 
	 * @param urlPath
	 * @param name
	 * @param bar
	 * @param speedText
	 * @return
	 */
	public String performTest(String urlPath,String name,ProgressBar bar,final TextView speedText){

		// speedText shows the running KB/s after each chunk. Only the 10-second cap or end of stream ends
		// the loop, and an error just leaves the last value shown. Always returns an empty string.
		int total_read = 0;
		String str = "";
		long time_begin = SystemClock.uptimeMillis();
		try {
			URL url = new URL(urlPath);
			HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setReadTimeout(20000);
			urlCon.setConnectTimeout(20000);
			if (urlCon.getResponseCode() == 200) {
				//获得流
				InputStream is = urlCon.getInputStream();
				byte[] b = new byte[4096];
				//刚开始循环的时候会等了一会才显示数据
				is.read(b, 0, 1024);
				if (is.read() != -1) {
					while((SystemClock.uptimeMillis() - time_begin) / 1000.0 <= 10){
						int read_count = is.read(b, 0, b.length);
						if (read_count == -1) {
							break;
						}
						total_read += read_count;
						Log.d(TAG, "==========="+total_read);
						// The test runs off the UI thread; the view is updated on its own thread.
						final String speed = formatSpeed(total_read, time_begin);
						speedText.post(new Runnable() {
							public void run() {
								speedText.setText(speed);
							}
						});
						
					}
				

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Example: 1,024,000 bytes in 2 s gives 1000 / 2 = "500.00".
	 */
	private String formatSpeed(int total_read,long time_begin){
		DecimalFormat df = new DecimalFormat("#.00");
		return String.valueOf(df.format(Math.abs(total_read / 1024.0 / ((SystemClock.uptimeMillis() - time_begin) / 1000.0))));
	}
}
