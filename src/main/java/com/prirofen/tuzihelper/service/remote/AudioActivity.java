/*
 * Shows the song's name with a loading spinner and lets other code drive playback by sending codes
 * to the Handler stored in the application's audioHandler field: 0 stops and closes, 5 shows a
 * ShareAudioModel name and hides the spinner, 2 pauses, 1 resumes, 6 shows loading again. While
 * the activity lives, the shared media type is AUDIO; onDestroy clears the handler, resets the
 * type and stops MediaManager.
 */
package com.prirofen.tuzihelper.service.remote;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.R;

public class AudioActivity extends Activity implements Handler.Callback {
	
	ImageView bgView;
	TextView nameView;
	private String nameText;
	
	ImageView loadingBg;
	LoadingView loadingRun;
	
	private boolean isLoading = false;
	private Handler loadingHandler = new Handler();
	/**
	 * Turns the spinner by 10 every 15 ms while isLoading holds; clearing the flag in onDestroy
	 * ends the chain at its next run.
	 */
	protected Runnable loadingSpinnerUpdater = new Runnable() {
		@Override
		public void run() {
			if(loadingRun!=null){
				loadingRun.updateDirection(10);
			}
			if(isLoading){
				loadingHandler.postDelayed(loadingSpinnerUpdater, 15);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audioview);
		
		PrirofenHelperApplication.currentMediaType = CurrentMediaType.AUDIO;
		nameView = (TextView)findViewById(R.id.autio_name);
		loadingBg = (ImageView)findViewById(R.id.remote_audio_loading_bg);
		loadingRun = (LoadingView)findViewById(R.id.remote_audio_loading_run);
		if (nameView != null) {
			nameView.setText("兔子分享，正在加载音乐..");
		}
		PrirofenHelperApplication.getInstance().audioHandler = new Handler(this);
	}
	
	@Override
	protected void onStart() {
		isLoading= true;
		// The time given is an uptime in milliseconds that has already passed, so the first
		// spinner step runs as soon as the main thread is free.
		loadingHandler.postAtTime(loadingSpinnerUpdater, 20);
		super.onStart();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			try {
				MediaManager.MediaInstance().stop();
			} catch (Exception e) {}
			// Stop failures are swallowed so the activity always finishes.
			finish();
		} else if (msg.what == 5) {
			ShareAudioModel audio = (ShareAudioModel)(msg.obj);
			nameText = audio.getName();
			nameView.setText(audio.getName());
			loadingBg.setVisibility(View.INVISIBLE);
			loadingRun.setVisibility(View.INVISIBLE);
		} else if (msg.what == 2) {
			// pause play
			nameView.setText("暂停中");
			try {
				MediaManager.MediaInstance().pause();
			} catch (Exception e) {}
		} else if (msg.what == 1) {
			// start play
			nameView.setText(nameText);
			try {
				MediaManager.MediaInstance().start();
			} catch (Exception e) {}
		}else if(msg.what == 6){
			nameView.setText("兔子分享，正在加载音乐..");
			loadingBg.setVisibility(View.VISIBLE);
			loadingRun.setVisibility(View.VISIBLE);
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		PrirofenHelperApplication.getInstance().audioHandler = null;
		isLoading=false;
		PrirofenHelperApplication.currentMediaType = CurrentMediaType.NULL;
		try {
			MediaManager.MediaInstance().stop();
		} catch (Exception e) {}
		super.onDestroy();
	}
	
}
