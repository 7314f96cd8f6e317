/*
 * Plays a video URL received as an intent extra and takes remote playback commands through a
 * Handler that it registers on the UpnpApplication singleton. onCreate wires the VideoView
 * listeners, publishes the Handler and view on the singleton and records the screen size. onStart
 * reads the extra and loads and seeks the video. onPrepared hides the loading views, starts
 * playback and begins a once-a-second size check. handleMessage dispatches numeric commands.
 * onDestroy clears what the singleton holds. mediaPlayer and the static screen and video sizes are
 * shared between onPrepared, handleMessage and setVideoScale.
 */
package com.prirofen.playmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.playmedia.util.Constant;
import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.service.play.VideoView;
import com.prirofen.tuzihelper.service.remote.LoadingView;

import java.util.ArrayList;

public class UpnpVideoActivity extends Activity implements Callback,
		OnCompletionListener, OnPreparedListener, OnErrorListener {
	private static final String TAG = "UpnpVideoActivity";
	private ImageView videoBg;
	private ImageView videoloadbg;
	private LoadingView videoloadrun;
	private ImageView remoteMusic;
	private TextView textView;
	private MediaPlayer mediaPlayer;
	private VideoView videoView;
	private int first_position;
	/**
	 * Filled from the display metrics in onCreate and read only by setVideoScale.
	 */
	private static int screenWidth = 0, screenHeight = 0;// 屏幕的宽度，高度
	/**
	 * Decoded video size, set in onPrepared and refreshed by command 9; a zero width makes the
	 * scaling branches fill the whole screen.
	 */
	private static int mvideoWidth = 0, mvideoHeight = 0;
	/**
	 * While true, loadingSpinnerUpdater keeps rescheduling itself; onPrepared and onDestroy clear
	 * it.
	 */
	private boolean isLoading = false;
	/**
	 * Command 2 pauses only when this flag and videoView.isPlaying() are both true, so it must
	 * stay in step with real playback.
	 */
	private boolean isPlaying = false;
	private static final int SCREEN_169Value = 0;// 16:9比例
	private static final int SCREEN_43Value = 1;// 4:3比例
	private static final int SCREEN_ORIGINAL = 2;// 原始比例
	private static final int SCREEN_FULLSCREEN = 3;// 铺满全屏显示
	private static final int SCREEN_NORMALSCALE = 4;// 等比例全屏显示
	/**
	 * The extra's value is an ArrayList with the URL String at index 0 and an Integer start
	 * position at index 1, which is passed to seekTo.
	 */
	public static final String VIDEO_URL = "video_url";
	private int currentPosition;
	private boolean ShowLog;
	public static boolean isVideoFileFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_upnp);
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setBackgroundColor(Color.TRANSPARENT);
		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		textView = (TextView) findViewById(R.id.loadingView);
		videoBg = (ImageView) findViewById(R.id.remote_video_bg);
		videoloadbg = (ImageView) findViewById(R.id.remote_video_loading_bg);
		videoloadrun = (LoadingView) findViewById(R.id.remote_video_loading_run);
		remoteMusic = (ImageView) findViewById(R.id.remote_music_bg);
		// Other code reaches this activity by sending messages to this Handler through the
		// singleton; onDestroy sets it back to null.
		UpnpApplication.getInstance().setVideoHandler(new Handler(this));
		UpnpApplication.getInstance().setVideoView(videoView);
		Constant.IsPlayingVideo = true;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Log.i(TAG, "screenWidth = " + screenWidth + "screenHeight"+ screenHeight);
	}

	@SuppressWarnings("unchecked")
	private String getUrl() {
		final Intent intent = getIntent();
		if (intent != null) {
			// 消息中包含视频地址和起始播放位置
			final ArrayList<Object> urlAndPosition = (ArrayList<Object>) intent.getSerializableExtra(VIDEO_URL);
			if (urlAndPosition != null) {
				String fileUrl = (String) urlAndPosition.get(0);
				first_position = (Integer) urlAndPosition.get(1);
				isLoading = true;
				loadingHandler.postAtTime(loadingSpinnerUpdater, 20);
				Log.i(TAG, "fileUrl is:" + fileUrl);
				return fileUrl;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onStart()
	{
		// Runs on every start, so coming back to the activity reloads the URL and seeks again to
		// the intent's start position, not to where playback stopped.
		final Intent intent = getIntent();
		if (intent != null) {
			// 消息中包含视频地址和起始播放位置
			final ArrayList<Object> urlAndPosition = (ArrayList<Object>) intent
					.getSerializableExtra(VIDEO_URL);
			if (urlAndPosition != null) {
				String fileUrl = (String) urlAndPosition.get(0);
				first_position = (Integer) urlAndPosition.get(1);
				isLoading = true;
				loadingHandler.postAtTime(loadingSpinnerUpdater, 20);
				Log.i(TAG, "fileUrl is:" + fileUrl);
				if (fileUrl != null) {
					// Any URL containing "flv" hides the music background at once; onPrepared
					// repeats this check after its own visibility choice.
					if (fileUrl.contains("flv")) {
						remoteMusic.setVisibility(View.GONE);
					}
					videoView.setVideoPath(fileUrl);
					videoView.seekTo(first_position);
				}
			}
		}
		Log.i(TAG, "===onStart========first_position========" + first_position);
		super.onStart();
		
	}
	
	
	@Override
	protected void onDestroy() {
		// 资源回收
		if (videoView != null) {
			videoView.freeGC();
		}
		Log.i(TAG, "onDestroy");
		isLoading = false;
		UpnpApplication.getInstance().setVideoHandler(null);
		UpnpApplication.getInstance().setVideoView(null);
		UpnpApplication.getInstance().setMovieCurrentPosition(0);
		Constant.IsPlayingVideo = false;
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 2:// 暂停/继续
			Log.i(TAG, "====VideoCommand.pause=========");
			// If either flag says not playing, command 2 resumes instead, so a stale isPlaying
			// turns a pause into a restart.
			if (isPlaying && videoView.isPlaying()) {
				videoView.pause();
				isPlaying = false;
				UpnpApplication.getInstance().setPause(true);
				UpnpApplication.getInstance().setPlaying(false);
				Log.i(TAG, "====VideoCommand.pause====1=====");
			} else {
				videoView.start();
				Log.i(TAG,
						"=======================//////////////============================="
								+ UpnpApplication.getInstance()
										.getMovieCurrentPosition());
				// With a positive currentPosition, resuming also seeks to the position stored on
				// the singleton, not to the player's own position.
				if (currentPosition <= 0) {
					Log.i(TAG, "====VideoCommand.pause====2=====");
					videoView.start();
				} else {
					videoView.start();
					videoView.seekTo(UpnpApplication.getInstance()
							.getMovieCurrentPosition());
					Log.i(TAG, "====VideoCommand.pause====3====="
							+ UpnpApplication.getInstance()
									.getMovieCurrentPosition());
				}
				isPlaying = true;
				UpnpApplication.getInstance().setPlaying(true);
			}
			break;
		case 0:// 停止
			Log.i(TAG, "====VideoCommand.pause====stop=====");
			videoView.stopPlayback();
			finish();
			break;
		case 7:// 跳转到指定时间
			
			// msg.obj must be an Integer; this cast is outside any try block.
			final int time = (Integer) msg.obj;
			videoView.seekTo(time);
			Log.i(TAG, "=============VideoCommand.seekTime======time=====" + time);
			break;
		case 5:// 设置新的播放地址

			// msg.obj uses the same list layout as the launch extra; errors from the casts or
			// get() are caught and printed, and a null URL leaves the current playback untouched.
			final ArrayList<Object> urlAndPosition = (ArrayList<Object>) msg.obj;
			try {
				String url = (String) urlAndPosition.get(0);
				if (url != null) {
					videoView.stopPlayback();
					videoView.setVideoPath(url);
					videoView.start();
					videoView.seekTo((Integer) urlAndPosition.get(1));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 3:// 快进
			videoView.seekTo(videoView.getCurrentPosition() + 10 * 1000);
			break;
		case 4:// 快退
			// Clamps at zero: at 6000, 6000 - 10000 <= 0 so it seeks to 0; at 25000 it seeks to
			// 15000.
			videoView
					.seekTo(videoView.getCurrentPosition() - 10 * 1000 <= 0 ? 0
							: videoView.getCurrentPosition() - 10 * 1000);
			break;
		case 8:// 关闭视频
			// onDestroy clears the view reference again after finish().
			UpnpApplication.getInstance().setVideoView(null);
			finish();
			break;
		case 9:// 视频-音频切换
			if (mediaPlayer != null) {
				try {
					// Once the decoder reports a size, the music background is hidden and the
					// video is scaled to fit. Otherwise handleVideoSize queues command 9 again, so
					// this check repeats every second until a size appears or the Handler is
					// unregistered.
					if (mediaPlayer.getVideoWidth() > 0
							|| mediaPlayer.getVideoHeight() > 0) {
						mvideoWidth = mediaPlayer.getVideoWidth();
						mvideoHeight = mediaPlayer.getVideoHeight();
						remoteMusic.setVisibility(View.GONE);
						setVideoScale(SCREEN_NORMALSCALE);
					} else {
						remoteMusic.setVisibility(View.VISIBLE);
						handleVideoSize();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler run its own handleMessage after this callback.
		return false;
	}

	// 播放结束后关闭界面
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i(TAG, "=======onCompletion==========");
		// Clears both playing flags before closing so that the singleton no longer reports
		// playback.
		isPlaying = false;
		UpnpApplication.getInstance().setPlaying(false);
		videoView.stopPlayback();
		finish();
	}

	// 一秒后再次检查视频宽高
	private void handleVideoSize() {
		// Posts only the what code as an empty message one second later; the obtained Message
		// itself is not sent. Nothing is posted before onPrepared has set mediaPlayer.
		final Handler handler = UpnpApplication.getInstance().getVideoHandler();
		if (handler != null) {
			final Message msg = handler.obtainMessage();
			msg.what = 9;
			if (mediaPlayer != null) {
				handler.sendEmptyMessageDelayed(msg.what, 1000);
			}
		}
	}

	// 接收解码后的视频额宽和高
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Kept so that command 9 can poll the decoded size later.
		mediaPlayer = mp;

		mvideoWidth = mp.getVideoWidth();
		mvideoHeight = mp.getVideoHeight();
		UpnpApplication.getInstance().isVideo();
		int currentapiVersion = Build.VERSION.SDK_INT;
		// Only on API 8 with a zero width does the URL choose the background: a URL containing
		// "mp3" or no longer than 40 characters shows the music image, for example. Every other
		// case shows it first, and the flv check or command 9 may hide it afterwards.
		if (currentapiVersion == 8 && mvideoWidth == 0) {
			if (getUrl().contains("mp3")
					|| getUrl().length() <= 40) {
				remoteMusic.setVisibility(View.VISIBLE);
			} else {
				remoteMusic.setVisibility(View.GONE);
			}
		} else {
			remoteMusic.setVisibility(View.VISIBLE);
		}

		Log.i(TAG, "=======onPrepared==========");
		// The null check on textView guards all four loading views.
		if (textView != null) {
			textView.setVisibility(View.GONE);
			videoBg.setVisibility(View.GONE);
			videoloadbg.setVisibility(View.GONE);
			videoloadrun.setVisibility(View.GONE);
		}
		if (getUrl().contains("flv")) {
			remoteMusic.setVisibility(View.GONE);
		}
		isLoading = false;
		UpnpApplication.getInstance().setVideoView(videoView);
		mp.start();
		isPlaying = true;
		// Starts the one-second size polling that ends in command 9.
		handleVideoSize();
		UpnpApplication.getInstance().setPlaying(true);
	}

	// 发生错误时提示并关闭界面
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Any decoder error shows the same message and closes the screen, whatever what and extra
		// are.
		Toast.makeText(this, "解码器崩溃，建议重启设备或升级固件", Toast.LENGTH_LONG).show();
		finish();
		return false;
	}

	/**
	 * Reads index 0 of the list, so it must hold at least the URL; FLAG_ACTIVITY_NEW_TASK lets
	 * callers start it from a non-Activity context.
	 */
	public static void launch(Context context, ArrayList<Object> videoUrl) {
		videoUrl.get(0).toString().contains("mp3");
		final Intent intent = new Intent(context, UpnpVideoActivity.class);
		intent.putExtra(VIDEO_URL, videoUrl);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 刷新加载动画
	protected Runnable loadingSpinnerUpdater = new Runnable() {
		@Override
		public void run() {
			if (videoloadrun != null) {
				videoloadrun.updateDirection(10);
			}
			if (isLoading) {
				loadingHandler.postDelayed(loadingSpinnerUpdater, 15);
			}
		}
	};

	/**
	 * Created while the activity is being constructed, so it posts to that thread's looper.
	 */
	private Handler loadingHandler = new Handler();

	// 按比例显示视频view
	@SuppressWarnings("deprecation")
	private void setVideoScale(int flag) {

		final ViewGroup.LayoutParams lp = videoView.getLayoutParams();

		switch (flag) {
		case SCREEN_169Value: {
			// 16:9的屏幕比例
			if (screenWidth * 9 > screenHeight * 16) {
				// 当屏幕比例大于16:9，高度优先
				lp.height = screenHeight;
				lp.width = screenHeight * 16 / 9;
			} else {
				// 反之，宽度优先
				lp.height = screenWidth * 9 / 16;
				lp.width = screenWidth;
			}
			Log.i(TAG, "169 lp.width is:" + lp.width + " lp.height is:"
					+ lp.height);
			videoView.setVideoScale(lp.width, lp.height);
			break;
		}
		case SCREEN_43Value: {
			// 4:3的屏幕比例
			if (screenWidth * 3 > screenHeight * 4) {
				// 当屏幕比例大于4:3，高度优先
				lp.height = screenHeight;
				lp.width = screenHeight * 4 / 3;
			} else {
				// 反之，宽度优先
				lp.height = screenWidth * 3 / 4;
				lp.width = screenWidth;
			}
			Log.i(TAG, "43 lp.width is:" + lp.width + " lp.height is:"
					+ lp.height);
			videoView.setVideoScale(lp.width, lp.height);
			break;
		}
		case SCREEN_ORIGINAL: {
			// 按视频的原始大小显示
			if (lp.width > mvideoWidth) {
				lp.width = mvideoWidth;
			}
			if (lp.height > mvideoHeight) {
				lp.height = mvideoHeight;
			}

			videoView.setVideoScale(lp.width, lp.height);
			break;
		}
		case SCREEN_FULLSCREEN: {
			// 按照视频比例适配屏幕大小
			lp.height = screenHeight;
			lp.width = screenWidth;
			Log.i(TAG, "lp.height is:" + screenHeight);
			Log.i(TAG, "lp.width is:" + screenWidth);
			int temp_width = 0, temp_height = 0;
			if (mvideoWidth > 0) {
				// Fits the video inside the screen without cropping: a 640x480 video on a 1280x720
				// screen gives 614400 > 460800, so the width is 640*720/480 = 960 and the height
				// 720.
				if (lp.width * mvideoHeight > lp.height * mvideoWidth) {
					temp_width = mvideoWidth * lp.height / mvideoHeight;
					temp_height = lp.height;
				} else {
					temp_width = lp.width;
					temp_height = mvideoHeight * lp.width / mvideoWidth;
				}
			} else {
				temp_width = lp.width;
				temp_height = lp.height;
			}
			Log.i(TAG, "temp_width is:" + temp_width);
			Log.i(TAG, "temp_height is:" + temp_height);
			videoView.setVideoScale(temp_width, temp_height);
			break;

		}
		case SCREEN_NORMALSCALE: {
			// 按照比例全屏显示
			lp.height = screenHeight;
			lp.width = screenWidth;
			int temp_width_scale = 0, temp_height_scale = 0;
			if (mvideoWidth > 0) {
				// Same fit as SCREEN_FULLSCREEN: on a 1280x720 screen a 1920x800 video gives
				// 1280*800 = 1024000, which is not greater than 720*1920 = 1382400, so it is 1280
				// wide and 800*1280/1920 = 533 high.
				if (lp.width * mvideoHeight > lp.height * mvideoWidth) {
					temp_width_scale = mvideoWidth * lp.height / mvideoHeight;
					temp_height_scale = lp.height;
				} else {
					temp_width_scale = lp.width;
					temp_height_scale = mvideoHeight * lp.width / mvideoWidth;
				}
			} else {
				temp_width_scale = lp.width;
				temp_height_scale = lp.height;
			}
			videoView.setVideoScale(temp_width_scale, temp_height_scale);
			break;
		}

		}
	}
}
