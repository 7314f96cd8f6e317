/*
 * Bound service that starts the native media receiver on a background thread when a client binds,
 * either at once or eight seconds later, and answers its callbacks. Play requests become Messages
 * on mHandler, which forwards them to a video or image screen that has registered a Handler in
 * MediaApplication, or else launches VideoActivity or ShowImageActivity. Transport commands go
 * straight to the registered video handler. Status queries read the VideoView and the cached times
 * in MediaApplication, the state shared with the screens. onDestroy stops MusicService, drops the
 * progress receiver, stops the native side on a worker thread and kills the process two seconds
 * later.
 */
package com.prirofen.playmedia;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.prirofen.playmedia.util.Constant;
import com.prirofen.playmedia.util.Log;
import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.service.play.VideoView;
import com.prirofen.tuzihelper.util.AppInfoUtil;

import java.io.File;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.jmdns.JmDNS;
import javax.jmdns.JmmDNS;
import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.JmmDNSImpl;
import javax.jmdns.impl.NetworkTopologyEventImpl;

@SuppressLint("ParserError")
public class AirplayService extends Service{
	private static final String TAG = "AirplayService";
	/**
	 * Media type codes the native side passes to play(); audio takes the same path as video.
	 */
	private static final int MEDIA_TYPE_VIDEO = 0;
	private static final int MEDIA_TYPE_AUDIO = 1;
	private static final int MEDIA_TYPE_IMAGE = 2;
	/**
	 * What-code posted to mHandler for the delayed start; 3 does not clash with the 0 and 2 used
	 * for play requests.
	 */
	private static final int START_SERVICE = 3;
	/**
	 * What-code that makes mHandler kill the whole process; onDestroy posts it with a 2000 ms
	 * delay.
	 */
	private static final int MEDIA_FINISH = 2001;

    /**
     * Base name advertised to senders; addIp appends "@" and the last IPv4 octet to it.
     */
    private String serviceName =  AppInfoUtil.getServiceName();
 
    private boolean stopThread = false;
    /**
     * Both stay -1 until prepareForStart reads the music stream. currentVolume is read only there,
     * so getVolume() reports that snapshot and not volumes set later through updateVolume.
     */
    private int maxVolume = -1;
    private int currentVolume = -1;
	@SuppressWarnings("unused")
	private JmmDNS dns;

	/**
	 * Created anew in each prepareForStart. startAirPlay runs on PlayMeidaThrad, and stopAirPlay
	 * is called from the worker thread in onDestroy.
	 */
	private PlayMediaJNIUtil playUtil;
	

	private boolean isNeedDelay = false;

	/**
	 * Last progress values pushed by the video screen through CommandcastReceiver; the callbacks
	 * only log them and compute their answers from the VideoView.
	 */
	Info info;
	private AudioManager mAudioManager;
	public void onCreate() {
		super.onCreate();

	}
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "enter onBind");
		prepareForStart(intent);
		return mBinder;
	}
	/**
	 * getService returns the binder itself, not the service, so a client gets no reference to
	 * AirplayService through it.
	 */
	public class LocalBinder extends Binder{
		public LocalBinder getService(){
			return LocalBinder.this;
		}
	}
	/**
	 * Return the Binder object for this AirplayService object
	 */
	public final IBinder mBinder = new LocalBinder();

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
    
	/**
	 * Starts the receiver now or after a delay, then registers the progress receiver and reads the
	 * music stream's volume range.
	 */
	private void prepareForStart(Intent intent){
		Log.e(TAG, "enter.... prepareForStart");
		playUtil = new PlayMediaJNIUtil();
		String needdelay = null;
		// A null intent makes getStringExtra throw; the catch leaves needdelay null, so the
		// immediate start path is taken.
		try {
			needdelay =intent.getStringExtra("delay");
		} catch (Exception e) {
			//intent is null
		}
		if (needdelay != null && needdelay.equals("delay")) {
			isNeedDelay = true;
			// The delayed start goes through mHandler's START_SERVICE case, which creates the
			// thread on the main looper after 8000 ms.
			mHandler.sendEmptyMessageDelayed(START_SERVICE, 8000);
		}
		else {
			isNeedDelay = false;
			new PlayMeidaThrad().start();
		}
		
		registerVideoLoadBroadcast();
		info = new Info();
		// 调节媒体的音量
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Thread whose run hands the callback object and the advertised name from addIp to the native
	 * layer; each callback below answers one request from that side.
	 */
	private class PlayMeidaThrad extends Thread{
		
		public PlayMeidaThrad(){
			super();
		}
		public void run() {
			playUtil.startAirPlay(new PlayMediaJNIUtil.CallBack() {

				@Override
				public void stop() {
					// Closes whichever screen Constant marks as active, checking image first; if
					// neither flag is set, nothing is sent.
					if (Constant.IsPlayingImage) {
						closeImageActivity();
					}
					else if(Constant.IsPlayingVideo){
						closeVideoActivity();
					}
				}

				@Override
				public void startMdns(String name, int port, int mediaType) {

				}

				@Override
				public void seekTime(int time) {
					Log.i(TAG, "=====AirplayService====seekTime==========" + time);
					if (MediaApplication.getInstance().getVideoHandler() != null) {
						Message msg = MediaApplication.getInstance().getVideoHandler().obtainMessage();
						msg.obj = time;
						msg.what = 7;
						MediaApplication.getInstance().getVideoHandler().sendMessage(msg);
						MediaApplication.getInstance().setMovieCurrentPosition(time);
					}
					MediaApplication.getInstance().setSeekTime(time);
				}

				@Override
				public void setVolume(int volume) { 
					updateVolume(volume);
				}

				@Override
				public void pause() {
					// What 2 goes to the video screen; like next (3) and previous (4), the command
					// is dropped when no video handler is registered.
					if (MediaApplication.getInstance().getVideoHandler() != null) {
						MediaApplication.getInstance().getVideoHandler().sendEmptyMessage(2);
					}	
				}

				@Override
				public void next() {
					Log.i(TAG, "====AirplayService======next=========");
					if (MediaApplication.getInstance().getVideoHandler() != null) {
						MediaApplication.getInstance().getVideoHandler().sendEmptyMessage(3);
					}
				}

				@Override
				public void play(String url, int time, int mediaType) {
					Log.i(TAG, "==AirplayService==startAirPlay====time===="+time+"=======url=="+url);
					
					// Video and audio both go to the video screen (msg.what 0); an image is 2,
					// matching the cases in mHandler.
					Message msg = mHandler.obtainMessage();
					// For a video at time 30000, msg.obj becomes the list [url, 30000] and what is
					// 0; for an image, obj is the url string alone.
					switch (mediaType) {
					case MEDIA_TYPE_AUDIO:
					case MEDIA_TYPE_VIDEO:
						ArrayList<Object> urlAndTime = new ArrayList<Object>();
						urlAndTime.add(url);
						urlAndTime.add(time);
						msg.obj = urlAndTime;
						msg.what = 0;
						VideoView videoView = MediaApplication.getInstance().getVideoView();
						// An old VideoView is forgotten and position and playing are reset before
						// the new item is sent, so status queries report 0 and isMediaPlayer false
						// until a view is set again.
						if (videoView != null) {
							MediaApplication.getInstance().setMovieCurrentPosition(0);
							MediaApplication.getInstance().setPlaying(false);
							MediaApplication.getInstance().setVideoView(null);
						}
						break;
					case MEDIA_TYPE_IMAGE:
						msg.obj = url;
						msg.what = 2;
						Log.i(TAG, "enter share pic");
						break;
					default:
						break;
					}
					mHandler.sendMessage(msg);
				}

				@Override
				public void previous() {
					Log.i(TAG, "====AirplayService=====previous==========");
					if (MediaApplication.getInstance().getVideoHandler() != null) {
						MediaApplication.getInstance().getVideoHandler().sendEmptyMessage(4);
					}
				}

				@Override
				public boolean isPlaying() {
					Log.i(TAG, "====AirplayService====isPlaying==========="+MediaApplication.getInstance().isPlaying());
					return MediaApplication.getInstance().isPlaying();
				}

				@Override
				public boolean isMediaPlayer() {
					VideoView videoView = MediaApplication.getInstance().getVideoView();
					Log.i(TAG, "====AirplayService====isMediaPlayer==========="+(videoView != null));
					return videoView!= null;
				}

				@Override
				public int getVolume() {
					return currentVolume;
				}

				@Override
				public int getTotalTime() {
					Log.i(TAG, "====AirplayService======getTotalTime========="+"is:"+info.getTotalTime());
					int time = 0;
					VideoView videoView = MediaApplication.getInstance().getVideoView();
					if (videoView != null) {
						time = videoView.getDuration();
						if (time <= 0) {
							time = 0;
						}
						else {
							MediaApplication.getInstance().setMovieDuration(time);
						}
						Log.i(TAG, "====AirplayService===getTotalTime===1===="+time);
					}
					else {
						Log.i(TAG, "====AirplayService===getTotalTime===2====0");
						time = 0;
					}
					return time;
				}

				@Override
				public int getCurrentTime() {
					Log.i(TAG, "====AirplayService======getCurrentTime========="+"is:"+info.getCurrentTime());
					int time = 0;
					VideoView videoView = MediaApplication.getInstance().getVideoView();
					if (videoView != null && videoView.isPlaying()) {
						time = videoView.getCurrentPosition();
						if (time <= 0) {
							time = MediaApplication.getInstance().getMovieCurrentPosition();
						}
						
						if (time <= 0) {
							time = 0;
						}
						else {
							MediaApplication.getInstance().setMovieCurrentPosition(time);
						}
						Log.i(TAG, "====AirplayService====getCurrentTime=3=***********========" + MediaApplication.getInstance().getMovieCurrentPosition());

						Log.i(TAG, "====AirplayService===getCurrentTime===1===="+time);
					}
					else {
						Log.i(TAG, "====AirplayService===getCurrentTime===2====0");
						time = 0;
					}
					return time;
				}

				@Override
				public String getPicPath() {
					Log.i(TAG, "enter getPicPath");
					String dir = "/data/data/"+getPackageName()+"/images";
					File fileDir = new File(dir);
					if (!fileDir.exists()) {
						fileDir.mkdir();
					}
					Log.i(TAG, "mSavePath is:"+dir);
					return dir;
				}

				@Override
				public boolean isMute() {
					return false;
				}

				@Override
				public boolean isPause() {
					return false;
				}

				@Override
				public void setMute(final boolean isMuteFlag) {
				}

				@Override
				public void getPort(String name, int port) {
					Log.i(TAG, "enter getPort");
					Intent intent = new Intent("com.prirofen.tuzi.musicService");
					intent.setClass(AirplayService.this, MusicService.class);
					intent.putExtra("name", addIp());
					intent.putExtra("mac", name);
					intent.putExtra("port", port+1);
					startService(intent);
				}
			},addIp());
		}
		
	}
	private String addIp() {  
		String name="";
		try{
		PrirofenHelperApplication application = PrirofenHelperApplication.getInstance();
		  if(PrirofenHelperApplication.getInstance().connectionPort>0){
				String ip[] = application.ipAddress.split("\\.");
					if(ip.length==4){
						name = serviceName + "@" + ip[3];
					}		
		  }		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}
	/**
	 * Clamps into 0..maxVolume and sets STREAM_MUSIC with no flags, so no volume UI is shown; e.g.
	 * 20 with max 15 sets 15, and -3 sets 0.
	 */
	private void updateVolume(int volume){
		if(volume>maxVolume){
			volume=maxVolume;	
		}else if(volume<0){
			volume=0;
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}
	/**
	 * Appends the last octet of the first non-loopback IPv4 address to serviceName without an "@",
	 * which also changes what addIp builds later. It then registers that name on the given port
	 * through JmmDNS, with the mac in the description text, after adding a localhost interface and
	 * pausing one second.
	 */
	private void startMdns(int port, String mac) {

		InetAddress localAddress  = null;
		try {
			localAddress = getLocalIpAddress();
			if (localAddress != null) {
				String ipStr = localAddress.getHostAddress();
				String[] ip = ipStr.split("\\.");
		    	serviceName = serviceName + ip[3];
		    }
			ServiceInfo serviceInfo = ServiceInfo.create(serviceName + "._airplay._tcp.local", serviceName, port, "deviceid=" + mac + " features=0x77 model=AppleTV2,1 srcvers=130.14");
			dns = JmmDNS.Factory.getInstance();
			((JmmDNSImpl)dns).inetAddressAdded(new NetworkTopologyEventImpl(JmDNS.create(InetAddress.getByName("localhost")), InetAddress.getByName("localhost")));
			try{
				Thread.sleep(1000);
			}catch (InterruptedException e) {
				e.printStackTrace(System.err);
			}
			dns.registerService(serviceInfo);
		} catch (UnknownHostException e1) {
			
			e1.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
	/**
	 * Order of shutdown: the process kill is scheduled first, then MusicService is stopped and the
	 * progress receiver dropped, and the shell kill and stopAirPlay run on a worker thread that
	 * races the kill two seconds out.
	 */
	public void onDestroy(){
		super.onDestroy();
		stopThread = true;
		Toast.makeText(getApplicationContext(), "关闭兔子助手服务", Toast.LENGTH_LONG).show();
		mHandler.sendEmptyMessageDelayed(MEDIA_FINISH, 2000);
		
		Intent musicIntent = new Intent(this,  MusicService.class);
		stopService(musicIntent);

		_unregisterVideoLoadBroadcast();
		
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						execShellStr("");
					} catch (Exception e) {
						e.printStackTrace();
					}
					playUtil.stopAirPlay();
				}
			});
			thread.start();
	}
	
	/**
	 * Starts a shell to kill processes by this package's name without waiting for it; failures are
	 * only printed.
	 */
	public void execShellStr(final String cmd) {
		try {
			String[] cmdStrings = new String[4];
			cmdStrings[0] = "sh";  
			cmdStrings[1] = "-c";
			cmdStrings[2] = "busybox killall";
			cmdStrings[3] = " "+getApplicationContext().getPackageName();
			Runtime.getRuntime().exec(cmdStrings);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The no-argument Handler binds to the thread that creates the service, the main thread, so
	 * screen launches and the process kill run there.
	 */
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0://video
				// Any image screen is closed before a video is shown.
				closeImageActivity();

				Handler videoHandler = MediaApplication.getInstance().getVideoHandler();
				// An open video screen gets the [url, time] list as what 5; otherwise
				// VideoActivity is launched with the same list.
				if (videoHandler != null) {
					Message message = videoHandler.obtainMessage();
					message.obj = msg.obj;
					message.what = 5;
					videoHandler.sendMessage(message);
				}
				else {
					ArrayList<Object> urlAndTime = (ArrayList<Object>) msg.obj;
					String videoUrl = urlAndTime.get(0).toString();
					VideoActivity.launch(getApplicationContext(), urlAndTime);
				}
				
				break;

			case 2://Image
				String url = (String) msg.obj;
				Handler imageHandler = MediaApplication.getInstance().getImageHandler();
				// An open image screen gets the url as what 1 (ImageCommand.play); otherwise
				// ShowImageActivity is launched.
				if (imageHandler != null) {
					Message message = imageHandler.obtainMessage();
					message.obj = url;
					message.what = 1;
					imageHandler.sendMessage(message);
				}
				else {
					ShowImageActivity.launch(getApplicationContext(), url);
				}
				break;
			case MEDIA_FINISH:
				// Kills this package's background processes, then this process; System.exit runs
				// only if killProcess returns.
				ActivityManager activityMgr= (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		        activityMgr.killBackgroundProcesses(getApplicationContext().getPackageName());
			     android.os.Process.killProcess(android.os.Process.myPid());  
			    System.exit(0);
				break;
			case START_SERVICE:
				PlayMeidaThrad playMeidaThrad = new PlayMeidaThrad();
				playMeidaThrad.start();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * What 0 is ImageCommand.finish; nothing is sent when no image screen is registered.
	 */
	private void closeImageActivity(){
		Handler imageHandler = MediaApplication.getInstance().getImageHandler();
		if (imageHandler != null) {
			Message message = imageHandler.obtainMessage();
			message.what = 0;
			imageHandler.sendMessage(message);
		}
	}
	
	/**
	 * What 8 asks the registered video screen to close; nothing is sent when none is registered.
	 */
	private void closeVideoActivity(){
		Handler videoHandler = MediaApplication.getInstance().getVideoHandler();
		if (videoHandler != null) {
			Message msg = videoHandler.obtainMessage();
			msg.what = 8;
			videoHandler.sendMessage(msg);
		}
	}
	
	private void sendAirPlayBroadCast(int type, String url, String command, int time) {
		Intent intent = new  Intent(); 
		intent.setAction("com.prirofen.tuzi.airplay.broadcast"); 
		intent.putExtra("type", type);
		intent.putExtra("url", url);
		intent.putExtra("command", command);
		intent.putExtra("time", time);
		sendBroadcast(intent);
	}
	
	private CommandcastReceiver  commandcastReceiver; 

	/**
	 * Copies total_time, current_time, isPlaying and isMediaPlayer from each progress broadcast
	 * into info. Missing keys read as 0 or false; a null bundle throws inside the try and is only
	 * printed.
	 */
	public class CommandcastReceiver  extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
				manageOnReceive(context, intent);
		}
		private synchronized void manageOnReceive(final Context context, final Intent intent) {
			try {
				Bundle bundle = intent.getExtras();
				int total = bundle.getInt("total_time");
				int current = bundle.getInt("current_time");
				boolean playing = bundle.getBoolean("isPlaying");
				boolean isMediaPlayer = bundle.getBoolean("isMediaPlayer");
				info.setCurrentTime(current);
				info.setTotalTime(total);
				info.setPlaying(playing);
				info.setMediaPlayer(isMediaPlayer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void registerVideoLoadBroadcast() {
		commandcastReceiver = new CommandcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prirofen.tuzi.airplay.data"); 
		// Registered in prepareForStart and removed in onDestroy through
		// _unregisterVideoLoadBroadcast.
		registerReceiver(commandcastReceiver, filter);
	}
	public void _unregisterVideoLoadBroadcast() {
		 // Nulling the field makes a second call a no-op instead of unregistering the same
		 // receiver twice.
		 if(commandcastReceiver != null){
	         unregisterReceiver(commandcastReceiver);
	         commandcastReceiver = null;
		 }
	}
	
	/**
	 * Plain holder with no synchronization, written by CommandcastReceiver and read only for log
	 * output.
	 */
	class Info{
		private int  currentTime;
		private int  totalTime;
		private boolean isPlaying;
		private boolean isMediaPlayer;
		public void setCurrentTime(int currentTime) {
			this.currentTime = currentTime;
		}
		public void setMediaPlayer(boolean isMediaPlayer) {
			this.isMediaPlayer = isMediaPlayer;
		}
		public void setPlaying(boolean isPlaying) {
			this.isPlaying = isPlaying;
		}
		public void setTotalTime(int totalTime) {
			this.totalTime = totalTime;
		}
		public int getCurrentTime() {
			return currentTime;
		}
		public int getTotalTime() {
			return totalTime;
		}
		public boolean isMediaPlayer() {
			return isMediaPlayer;
		}
		public boolean isPlaying() {
			return isPlaying;
		}
	}
	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, or null when
	 * there is none or a SocketException is thrown.
	 */
	public InetAddress getLocalIpAddress() {  
	    try {  
	        for (Enumeration<NetworkInterface> en = NetworkInterface  
	                .getNetworkInterfaces(); en.hasMoreElements();) {  
	            NetworkInterface intf = en.nextElement();  
	            for (Enumeration<InetAddress> enumIpAddr = intf  
	                    .getInetAddresses(); enumIpAddr.hasMoreElements();) {  
	                InetAddress inetAddress = enumIpAddr.nextElement();  
	                if ((!inetAddress.isLoopbackAddress()) && (!(inetAddress instanceof Inet6Address))) {  
	                    return inetAddress;  
	                }  
	            }  
	        }  
	    } catch (SocketException ex) {  
	       
	    }  
	    return null;  
	}
}
