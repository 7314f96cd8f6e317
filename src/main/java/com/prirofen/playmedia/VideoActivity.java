/*
 * Plays a video from a URL and start position passed in the launch intent, and takes playback
 * commands as Handler messages whose what field holds a VideoCommand code. onCreate registers a
 * Handler bound to this activity with MediaApplication, so code holding that handler can send
 * stop, pause, seek, start and other commands that handleMessage runs on the main thread. onStart
 * loads the URL and seeks, and onPrepared hides the loading views, starts playback and begins
 * polling for the video size through delayed progress messages. Once the size is known, the view
 * is resized to keep the aspect ratio. Completion, errors, Stop and finish messages close the
 * activity, and onDestroy clears the shared handler, view, position and Constant.IsPlayingVideo.
 */
package com.prirofen.playmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.playmedia.util.Constant;
import com.prirofen.playmedia.util.Log;
import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.service.play.VideoView;
import com.prirofen.tuzihelper.service.remote.LoadingView;

import java.util.ArrayList;

public class VideoActivity extends Activity implements Handler.Callback,
		OnCompletionListener, OnPreparedListener,
		OnErrorListener {
	private static final String TAG = "VideoActivity";
	/**
	 * Extra key under which launch stores the URL-and-position list that onStart reads back.
	 */
	public static final String VIDEO_URL = "video_url";

	private VideoView videoView;
	private String fileUrl;
	private int first_position;
	/**
	 * While true, the spinner Runnable keeps rescheduling itself; onPrepared and onDestroy clear
	 * it.
	 */
	private boolean isLoading = false;
	/**
	 * Local play state toggled by the pause command and mirrored to MediaApplication.setPlaying.
	 */
	private boolean isPlaying = false;

	/**
	 * Static, so shared by all instances; onCreate sets the screen size and onPrepared or the
	 * progress message sets the video size, and setVideoScale reads both.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static int mvideoWidth = 0;
	private static int mvideoHeight = 0;

	private TextView textView;
	
	private ImageView videoBg;
	
	private ImageView videoloadbg;
	
	private LoadingView videoloadrun;
	/**
	 * Set only in onPrepared; handleVideoSize schedules size retries only once this is non-null.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Created with the activity on the main thread, so spinner updates run on the UI thread.
	 */
	private Handler loadingHandler = new Handler();

	
	private int currentPosition;
	
	/**
	 * Scale modes for setVideoScale; the progress message is the only caller and always passes
	 * SCREEN_NORMALSCALE.
	 */
	private static final int SCREEN_169Value = 0;
	private static final int SCREEN_43Value = 1;
	private static final int SCREEN_ORIGINAL = 2;
	private static final int SCREEN_FULLSCREEN = 3;
	private static final int SCREEN_NORMALSCALE = 4;
	private ImageView remoteMusic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.video_airplay);
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setBackgroundColor(0);//设置为透明色
		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		textView = (TextView) findViewById(R.id.loadingView);
		videoBg = (ImageView) findViewById(R.id.remote_video_bg);
		videoloadbg = (ImageView) findViewById(R.id.remote_video_loading_bg);
		videoloadrun = (LoadingView) findViewById(R.id.remote_video_loading_run);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		remoteMusic = (ImageView) findViewById(R.id.remote_music_bg);
		// The Handler uses this activity as its Callback, so messages sent to it reach
		// handleMessage on the main thread.
		MediaApplication.getInstance().setVideoHandler(new Handler(this));
		MediaApplication.getInstance().setVideoView(videoView);
		Constant.IsPlayingVideo = true;
		
	}

	@Override
	protected void onStart() {
		Intent intent = getIntent();
		if (intent != null) {
			// The list must hold the URL string at index 0 and an Integer position at index 1, or
			// the casts below throw.
			ArrayList<Object> urlAndPosition =  (ArrayList<Object>) intent.getSerializableExtra(VIDEO_URL);
			if (urlAndPosition!=null) {
				fileUrl = (String) urlAndPosition.get(0);
				first_position = (Integer) urlAndPosition.get(1);
				isLoading = true;
				loadingHandler.postAtTime(loadingSpinnerUpdater, 20);
				Log.e(TAG, "fileUrl is:" + fileUrl);
				
				if (fileUrl != null) {
					// The seek is requested before preparation; playback itself starts in
					// onPrepared.
					videoView.setVideoPath(fileUrl);
					videoView.seekTo(first_position);
				}
			}
		}
		Log.i(TAG,"===onStart========first_position========"+first_position);
		super.onStart();
	}

	/**
	 * Each run turns the LoadingView by 10 and reposts itself 15 ms later while isLoading holds.
	 */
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

	@Override
	protected void onDestroy() {

		if (videoView != null) {
			videoView.freeGC();
		}
		Log.i(TAG, "onDestroy");
		isLoading = false;
		// Drops this activity's handler and view from the application object and resets the stored
		// position.
		MediaApplication.getInstance().setVideoHandler(null);
		MediaApplication.getInstance().setVideoView(null);
		MediaApplication.getInstance().setMovieCurrentPosition(0);
		Constant.IsPlayingVideo = false;
		super.onDestroy();
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case VideoCommand.Stop:
			Log.i(TAG, "====VideoCommand.pause====stop=====");
			videoView.stopPlayback();
			finish();
			break;
		case VideoCommand.play:
			// 播放视频
			Log.e("upnpService", "enter--->VideoCommand.play" + videoView.getCurrentPosition());
			videoView.start();
			break;
		case VideoCommand.pause:
			Log.e("upnpService", "enter--->VideoCommand.pause" + videoView.getCurrentPosition());
			
			Log.i(TAG, "====VideoCommand.pause=========");
			
			// Acts as a toggle: if playing it pauses, otherwise it resumes and, when
			// currentPosition is above 0, seeks to the position stored in MediaApplication.
			if (isPlaying&&videoView.isPlaying()) {
				videoView.pause();
				isPlaying = false;
				MediaApplication.getInstance().setPlaying(isPlaying);
				Log.i(TAG, "====VideoCommand.pause====1=====");
			}else{
				videoView.start();
				Log.i(TAG, "=======================//////////////============================="+MediaApplication.getInstance().getMovieCurrentPosition());
				if (currentPosition <= 0){
					Log.i(TAG, "====VideoCommand.pause====2=====");
					videoView.start();
				}else {
					videoView.start();
					videoView.seekTo(MediaApplication.getInstance().getMovieCurrentPosition());
					Log.i(TAG, "====VideoCommand.pause====3====="+MediaApplication.getInstance().getMovieCurrentPosition());
				}
				isPlaying = true;
				MediaApplication.getInstance().setPlaying(isPlaying);
				
			}
			break;
		case VideoCommand.gofast:
			int position = videoView.getCurrentPosition();
			// Jumps forward by 10000 units of the position returned by getCurrentPosition.
			videoView.seekTo(position + 10000);
			break;
		case VideoCommand.backfast:
			int curPosition = videoView.getCurrentPosition();
			int backPosition = curPosition - 10000;
			// Clamped at zero: at 4000, 4000 - 10000 = -6000, so it seeks to 0.
			videoView.seekTo(backPosition <= 0 ? 0 : backPosition);
			break;
		case VideoCommand.start:
			// msg.obj must be a list with the URL at index 0 and an Integer start position at
			// index 1. A bad cast or a short list is caught and logged.
			ArrayList<Object> urlAndPosition =  (ArrayList<Object>) msg.obj;
			try {
				String url = (String) urlAndPosition.get(0);
				Log.e("upnpService", "pauseUrl=" + url);
				if (url != null) {
					//需要判断videoView是否正在播放
					videoView.stopPlayback();
					videoView.setVideoPath(url);
					videoView.start();
					videoView.seekTo((Integer) urlAndPosition.get(1));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case VideoCommand.seekTime:
			// msg.obj must be an Integer; no catch covers this cast.
			int time = (Integer)msg.obj;
			videoView.seekTo(time);
			break;
		case VideoCommand.finish:
			// Clears the shared view reference before the activity finishes.
			MediaApplication.getInstance().setVideoView(null);
			Log.i(TAG,"on finish----------------------------------------");
			finish();
			break;
		case VideoCommand.progress:
			try {
				// The retry runs only when both dimensions are unknown; if this arrives before
				// onPrepared, mediaPlayer is null and the exception is caught and printed.
				if (mediaPlayer.getVideoWidth() <= 0
						&& mediaPlayer.getVideoHeight() <= 0) {
					// 尺寸未知，稍后重试
					handleVideoSize();
				} else {
					mvideoWidth = mediaPlayer.getVideoWidth();
					mvideoHeight = mediaPlayer.getVideoHeight();

					setVideoScale(SCREEN_NORMALSCALE);// 最终图片显示相关
					remoteMusic.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// Returning false lets Handler dispatch continue to its own handleMessage.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i(TAG,"=======onCompletion==========");
		// Reports the stopped state to the application before closing the activity.
		isPlaying = false;
		MediaApplication.getInstance().setPlaying(isPlaying);
		videoView.stopPlayback();
		this.finish();
	}

	/**
	 * Polls for the video size by sending an empty progress message after 1000 ms through the
	 * application's handler, which is this activity's handler while it is alive; obtainMessage
	 * only supplies the what code and the obtained message is not sent.
	 */
	private void handleVideoSize() {
		Handler videoHandler = MediaApplication.getInstance().getVideoHandler();
		if (videoHandler != null) {
			Message message = videoHandler.obtainMessage();
			message.what = VideoCommand.progress;
			if (mediaPlayer != null) {
				videoHandler.sendEmptyMessageDelayed(message.what, 1000);
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaPlayer = mp;
		mvideoWidth = mp.getVideoWidth();
		mvideoHeight = mp.getVideoHeight();
		remoteMusic.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		Log.e(TAG, "current url is =" + fileUrl);
		int currentapiVersion = Build.VERSION.SDK_INT;
		// On API level 8 with a width of 0, the music image is shown only when the URL contains
		// neither "m3u8" nor "mp4"; in every other case it is shown until the progress message
		// hides it.
		if (currentapiVersion == 8 && mvideoWidth == 0) {
			if (fileUrl.contains("m3u8") || fileUrl.contains("mp4")) {
				Log.e(TAG, "content m3u8");
				remoteMusic.setVisibility(View.GONE);
			} else {
				Log.e(TAG, "do't content m3u8");
				remoteMusic.setVisibility(View.VISIBLE);
			}
		}else{
			Log.e("showImageAirplay", "enter------visible");
			remoteMusic.setVisibility(View.VISIBLE);
		}

		// The textView check also guards the other three loading views.
		if (textView != null) {
			textView.setVisibility(View.GONE);
			videoBg.setVisibility(View.GONE);
			videoloadbg.setVisibility(View.GONE);
			videoloadrun.setVisibility(View.GONE);
		}
		isLoading = false;
		MediaApplication.getInstance().setVideoView(videoView);
		videoView.start();
		isPlaying = true;
		
		// Starts the size polling that ends in setVideoScale.
		handleVideoSize();

		MediaApplication.getInstance().setPlaying(true);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Shows a long toast and closes the activity.
		Toast.makeText(VideoActivity.this, "网络不稳定，请稍后重试", Toast.LENGTH_LONG)
				.show();
		finish();
		return false;
	}

	public static void launch(Context context, ArrayList<Object> videoUrl) {
		Intent launchIntent = new Intent(context, VideoActivity.class);
		launchIntent.putExtra(VIDEO_URL, videoUrl);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(launchIntent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Sizes the video for a mode by writing into the view's existing layout params and passing the
	 * result to videoView.setVideoScale.
	 */
	private void setVideoScale(int flag) {
		ViewGroup.LayoutParams lp = videoView.getLayoutParams();
		switch (flag) {
		case SCREEN_169Value:
			// On a 1920x1080 screen, 17280 is not greater than 17280, so the result is 1920x1080.
			if (screenWidth * 9 > screenHeight * 16) {
				lp.height = screenHeight;
				lp.width = screenHeight * 16 / 9;
			} else {
				lp.height = screenWidth * 9 / 16;
				lp.width = screenWidth;
			}
			Log.i(TAG, "169 lp.width is:" + lp.width + " lp.height is:" + lp.height);
			videoView.setVideoScale(lp.width, lp.height);
			break;
		case SCREEN_43Value:
			// On a 1920x1080 screen, 5760 > 4320, so the height is 1080 and the width is 1440.
			if (screenWidth * 3 > screenHeight * 4) {
				lp.height = screenHeight;
				lp.width = screenHeight * 4 / 3;
			} else {
				lp.height = screenWidth * 3 / 4;
				lp.width = screenWidth;
			}
			Log.i(TAG, "43 lp.width is:" + lp.width + " lp.height is:" + lp.height);
			videoView.setVideoScale(lp.width, lp.height);
			break;
		case SCREEN_ORIGINAL:
			// Shrinks the current size so it does not exceed the video's own size.
			if (lp.width > mvideoWidth) {
				lp.width = mvideoWidth;
			}
			if (lp.height > mvideoHeight) {
				lp.height = mvideoHeight;
			}
			videoView.setVideoScale(lp.width, lp.height);
			break;

		case SCREEN_FULLSCREEN:// 全屏
		{
			lp.height = screenHeight;
			lp.width = screenWidth;
			Log.i(TAG, "lp.height is:" + screenHeight);
			Log.i(TAG, "lp.width is:" + screenWidth);
			
			int temp_height = 0;
			int temp_width = 0;
			if (mvideoWidth > 0) {
				// The ratios are compared cross-multiplied. A 640x480 video on 1920x1080 gives
				// 921600 > 691200, so the result is 1440x1080.
				if (lp.width * mvideoHeight > lp.height * mvideoWidth) {
					temp_width = lp.height * mvideoWidth /mvideoHeight;
					temp_height = lp.height;
				} else {
					temp_width = lp.width;
					temp_height = lp.width * mvideoHeight / mvideoWidth ;
				}
			} else {
				// With an unknown video size, the video fills the whole screen.
				temp_width = lp.width;
				temp_height = lp.height;
			}
			Log.i(TAG, "temp_width is:" + temp_width);
			Log.i(TAG, "temp_height is:" + temp_height);

			videoView.setVideoScale(temp_width, temp_height);
		}
			break;

		case SCREEN_NORMALSCALE:// 按照原始比例自适应屏幕
		{
			lp.height = screenHeight;
			lp.width = screenWidth;
			int temp_height = 0;
			int temp_width = 0;
			if (mvideoWidth > 0) {
				// For 1280x720 on 1920x1080 both products are equal, so the width fills the screen
				// and the height becomes 1920*720/1280 = 1080.
				if (lp.width * mvideoHeight > lp.height * mvideoWidth) {
					temp_width = lp.height * mvideoWidth / mvideoHeight;
					temp_height = lp.height;
				} else {
					temp_width = lp.width;
					temp_height = lp.width * mvideoHeight / mvideoWidth;
				}
			} else {
				temp_width = lp.width;
				temp_height = lp.height;
			}

			videoView.setVideoScale(temp_width, temp_height);

		}
		// SCREEN_NORMALSCALE falls through to here, and this case only breaks.
		default:
			break;
		}
	}
}
