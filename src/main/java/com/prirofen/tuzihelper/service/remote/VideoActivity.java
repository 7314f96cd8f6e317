/*
 * A full-screen player driven from elsewhere: onCreate registers a Handler in the application
 * object, and other code posts VideoCommand codes to it. handleMessage turns those codes into
 * start, pause, seek or stop calls on the shared static VideoView. onStart loads the URL from the
 * launching intent and starts a spinner that repeats until onDestroy clears its flag. The
 * MediaPlayer callbacks hide the loading overlay once the media is prepared, tell the connected
 * client when playback ends, and close the screen on error. Each of them also informs the
 * application's dlnaPlayer when one is set.
 */
package com.prirofen.tuzihelper.service.remote;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.service.play.VideoView;

import java.io.IOException;
import java.nio.charset.CharacterCodingException;

public class VideoActivity extends Activity implements Handler.Callback,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener {
	/**
	 * Static so other classes can reach the current player; onDestroy sets it back to null.
	 */
	public static VideoView videoView = null;

	TextView textView;
	ImageView videoBg;
	ImageView videoloadbg;
	LoadingView videoloadrun;
	private boolean isLoading = false;
	private Handler loadingHandler = new Handler();

	// spins the loading indicator while the video is loading
	protected Runnable loadingSpinnerUpdater = new Runnable() {
		// Turns the spinner 10 units per run and reposts every 15 ms; it stops reposting once
		// isLoading is false.
		public void run() {
			if (null != videoloadrun) {
				videoloadrun.updateDirection(10f);
			}
			if (isLoading) {
				loadingHandler.postDelayed(loadingSpinnerUpdater, 15);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.video);
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		textView = (TextView) findViewById(R.id.loadingView);

		// Messages sent to this handler reach handleMessage on the thread that ran onCreate.
		// onDestroy clears the reference so senders stop reaching a finished activity.
		PrirofenHelperApplication.getInstance().videoHandler = new Handler(this);
		
		videoBg = (ImageView) findViewById(R.id.remote_video_bg);
		videoloadbg = (ImageView) findViewById(R.id.remote_video_loading_bg);
		videoloadrun = (LoadingView) findViewById(R.id.remote_video_loading_run);
	}

	@Override
	protected void onStart() {
		String fileUrl = getIntent().getStringExtra("video_url");
		isLoading = true;
		// postAtTime takes an uptime, and 20 ms of uptime has long passed, so the first spin runs
		// as soon as the queue allows.
		loadingHandler.postAtTime(loadingSpinnerUpdater, 20);
		// Without a "video_url" extra nothing is loaded, and the spinner keeps turning.
		if (fileUrl != null) {
			videoView.setVideoPath(fileUrl);
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		if (null != videoView) {
			videoView.freeGC();
		}
		// Clearing the flag ends the spinner's reposting loop.
		isLoading = false;
		videoView = null;
		if (PrirofenHelperApplication.getInstance().dlnaPlayer != null)
			PrirofenHelperApplication.getInstance().dlnaPlayer.stopCompleted();
		PrirofenHelperApplication.getInstance().videoHandler = null;
		super.onDestroy();
	}

	private void notifyClientCompleted() {
		// The message is sent only while a client stream exists. Encoding and I/O failures are
		// ignored, so the end of playback still closes the screen.
		if (PrirofenHelperApplication.getInstance().output != null) {
			String message = "{\"command\":\"completed\",\"type\":\"video\"}";

			try {
				PrirofenHelperApplication.getInstance().WriteToOutPutStream(
						message);
			} catch (CharacterCodingException e) {
			} catch (IOException e) {
			}
		}
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case VideoCommand.Stop:

			if (null != videoView) {
				videoView.stopPlayback();
			}

			this.finish();
			if (PrirofenHelperApplication.getInstance().dlnaPlayer != null)
				PrirofenHelperApplication.getInstance().dlnaPlayer.stopCompleted();
			break;
		case VideoCommand.play:

			videoView.start();
			break;
		case VideoCommand.pause:
			videoView.pause();
			break;
		case VideoCommand.gofast:
			// Skips ahead 10 s; seekTo takes milliseconds.
			videoView.seekTo(videoView.getCurrentPosition() + 10000);
			break;
		case VideoCommand.backfast:
			// Steps back 10 s but never below zero: at 7000 ms it seeks to 0, and at 25000 ms it
			// seeks to 15000.
			videoView
					.seekTo((videoView.getCurrentPosition() - 10000) <= 0 ? 0
							: (videoView.getCurrentPosition() - 10000));
			break;
		case VideoCommand.seek:
			// arg1 is in seconds: arg1 = 90 seeks to 90000 ms.
			videoView.seekTo(msg.arg1 * 1000);
			break;
		// VideoCommand.start and loading arrive here and do nothing.
		default:
			break;
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		notifyClientCompleted();
		if (PrirofenHelperApplication.getInstance().dlnaPlayer != null)
			PrirofenHelperApplication.getInstance().dlnaPlayer.stopCompleted();
		this.finish();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Only textView is null-checked, but all the overlay views come from the same layout in
		// onCreate.
		if (null != textView) {
			textView.setVisibility(View.GONE);
			videoBg.setVisibility(View.GONE);
			if (null != videoView) {
				videoView.setBackgroundDrawable(null);

			}
			videoloadbg.setVisibility(View.GONE);
			videoloadrun.setVisibility(View.GONE);
		}
		
		if (PrirofenHelperApplication.getInstance().dlnaPlayer != null)
			PrirofenHelperApplication.getInstance().dlnaPlayer.playerPrepared();
		// Playback begins as soon as the media is prepared, without waiting for a play command.
		mp.start();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Any playback error is reported to the user as one fixed message, stops the DLNA side and
		// closes the screen.
		Toast.makeText(VideoActivity.this, "当前设备不支持此格式",
				Toast.LENGTH_LONG).show();
		if (PrirofenHelperApplication.getInstance().dlnaPlayer != null)
			PrirofenHelperApplication.getInstance().dlnaPlayer.stop();
		this.finish();

		return false;
	}
}
