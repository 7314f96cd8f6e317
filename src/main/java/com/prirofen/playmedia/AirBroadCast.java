/*
 * Relays play, seek and stop broadcasts to the video or image screen through handlers held by
 * MediaApplication, launching that screen's activity when no handler is registered. Stop closes
 * both screens and ends the status loop; other commands pass through mHandler, which is bound to
 * the receiving thread. While a video is active, a self-reposting message broadcasts duration,
 * position and play state every second. State shared across broadcasts lives in MediaApplication
 * and in the static backDataHandler.
 */
package com.prirofen.playmedia;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prirofen.tuzihelper.service.play.VideoView;

import java.util.ArrayList;

public class AirBroadCast extends BroadcastReceiver {

	private static final String TAG = "AirBroadCast";

	private Context app_context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The application context is stored because queued messages use it after onReceive has
		// returned.
		app_context = context.getApplicationContext();
		manageOnReceive(context, intent);

	}

	/**
	 * Any exception is swallowed, so an intent without extras (a null bundle) is silently ignored.
	 * Missing int extras read as 0, so a broadcast with no type is treated as VIDEO, and one with
	 * no time as position 0.
	 */
	private synchronized void manageOnReceive(Context context, Intent intent) {
		try {
			Log.i("broadcast", "manageOnReceive");
			Bundle bundle = intent.getExtras();
			int type = bundle.getInt(AIRConstant.TYPE);
			String url = bundle.getString(AIRConstant.URL);
			String command = bundle.getString(AIRConstant.COMMAND);
			int time = bundle.getInt("time");
			if (command != null && command.equals("stop")) {
				closeImageActivity();
				closeVideoActivity();
				// backDataHandler may belong to an earlier receiver instance. Removing its pending
				// report and clearing the static lets the next video broadcast start a fresh loop.
				if (backDataHandler != null) {
					backDataHandler.removeMessages(HANDLER_BACK_DATA_BROAD);
					backDataHandler = null;
				}
			} else {
				handleType(type, url, command, time);
			}
		} catch (Exception e) {

		}
	}

	private void handleType(int type, String url, String command, int time) {
		Message msg = mHandler.obtainMessage();
		switch (type) {
		case AIRConstant.VIDEO:
			ArrayList<Object> urlAndTime = new ArrayList<Object>();

			// The play message carries a two-element list, url then time, which reaches the video
			// handler or VideoActivity unchanged.
			if (command != null && command.equals("play")) {
				urlAndTime.add(url);
				urlAndTime.add(time);
				msg.obj = urlAndTime;
				msg.what = AIRConstant.VIDEO;

				// A registered VideoView means an earlier video is loaded, so the shared position,
				// playing flag and view are reset before the new one is sent.
				if (MediaApplication.getInstance().getVideoView() != null) {
					MediaApplication.getInstance().setMovieCurrentPosition(0);
					MediaApplication.getInstance().setPlaying(false);
					MediaApplication.getInstance().setVideoView(null);
				}
				mHandler.sendMessage(msg);

			} else if (command != null && command.equals("seek")) {
				Log.i("AirBroadCast", "command is:" + command);
				// 视频跳转
				seekTime(time);
			}

			// Each broadcast reaches a new receiver: one report loop serves them all, until stop.
			if (backDataHandler == null) {
				backDataHandler = mHandler;
				// The first report goes out after one second, and each report then schedules the
				// next.
				mHandler.sendEmptyMessageDelayed(HANDLER_BACK_DATA_BROAD, 1000);
			}
			break;
		// Images carry only the url; AUDIO and any other type fall to the default case and do
		// nothing.
		case AIRConstant.IMAGE:
			msg.obj = url;
			msg.what = AIRConstant.IMAGE;
			mHandler.sendMessage(msg);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the time as message 7 and records it as the current position only when a video handler
	 * is registered; the requested seek time is stored either way.
	 */
	public void seekTime(int time) {
		Log.i("AirBroadCast", "=====AirplayService====seekTime==========" + time);
		if (MediaApplication.getInstance().getVideoHandler() != null) {
			Message msg = MediaApplication.getInstance().getVideoHandler()
					.obtainMessage();
			msg.obj = time;
			msg.what = 7;
			MediaApplication.getInstance().getVideoHandler().sendMessage(msg);
			MediaApplication.getInstance().setMovieCurrentPosition(time);
		}
		MediaApplication.getInstance().setSeekTime(time);
	}

	/**
	 * Sends message 0 to the image screen's handler when one is registered; with none, nothing
	 * happens.
	 */
	private void closeImageActivity() {
		Handler handler = MediaApplication.getInstance().getImageHandler();
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	private void closeVideoActivity() {
		Handler handler = MediaApplication.getInstance().getVideoHandler();
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = 8;
			handler.sendMessage(message);
		}
	}

	private boolean isPlaying() {
		Log.i("AirBroadCast",
				"====AirplayService====isPlaying==========="
						+ MediaApplication.getInstance().isPlaying());
		return MediaApplication.getInstance().isPlaying();
	}

	private boolean isMediaPlayer() {
		VideoView videoView = MediaApplication.getInstance().getVideoView();
		Log.i("AirBroadCast",
				"====AirplayService====isMediaPlayer==========="
						+ (videoView != null ? true : false));
		return (videoView != null ? true : false);
	}

	@SuppressWarnings("unused")
	private void pause() {
		Log.i("AirBroadCast",
				"====AirplayService======pause=========");
		if (MediaApplication.getInstance().getVideoHandler() != null) {
			MediaApplication.getInstance().getVideoHandler().sendEmptyMessage(2);
		}
	}

	@SuppressWarnings("unused")
	private void next() {
		Log.i("AirBroadCast",
				"====AirplayService======next=========");
		if (MediaApplication.getInstance().getVideoHandler() != null) {
			MediaApplication.getInstance().getVideoHandler().sendEmptyMessage(3);
		}
	}

	@SuppressWarnings("unused")
	private void previous() {
		Log.i("AirBroadCast",
				"====AirplayService=====previous==========");
		if (MediaApplication.getInstance().getVideoHandler() != null) {
			MediaApplication.getInstance().getVideoHandler().sendEmptyMessage(4);
		}
	}

	/**
	 * A non-positive duration, for example -1, is reported as 0 and not stored, while a positive
	 * one is also saved in MediaApplication.
	 */
	private int getTotalTime() {
		Log.i("AirBroadCast",
				"====AirplayService======getTotalTime=========");
		int totalTime = 0;
		VideoView videoView = MediaApplication.getInstance().getVideoView();

		if (videoView != null) {
			totalTime = videoView.getDuration();
			if (totalTime <= 0) {
				totalTime = 0;
			} else {
				MediaApplication.getInstance().setMovieDuration(totalTime);
			}
			Log.i("AirBroadCast",
					"====AirplayService===getTotalTime===1===="
							+ totalTime);
		} else {
			Log.i("AirBroadCast",
					"====AirplayService===getTotalTime===2====0");
		}

		return totalTime;
	}

	/**
	 * Reports 0 unless a view is registered and playing. If the view gives a non-positive
	 * position, the last stored one is used: a view reading 0 with 30000 stored reports 30000 and
	 * stores it again.
	 */
	private int getCurrentTime() {
		Log.i("AirBroadCast",
				"====AirplayService======getCurrentTime=========");
		int currentTime = 0;
		VideoView videoView = MediaApplication.getInstance().getVideoView();

		if (videoView != null && videoView.isPlaying()) {
			currentTime = videoView.getCurrentPosition();
			if (currentTime <= 0) {
				currentTime = MediaApplication.getInstance()
						.getMovieCurrentPosition();
			}
			if (currentTime <= 0) {
				currentTime = 0;
			} else {
				MediaApplication.getInstance().setMovieCurrentPosition(currentTime);
			}
			Log.i("AirBroadCast",
					"====AirplayService====getCurrentTime=3=***********========" + MediaApplication.getInstance().getMovieCurrentPosition());
			Log.i("AirBroadCast",
					"====AirplayService===getCurrentTime===1====" + currentTime);
		} else {
			Log.i("AirBroadCast",
					"====AirplayService===getCurrentTime===2====0");
		}
		return currentTime;
	}

	private final static int HANDLER_BACK_DATA_BROAD = 1001;
	/**
	 * Static so that a stop delivered to any receiver instance can cancel the loop started by
	 * another; non-null means a loop is scheduled.
	 */
	private static Handler backDataHandler;
	// Forwards play requests to the open player screens, or launches them,
	// and reports playback state once a second
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs the report and then reposts itself, so the loop continues until the stop branch
			// removes the pending message.
			case HANDLER_BACK_DATA_BROAD: {
				sendBackDataBroad();
				mHandler.sendEmptyMessageDelayed(HANDLER_BACK_DATA_BROAD, 1000);
				break;
			}
			case AIRConstant.VIDEO:
				// The image screen is closed before a video is shown, and the video handler
				// receives the url-and-time list as message 5.
				closeImageActivity();
				Handler videoHandler = MediaApplication.getInstance().getVideoHandler();
				if (videoHandler != null) {
					Message message = videoHandler.obtainMessage();
					message.obj = msg.obj;
					message.what = 5;
					videoHandler.sendMessage(message);
				} else {
					VideoActivity.launch(app_context,
							(ArrayList<Object>) msg.obj);
				}
				break;
			// Mirrors the video case: the video screen is closed, and the url goes to the image
			// handler as message 1, or to ShowImageActivity.
			case AIRConstant.IMAGE:
				String url = (String) msg.obj;
				closeVideoActivity();
				Handler imageHandle = MediaApplication.getInstance().getImageHandler();
				if (imageHandle != null) {
					Message message = imageHandle.obtainMessage();
					message.obj = url;
					message.what = 1;
					imageHandle.sendMessage(message);
				} else {
					ShowImageActivity.launch(app_context, url);
				}
				break;
			default:
				break;
			}
		}
	};

	private void sendBackDataBroad() {
		Intent intent = new Intent();
		intent.setAction("com.prirofen.tuzi.airplay.data");
		intent.putExtra(AIRConstant.TOTALTIME, getTotalTime());
		intent.putExtra(AIRConstant.CURRENTTIME, getCurrentTime());
		intent.putExtra(AIRConstant.ISMediaPlayer, isMediaPlayer());
		intent.putExtra(AIRConstant.ISPlaying, isPlaying());
		app_context.sendBroadcast(intent);
	}
}
