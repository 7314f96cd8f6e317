/*
 * Shows the text from the "content" extra in a floating TextView in the top-right corner and
 * removes it after 60 seconds. Each new start replaces any overlay still showing and restarts the
 * countdown. windowManager, floatView and timer are shared between onStart, the timer thread and
 * onDestroy.
 */
package com.prirofen.tuzihelper.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class CrashService extends Service {

	private WindowManager windowManager;
	TextView floatView;
	private WindowManager.LayoutParams layoutParams;
	private Timer timer;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
		layoutParams = new WindowManager.LayoutParams(
				 WindowManager.LayoutParams.WRAP_CONTENT,
		 		WindowManager.LayoutParams.WRAP_CONTENT,
		 		WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
		 		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSPARENT);
		layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		 // These fixed 640x720 values override the WRAP_CONTENT sizes passed to the constructor.
		 layoutParams.width = 640;
		 layoutParams.height = 720;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// This fallback text survives only if reading the extra throws; a missing extra gives null
		// instead.
		String info = "未获取到异常日志";
		try{
			 info = intent.getStringExtra("content");
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// A non-null timer means an earlier overlay may still be attached, so its countdown is
		// cancelled and its view removed before the new view is added.
		if (timer != null) {
			timer.cancel();
			windowManager.removeView(floatView);
		}
		 floatView = new TextView(this);
		 floatView.setText(info);
		 windowManager.addView(floatView, layoutParams);
		 timer = new Timer();
		timer.schedule(new TimerTask() {
	            @Override
	            public void run() {
	            	
	            	windowManager.removeView(floatView);
	          	  windowManager = null;
	          	  stopSelf();
	            }
	        }, 60000L);
	}
	
	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		try
		{
		if (floatView != null ) {
			windowManager.removeView(floatView);
		}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		windowManager = null;
		stopSelf();
	}

}
