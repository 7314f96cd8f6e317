/*
 * Runs a background media receiver. On the first start it creates the shared PlayMediaJNIUtil,
 * starts a thread that hands it a callback object and a device name, and reads the music stream's
 * volume limits. Play requests from the native side are packed into Messages and posted to
 * mHandler, which forwards them to an open video screen, launches UpnpVideoActivity, or starts an
 * ImageThread that downloads a picture for ImageActivity's handler. Transport callbacks post
 * numbered messages to the video handler and keep position state in UpnpApplication. A
 * LaunchThread registers a JmDNS service and holds it until onDestroy sets stopThread, which also
 * stops the native side and clears playUtil.
 */
package com.prirofen.playmedia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.prirofen.playmedia.audio.MusicLaunchThread;
import com.prirofen.playmedia.util.Constant;
import com.prirofen.playmedia.util.Log;
import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.network.NetWorkInfo;
import com.prirofen.tuzihelper.service.play.VideoView;
import com.prirofen.tuzihelper.service.remote.ImageActivity;
import com.prirofen.tuzihelper.util.AppInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class UpnpNewService extends Service {

	private static final String TAG = "UpnpNewService";
	
	/**
	 * Static and shared, it also acts as the started flag: onStart initializes only while it is
	 * null, and onDestroy sets it back to null.
	 */
	public static PlayMediaJNIUtil playUtil = null;

	private static final String ServiceName = "TuziAirPlay";

	private MusicLaunchThread musicLaunchThread;

	/**
	 * These codes are both the type argument of the play callback and the msg.what values handled
	 * by mHandler, so the two switches must use the same numbers.
	 */
	private static final int MEDIA_TYPE_VIDEO_AUDIO = 0;
	private static final int MEDIA_TYPE_AUDIO = 1;
	private static final int MEDIA_TYPE_IMAGE = 2;
	/**
	 * Volatile because onDestroy writes it on the main thread while LaunchThread polls it every
	 * 200 ms.
	 */
	private volatile boolean stopThread = false;

	private JmDNS dns;
	private String dlnaDevicesName = AppInfoUtil.getRemoteDevicesName() + "@" + getIp();

	private int maxVolume = -1;
	private int currentVolume = -1;
	private AudioManager mAudioManager;
	private int volume;

	private String getIp() {
		String ip = NetWorkInfo.getIpAddress();
		String lastOctet = null;
		if (ip != null && !ip.equals("")) {
			int dotPos = ip.lastIndexOf(".");
			lastOctet = ip.substring(dotPos + 1, ip.length());
		}
		return lastOctet;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Later start requests while the service is already running leave everything unchanged.
		if (playUtil == null) {
			playUtil = new PlayMediaJNIUtil();
			// startDLNA runs on its own thread, so onStart can return to the main thread.
			new PlayMeidaThrad().start();

			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// maxVolume is the upper bound that updateVolume clamps to.
			maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		}

	}

	/**
	 * 调节当前音乐的音量
	 * 
	 * @param volume
	 *            当前音量
	 */
	private void updateVolume(int volume) {
		// Clamps the request into 0..maxVolume. With a maximum of 15, a request of 20 becomes 15
		// and -3 becomes 0. Flags 0 sets the level without showing any volume UI.
		if (volume > maxVolume) {
			volume = maxVolume;
		} else if (volume < 0) {
			volume = 0;
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	/**
	 * Built on the thread that creates the service, so the cases below run there and not on the
	 * native callback thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MEDIA_TYPE_VIDEO_AUDIO:
				// The video and audio cases differ only in the flag and setVideo value. Both
				// forward the [url, time] list as message 5 when a video screen already has a
				// handler, and otherwise launch UpnpVideoActivity with that list.
				UpnpVideoActivity.isVideoFileFlag = true;
				UpnpApplication.getInstance().setVideo(true);
				Handler vHandler = UpnpApplication.getInstance().getVideoHandler();
				if (vHandler != null) {
					Message message = vHandler.obtainMessage();
					message.obj = msg.obj;
					message.what = 5;
					vHandler.sendMessage(message);
				} else {
					UpnpVideoActivity.launch(getApplicationContext(), (ArrayList) msg.obj);
				}
				break;
			case MEDIA_TYPE_AUDIO:
				UpnpVideoActivity.isVideoFileFlag = false;
				UpnpApplication.getInstance().setVideo(false);
				Handler aHandler = UpnpApplication.getInstance().getVideoHandler();
				if (aHandler != null) {
					Message message = aHandler.obtainMessage();
					message.obj = msg.obj;
					message.what = 5;
					aHandler.sendMessage(message);
				} else {
					UpnpVideoActivity.launch(getApplicationContext(), (ArrayList) msg.obj);
				}
				break;
			case MEDIA_TYPE_IMAGE:
				String url = (String) msg.obj;
				// 1000 is only the initial size. getHttpBitmap replaces it with the response's
				// content length.
				ImageThread thread = new ImageThread(url, 1000);
				thread.start();
				break;
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends LaunchThread's wait loop, so its finally block unregisters and closes JmDNS.
		stopThread = true;
		if (playUtil != null) {
			playUtil.stopDLNA();
			stopSelf();
			// Clearing the static lets the next onStart create a new instance and thread.
			playUtil = null;
		}

	}

	private class PlayMeidaThrad extends Thread {

		@Override
		public void run() {
			playUtil.startDLNA(new PlayMediaJNIUtil.CallBack() {
				private int currentTime;

				@Override
				public void play(String url, int time, int type) {
					UpnpApplication.getInstance().isPause();
					Message msg = mHandler.obtainMessage();
					switch (type) {
					case MEDIA_TYPE_VIDEO_AUDIO:
						ArrayList<Object> videoUrlAndTime = new ArrayList<Object>();
						videoUrlAndTime.add(url);
						videoUrlAndTime.add(time);
						msg.obj = videoUrlAndTime;
						msg.what = MEDIA_TYPE_VIDEO_AUDIO;
						// A non-null VideoView means an earlier item is loaded. Position, playing
						// flag and view are reset so the new item starts from a clean state.
						if(UpnpApplication.getInstance().getVideoView() != null){
							UpnpApplication.getInstance().setMovieCurrentPosition(0);
							UpnpApplication.getInstance().setPlaying(false);
							UpnpApplication.getInstance().setVideoView(null);
						}
						break;
					case MEDIA_TYPE_AUDIO:
						ArrayList<Object> audioUrlAndTime = new ArrayList<Object>();
						audioUrlAndTime.add(url);
						audioUrlAndTime.add(time);
						msg.obj = audioUrlAndTime;
						msg.what = MEDIA_TYPE_AUDIO;
						if(UpnpApplication.getInstance().getVideoView() != null){
							UpnpApplication.getInstance().setMovieCurrentPosition(0);
							UpnpApplication.getInstance().setPlaying(false);
							UpnpApplication.getInstance().setVideoView(null);
						}
						break;
					case MEDIA_TYPE_IMAGE:
						msg.obj = url;
						msg.what = MEDIA_TYPE_IMAGE;
						Log.i(TAG, "enter share pic");
						break;
					default:
						break;
					}
					mHandler.sendMessage(msg);

				}

				@Override
				public void pause() {
					Log.i(TAG, "====AirplayService======pause=========");
					if (UpnpApplication.getInstance().getVideoHandler() != null) {
						UpnpApplication.getInstance().getVideoHandler().sendEmptyMessage(2);
						currentTime = UpnpApplication.getInstance().getMovieCurrentPosition();
					}
				}

				@Override
				public void stop() {
					Log.i(TAG, "====AirplayService=====stop==========");
					// Constant.IsPlayingVideo decides which screen gets its close message.
					// Afterwards any video handler also receives 0, and the shared playback state
					// is reset.
					if (Constant.IsPlayingVideo) {
						closeVideoActivity();
						
					}else{
						closeImageActivity();
					}
							
					if (UpnpApplication.getInstance().getVideoHandler() != null) {
						UpnpApplication.getInstance().getVideoHandler().sendEmptyMessage(0);
						UpnpApplication.getInstance().setMovieCurrentPosition(0);
						UpnpApplication.getInstance().setPlaying(false);
						UpnpApplication.getInstance().setVideoView(null);
					}
				}

				@Override
				public void next() {
					Log.i(TAG, "====AirplayService======next=========");
					if (UpnpApplication.getInstance().getVideoHandler() != null) {
						UpnpApplication.getInstance().getVideoHandler().sendEmptyMessage(3);
					}
				}

				@Override
				public void previous() {

					Log.i(TAG, "====AirplayService=====previous==========");
					if (UpnpApplication.getInstance().getVideoHandler() != null) {
						UpnpApplication.getInstance().getVideoHandler().sendEmptyMessage(4);
					}
				}

				@Override
				public void getPort(String name, int port) {

				}

				@Override
				public int getTotalTime() {
					// Returns the VideoView's duration, or 0 when there is no view or the duration
					// is not yet known. Positive values are cached with setMovieDuration.
					VideoView videoView = UpnpApplication.getInstance().getVideoView();
					int duration;
					if (videoView != null) {
						duration = videoView.getDuration();
						if (duration <= 0) {
							duration = 0;
						} else {
							UpnpApplication.getInstance().setMovieDuration(duration);
						}
					} else {
						duration = 0;
					}
					return duration;
				}

				@Override
				public int getCurrentTime() {
					// While playing it uses the live position, falling back to the cached one when
					// the live value is not positive. When nothing is playing it returns the
					// cached value, so after a seek to 30000 during a pause it reports 30000.
					VideoView videoView = UpnpApplication.getInstance().getVideoView();
					int currentPosition;
					if (videoView != null && videoView.isPlaying()) {
						currentPosition = videoView.getCurrentPosition();
						if (currentPosition <= 0) {
							currentPosition = UpnpApplication.getInstance().getMovieCurrentPosition();
						}
						if (currentPosition <= 0) {
							currentPosition = 0;
						} else {
							UpnpApplication.getInstance().setMovieCurrentPosition(currentPosition);
						}
					} else {
						currentPosition = UpnpApplication.getInstance().getMovieCurrentPosition();
					}
					return currentPosition;
				}

				@Override
				public void seekTime(int time) {
					if (UpnpApplication.getInstance().getVideoHandler() != null) {
						Message msg = UpnpApplication.getInstance().getVideoHandler().obtainMessage();
						msg.obj = time;
						msg.what = 7;
						UpnpApplication.getInstance().getVideoHandler().sendMessage(msg);
						UpnpApplication.getInstance().setMovieCurrentPosition(time);
					}
					// The seek time is stored even when no video screen exists, so the value is
					// kept without a handler.
					UpnpApplication.getInstance().setSeekTime(time);
				}

				@Override
				public void setVolume(int curVolume) {
					updateVolume(curVolume);
				}

				@Override
				public int getVolume() {
					// Reads the stream level on every call, so changes made outside this service
					// are reported too.
					currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					return currentVolume;
				}

				@Override
				public void startMdns(String mac, int port, int type) {
					// Only type 0 starts the mDNS advertisement; other types are ignored.
					if (type == 0) {
						new LaunchThread(mac, port).start();
					}
				}

				@Override
				public boolean isMute() {
					return false;
				}

				@Override
				public boolean isPlaying() {
					return UpnpApplication.getInstance().getVideoView() != null && UpnpApplication.getInstance().getVideoView().isPlaying();
				}
				
				@Override
				public boolean isMediaPlayer()
				{
					VideoView videoView = UpnpApplication.getInstance().getVideoView();
					
					return (videoView != null);
				}
				
				@Override
				public String getPicPath()
				{
					Log.i(TAG,"enter getPicPath");
					// The path lies inside the app's private data directory. mkdir creates only
					// the final "images" level, whose parent is that data directory.
					String mSavePath = "/data/data/" + getPackageName() + "/images";
					
					File fileDir = new File(mSavePath);
					if (!fileDir.exists()) {
						fileDir.mkdir();
					}
						
					Log.i(TAG,"mSavePath is:"+mSavePath);
					
					return mSavePath;
				}

				@Override
				public boolean isPause() {
					return UpnpApplication.getInstance().getVideoView() != null && !UpnpApplication.getInstance().getVideoView().isPlaying();
				}

				@Override
				public void setMute(boolean isMuteFlag) {
					if(isMuteFlag){
						mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
					}else{
						mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
					}
				}
			}, dlnaDevicesName);
		}
	}

	private class LaunchThread extends Thread {

		private int mPort;
		private String mMac;

		public LaunchThread(String mac, int port) {
			mMac = mac;
			mPort = port;
		}

		@Override
		public void run() {
			// The TXT record carries the device id from the callback's mac value. The service is
			// registered on the port the callback reports.
			String txtRecord = "deviceid=" + mMac + " features=0x77 model=AppleTV2,1 srcvers=130.14";
			try {
				ServiceInfo info = ServiceInfo.create("TuziAirPlay._airplay._tcp.local", ServiceName, mPort, txtRecord);
				// One JmDNS on the loopback address only (JmmDNS would announce on every interface).
				dns = JmDNS.create(InetAddress.getByName("localhost"));

				try {
					// Waits one second after creating JmDNS before registering the service.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace(System.err);
				}
				dns.registerService(info);
				// Keeps the registration alive by polling stopThread every 200 ms. On exit the
				// finally block unregisters and closes.
				while (!stopThread) {
					Thread.sleep(200);
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				try {
					dns.unregisterAllServices();
					dns.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class ImageThread extends Thread {

		private String url;
		private int msize;

		public ImageThread(String url, int size) {
			this.url = url;
			msize = size;
		}

		public void run() {
			PrirofenHelperApplication.currentMediaType = 1;
			// With no image handler yet, the thread starts ImageActivity and blocks in
			// waitForBimaphandler until one exists. Otherwise it sends 5 to the existing handler.
			if (PrirofenHelperApplication.getInstance().bimaphandler == null) {
				Intent imageIntent = new Intent(PrirofenHelperApplication.getInstance(), ImageActivity.class);
				imageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PrirofenHelperApplication.getInstance().startActivity(imageIntent);
				PrirofenHelperApplication.getInstance().waitForBimaphandler();
			} else {
				PrirofenHelperApplication.getInstance().bimaphandler.sendEmptyMessage(5);
			}

			SoftReference<Bitmap> bitmapRef = getHttpBitmap(url);
			// download or decoding failed
			if (bitmapRef == null) {
				return;
			}
			Bitmap bitmap = bitmapRef.get();
			Message msg = Message.obtain();
			msg.obj = bitmap;
			msg.what = 0;
			if (PrirofenHelperApplication.getInstance().bimaphandler != null) {
				PrirofenHelperApplication.getInstance().bimaphandler.sendMessage(msg);
			}
		}

		private SoftReference<Bitmap> getHttpBitmap(String url) {
			URL myFileUrl = null;
			SoftReference<Bitmap> bitmapRef = null;
			try {
				myFileUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setConnectTimeout(0);
				conn.setDoInput(true);
				conn.connect();
				// The content length becomes arg2 of the progress messages and picks the sample
				// size below. It is -1 when the server sends no length.
				msize = conn.getContentLength();
				InputStream is = conn.getInputStream();

				byte[] datas = readStream(is, msize);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDensity = 4;
				options.inScaled = false;
				// Chooses the sample size by byte count. A 500,000-byte file gets 4, which decodes
				// at about a quarter of each dimension. Over 3,000,000 bytes it gets 6. At 200,000
				// bytes or less, or with a length of -1, the image decodes at full size.
				if (msize > 3000000) {
					options.inSampleSize = 6;
				} else if (msize > 200 * 1000) {
					options.inSampleSize = 4;
				}
				bitmapRef = new SoftReference<Bitmap>(BitmapFactory.decodeByteArray(datas, 0, datas.length, options));

			} catch (IOException e) {
				// Every failure reports message 6 and leaves bitmapRef null, which makes run()
				// return without sending a bitmap.
				if (PrirofenHelperApplication.getInstance().bimaphandler != null) {
					PrirofenHelperApplication.getInstance().bimaphandler.sendEmptyMessage(6);
				}
			} catch (Exception e) {
				if (PrirofenHelperApplication.getInstance().bimaphandler != null) {
					PrirofenHelperApplication.getInstance().bimaphandler.sendEmptyMessage(6);
				}
			}
			return bitmapRef;
		}

		private Bitmap recycleBitmap(Bitmap bitmap) {
			bitmap.recycle();
			bitmap = null;
			return bitmap;
		}

		/**
		 * Reads in 2 KB chunks and, after each one, sends message 5 with the running total and the
		 * expected length. A 5000-byte body reports 2048, 4096 and 5000. Both streams are closed
		 * before the bytes are returned.
		 */
		public byte[] readStream(InputStream inStream, int contentLength) throws Exception {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 2];
			int len = 0;
			int totalLen = 0;
			while ((len = inStream.read(buffer)) != -1) {
				totalLen += len;
				if (PrirofenHelperApplication.getInstance().bimaphandler != null) {
					Message msg = Message.obtain();
					msg.what = 5;
					msg.arg1 = totalLen;
					msg.arg2 = contentLength;
					PrirofenHelperApplication.getInstance().bimaphandler.sendMessage(msg);
				}
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			inStream.close();
			return outStream.toByteArray();
		}
	}

	/**
	 * Sends 8 to the video handler, or does nothing when no video screen is registered.
	 */
	private void closeVideoActivity() {
		Handler videoHandler = UpnpApplication.getInstance().getVideoHandler();
		if (videoHandler != null) {
			Message msg = videoHandler.obtainMessage();
			msg.what = 8;
			videoHandler.sendMessage(msg);
		}
	}

	/**
	 * Uses UpnpApplication's image handler, not the bimaphandler that ImageThread talks to.
	 */
	private void closeImageActivity() {
		Handler imageHandler = UpnpApplication.getInstance().getUpnpImageHandler();
		if (imageHandler != null) {
			Message msg = imageHandler.obtainMessage();
			msg.what = 0;
			imageHandler.sendMessage(msg);
		}
	}
}
