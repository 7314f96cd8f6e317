/*
 * Measures one source's download speed off the UI thread and chains the next queued test when it
 * finishes. doInBackground resolves a test URL through the parser. It retries and can ask the API
 * for a replacement link, then downloads for up to 10 seconds, publishing KB/s as it goes. Each
 * progress update is a (value, stage) pair: "1" analysing, "2" testing, "3" done, "4" failure.
 * onPostExecute stores the last speed in the matching ActivitySpeed.weblist entry and marks this
 * task's wrapper in ActivitySpeed.map_asynctask as finished (state 1). While ActivitySpeed.isSpeed
 * holds, it starts the wrapper keyed by the next id and sends message 10007 to the handler.
 */
package com.prirofen.tuzihelper.util;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirofen.tuzi.util.PlayerParseUrl;
import com.prirofen.tuzihelper.ActivitySpeed;
import com.prirofen.tuzihelper.PrirofenHelperApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfAsyncTaskSpeed extends AsyncTask<String, Object, Object>{
	
	private static final String mTAG = "AsyncTaskSpeed";
	ProgressBar mBar;
	private PlayerParseUrl parser;
	TextView mTextView;
	private Handler _handler;
	/**
	 * "0" means no chunk was measured; onPostExecute treats that value as failure for this source.
	 */
	String lastSpeed="0";
	/**
	 * Set in doInBackground; onPostExecute matches list entries and task wrappers against it.
	 */
	String s_source=null;

	public CopyOfAsyncTaskSpeed(ProgressBar bar, TextView speedText,TextView statusText,Handler handler) {
		super();
		this.mBar = bar;
		parser=new PlayerParseUrl();
		this.statusText=statusText;
		this.mTextView=speedText;
		_handler=handler;
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		// Every entry whose "source" matches gets the speed, so duplicate sources all receive the
		// same value.
		if (ActivitySpeed.weblist != null && ActivitySpeed.weblist.size() > 0) {
			for (int i = 0; i < ActivitySpeed.weblist.size(); i++) {
				HashMap<String, Object> map = ActivitySpeed.weblist.get(i);
				if (map.get("source").equals(s_source)) {
					map.put("str_speed", lastSpeed);
					if (lastSpeed.equals("0")) {
						publishProgress("0","4");
					}
				}
			}
		}
		statusText.setVisibility(View.GONE);
		mBar.setVisibility(View.GONE);
		
		/**
		 * 线程管理
		 */
		int id=0;
		if(ActivitySpeed.map_asynctask!=null&&ActivitySpeed.map_asynctask.size()>0){
			for(Integer key:ActivitySpeed.map_asynctask.keySet()){
				ActivitySpeed.AsyncTaskWapper atw=ActivitySpeed.map_asynctask.get(key);
				if(atw.source.equals(s_source)){
					atw.state=1;
					ActivitySpeed.map_asynctask.put(key, atw);
					int list_size=ActivitySpeed.map_asynctask.size();
					// Example: if this wrapper has id 2 and the map holds 5 entries, id becomes 3,
					// and 3 ≤ 4 starts the wrapper stored under key 3. The last id yields no
					// successor.
					id=atw.id+1;
					if(id<=list_size-1){
						ActivitySpeed.AsyncTaskWapper nextTask=ActivitySpeed.map_asynctask.get(id);
						// A wrapper already marked finished, or a test that has been stopped, is
						// not started.
						if(nextTask.state!=1&&ActivitySpeed.isSpeed){
							CopyOfAsyncTaskSpeed ats=(CopyOfAsyncTaskSpeed) nextTask.task;
							String url=nextTask.url;
							String source=nextTask.source;
							try {
								// AsyncTask.execute throws IllegalStateException for a task that
								// has already run; the catch keeps the chain from crashing.
								ats.execute(url,source,nextTask.id+"");
							} catch (Exception e) {
								e.printStackTrace();
							}					
						}
					}
					
				}	
			}
			if(ActivitySpeed.isSpeed){
				Message msg=new Message();
				msg.what=10007;
				Bundle bundle=new Bundle();
				// Carries the successor id, or 0 when no wrapper matched this source.
				bundle.putInt("id", id);
				msg.setData(bundle);
				_handler.sendMessage(msg);
			}
			
		}
		
		
	}

	@Override
	protected Object doInBackground(String... params) {
		String url=params[0];
		String source=params[1];
		// params[2] must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException.
		id=Integer.valueOf(params[2]).intValue();
		s_source=source;
		
		startSpeed(url,source);
		return null;
	}
	
	
	int id=0;
	TextView statusText;
	/**
	 * 测试网络速度
	 * @param urlPath
	 * @param name
	 * @return
	 */
	public String performTest(String urlPath,String name){
		int total_read = 0;
		String str = "";
		long time_begin = SystemClock.uptimeMillis();
		try {
			URL url = new URL(urlPath);
			HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setReadTimeout(5000);
			urlCon.setConnectTimeout(5000);
			// A non-200 response publishes nothing and leaves lastSpeed at "0".
			if (urlCon.getResponseCode() == 200) {
				//获得流
				InputStream is = urlCon.getInputStream();
				byte[] b = new byte[4096];
				//刚开始循环的时候会等了一会才显示数据
				is.read(b, 0, 1024);
				if (is.read() != -1) {
					// The loop ends after 10 seconds, at end of stream, or as soon as
					// ActivitySpeed.isSpeed is cleared.
					while((SystemClock.uptimeMillis() - time_begin) / 1000.0 <= 10 && ActivitySpeed.isSpeed){
						int read_count = is.read(b, 0, b.length);
						if (read_count == -1) {
							break;
						}
						total_read += read_count;
						// Example: 512000 bytes after 4 s gives 512000/1024/4 = 125, shown as
						// "125.00".
						String content = formatSpeed(total_read, time_begin);
						lastSpeed=content;
						publishProgress(content,"2");
					}
				
				}
			}
		} catch (Exception e) {
			// Any error is reported as a failure, and lastSpeed keeps the last measured value.
			e.printStackTrace();
			publishProgress("0","4");
		}
		// Always returns an empty string; the result reaches callers only through lastSpeed and
		// progress updates.
		return str;
	}

	
	/**
	 * 格式化
	 * @param total_read
	 * @param time_begin
	 * @return
	 */
	private String formatSpeed(int total_read,long time_begin){
		DecimalFormat df = new DecimalFormat("#.00");
		// With the "#.00" pattern, rates below 1 KB/s have no leading zero, e.g. 0.5 formats as
		// ".50".
		return String.valueOf(df.format(Math.abs(total_read / 1024.0 / ((SystemClock.uptimeMillis() - time_begin) / 1000.0))));
	}
	
	/**
	 * 开始测速
	 * @param speed_url
	 * @param source
	 */
	public void startSpeed(String speed_url,String source){
		
		// With a null url or source nothing is published and lastSpeed stays "0", so onPostExecute
		// reports failure.
		if (speed_url!=null&&source!=null) {
			
			int index=parser.getWebNameIndex(source);
			// Shows the analysing stage with "0KB/s" before any URL resolution.
			publishProgress("0","1");
			
			String s_url=getSpeedUrl(index, speed_url, source);
			
			if (s_url!=null){
				
				performTest(s_url, source);
				
			}else{
				publishProgress("0","4");
			}
			
		}
		
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		
		if (statusText.getVisibility()==View.GONE) {
			statusText.setVisibility(View.VISIBLE);
		}
		if (mBar.getVisibility()==View.GONE) {
			mBar.setVisibility(View.VISIBLE);
		}
		
		// The stage code is the second progress value; the first is the text shown before "KB/s".
		if (values[1].toString().equals("1")) {
			
			statusText.setText("开始分析数据...");
			mTextView.setText(values[0].toString()+"KB/s");
			
		}else if((values[1].toString().equals("2"))){
			
			statusText.setText("正在测试速度...");
			mTextView.setText(values[0].toString()+"KB/s");
			
		}else if((values[1].toString().equals("3"))){
						
			statusText.setText("测试速度完毕...");
			mTextView.setText(values[0].toString()+"KB/s");
			
		}else if((values[1].toString().equals("4"))){
			
			// Failure clears the status text, hides the bar and replaces the speed with the
			// failure label.
			statusText.setText("");
			mBar.setVisibility(View.GONE);
			mTextView.setText("失败");
			
		}
		
	}
	
	/**
	 * 获取speed地址 
	 * @param index
	 * @param url
	 * @param source
	 * @return
	 */
	private String parseSpeedUrl(int index, String url,String source) {
		Log.d(mTAG, "开始解析SO 获取下载地址..."+index+"  |  "+url+"   "+source+"");
		String speed_url=null;
		// Calls the parser up to three times with the same arguments; a null url makes no call and
		// returns null.
		for (int i = 0; url != null && i < 3; i++) {
			
			speed_url=parser.getNetTestUrl(url, index);
			if (speed_url != null) {
				Log.d(mTAG, "解析地址成功:" + speed_url);
				break;
			}
			Log.d(mTAG, "解析Error 第" + (i + 1) + "次");
		}
		return speed_url;
	}
	
	
	/**
	 * Up to three rounds of parseSpeedUrl, so up to nine parse attempts in all. After each failed round
	 * the API may supply a new url, index and source. If it returns nothing, the same values are
	 * retried; a null url from the API ends the loop.
	 */
	private String getSpeedUrl(int index, String url,String source) {
		String speedUrl=null;
		for (int i = 0; url != null && i < 3; i++) {			
			speedUrl=parseSpeedUrl(index,url, source);
			if(speedUrl!=null) break;
			HashMap<String, Object> map=getSpeedJSON(source);
			if(map!=null){
				// getSpeedJSON stores an int index, which is autoboxed, so this cast reads it
				// back.
				index=(Integer) map.get("index");
				url=(String) map.get("url");
				source=(String) map.get("source");
			}
		}
		return speedUrl;
	}
	
	
	/**
	 * Requests a replacement link and reads only the first element of the returned JSON array.
	 * Fields that fail to parse stay null, except source, which keeps the argument's value.
	 * Returns null if the request fails, or if the reply is not a JSON array or is empty.
	 */
	private HashMap<String, Object> getSpeedJSON(String source) {
		Log.d(mTAG, "解析失败,重新请求API 获取新的链接地址");
		String []args={"method=api.puti.speedTest",Common.getNecessary_api(),"source="+source};
		String json=null;
		try {
			json = PrirofenHelperApplication.getHttpConnection().getJsonData("https://gw.vendor.example/api", args);
		} catch (IOException e) {
			e.printStackTrace();
		}
		//获取JSON链接地址
		if (json!=null){
			JSONArray jsonArray=null;
			try {
				jsonArray = new JSONArray(json);	
			}catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonArray!=null&&jsonArray.length()>0){
				JSONObject jsonObject=null;
				try {
					jsonObject = jsonArray.getJSONObject(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String url=null;
				try {
					url = jsonObject.getString("url");
				} catch (JSONException e){
					e.printStackTrace();
				}
				String name=null;
				try {
					name = jsonObject.getString("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					source = jsonObject.getString("source");
				} catch (JSONException e) {
					e.printStackTrace();
				}
                // The index is recomputed from the returned source so it matches the new link.
                int index=parser.getWebNameIndex(source);
                HashMap<String, Object> map=new HashMap<String, Object>();
                map.put("url", url);
                map.put("name", name);
                map.put("source", source);
                map.put("index", index);
                return map;
			}		
		}
		return null;
		
	}

}
