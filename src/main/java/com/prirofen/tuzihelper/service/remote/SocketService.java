/*
 * Receives media that phones share over the network. onStart opens a TCP listener
 * (MainSocketThread) that reads one "name##type##url##size" request per connection, starts the
 * SSDP/UDP discovery threads, and binds the Airplay and UPnP renderer services. Each request
 * becomes a Message for MyHandler on the main looper, which opens the image, audio or video
 * screens, while ImageThread downloads pictures and reports progress to the application's
 * bimaphandler. Fields on PrirofenHelperApplication (handlers, currentMediaType, output) are the
 * state shared between this service, its threads and the activities, and onDestroy stops what
 * onStart created.
 */
package com.prirofen.tuzihelper.service.remote;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.prirofen.mediarender.MediaRender;
import com.prirofen.mediarender.TuziAndroidUpnpService;
import com.prirofen.playmedia.AirplayService;
import com.prirofen.playmedia.UpnpNewService;
import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.service.remote.upnp.BlockCommandThread;
import com.prirofen.tuzihelper.service.remote.upnp.SSDPSocket;
import com.prirofen.tuzihelper.service.remote.upnp.TuziDescriptionSocket;
import com.prirofen.tuzihelper.service.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.CharacterCodingException;
import java.util.ArrayList;
import java.util.List;

import org.jupnp.android.AndroidUpnpService;

public class SocketService extends Service implements Handler.Callback, MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener {
	/**
	 * Action of the broadcast handled by MediaContractReceiver, which is registered only inside
	 * the first full onStart.
	 */
	public static String MediaContractReceiverAction = "com.tuzi.video.mediastart";
	public static String StopSocketServiceBroadCast = "com.prirofen.tuzi.stopserver";


	private String playerReciverAction = "com.prirofen.VIDEO.HISTORY";
	private String shareMediaStartAction = "com.tuzi.share.mediastart";

	MainSocketThread mainThread;
	String TAG = "SocketService";
	private AndroidUpnpService upnpService;
	private MediaRender mediaRenderer;
	SsdpServer ssdp;
	TuziDescriptionSocket descServer;
	BlockCommandThread commandThread;
	MediaContractReceiver mediaReceiver = new MediaContractReceiver();

	Boolean stopService = false;
	SSDPSocket ssdpSocket = null;

	/**
	 * Built while the service is constructed on the main thread, so messages posted from the
	 * socket threads are handled on the main looper.
	 */
	MyHandler handler = new MyHandler(this);
	/**
	 * Makes setup run once even if onStart is called again, and tells onDestroy whether the
	 * receiver was registered.
	 */
	boolean isServiceStart = false;

	/**
	 * Audio item last requested by a phone; set in MyHandler case 1 and read back in onPrepared
	 * once the player is ready.
	 */
	public ShareAudioModel audioModel = null;
	@Override
	public void onCreate() {
		// Published before onStart so other components can post to this service's handler as soon
		// as it exists.
		PrirofenHelperApplication.getInstance().dlnaPlayerHandler = handler;
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Another installed service that answers this action counts as HD; if it is installed and
		// also running (isHDWorked), this service skips all setup and opens no servers.
		Intent serviceIntent = new Intent("com.prirofen.tuzi.SocketService.action");
		final List<ResolveInfo> resolveIntents = getPackageManager().queryIntentServices(serviceIntent, PackageManager.GET_INTENT_FILTERS);
		if (resolveIntents.size() > 0){
			Log.d(TAG , "HD has been installed");
			if(isHDWorked()){
				Log.d(TAG, "HD service is running");
				super.onCreate();
				return;
			}
		}
		if(!isServiceStart){
			isServiceStart = true;
			Log.d(TAG, "SocketService is started");
			try {
				registerReceiver(mediaReceiver, new IntentFilter(MediaContractReceiverAction));
			} catch (Exception e) {
			}
			//future handler
			PrirofenHelperApplication.getInstance().remoteExceptionHandler = new Handler(this);
			// Like remoteExceptionHandler above, this handler uses the service as its Callback, so
			// its messages end in handleMessage below as toasts.
			PrirofenHelperApplication.getInstance().controllHandler = new Handler(this);
			// MainSocketThread may replace sharePort with 20720 if the configured port can't be
			// bound.
			mainThread = new MainSocketThread();
			mainThread.start();
			//bind
			doBindService();
			//dlna
			Intent upnpServiceIntent = new Intent(this, UpnpNewService.class);
			startService(upnpServiceIntent);
			bindService(new Intent(this, TuziAndroidUpnpService.class), upnpConnection, Context.BIND_AUTO_CREATE);

			
			//deviceInfo
			PrirofenHelperApplication.getDeviceInfo(this);
			// When getDeviceInfo leaves mac null or empty, the Wi-Fi connection's MAC address is
			// used instead.
			if(PrirofenHelperApplication.mac == null ||PrirofenHelperApplication.mac.equalsIgnoreCase("")){
				WifiManager wifi  = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo info =wifi.getConnectionInfo();
				if (info != null) 
					PrirofenHelperApplication.mac = info.getMacAddress();
			}
			
			//openServices
			openSearchServices();
			// The player is shared with MyHandler case 1, which feeds it; its callbacks return to
			// onPrepared, onCompletion and onError below.
			MediaManager.MediaInstance().setOnPreparedListener(this);
	    	MediaManager.MediaInstance().setOnCompletionListener(this);
	    	MediaManager.MediaInstance().setOnErrorListener(this);
		}
		super.onStart(intent, startId);
	}
	
	private AirplayService.LocalBinder mBoundService;
	private boolean isBound = false;
	/**
	 * Unbinds only if doBindService ran, so onDestroy can call it even when onStart returned early
	 * for HD.
	 */
	private void doUnbindService() {
		Log.i(TAG, "enter doUnbindService isBound is:"+isBound);
	    if (isBound) {
	    	unbindService(airplayConnection);
	        isBound = false;
	    }
	}
	private void doBindService() {
		Log.i(TAG, "begin to bind");
		// Set before binding, so doUnbindService later releases the connection even if
		// onServiceConnected never fires.
		isBound = true;
	    Intent intent=new Intent(this,AirplayService.class);
	    bindService(intent, airplayConnection, Context.BIND_AUTO_CREATE);
	}
	/**
	 * Discovery starts only when an active network is available; otherwise none of these threads
	 * exist and the null checks in onDestroy skip them.
	 */
	private void openSearchServices(){
		ConnectivityManager connectivitymanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		if(networkinfo != null && networkinfo.isAvailable()){
			try{
	        	ssdp = new SsdpServer();
	        	ssdp.setDaemon(true);
	        	ssdp.start();
	        }catch(SocketException ex){
	        	Toast.makeText(this, "can't open ssdp service", Toast.LENGTH_LONG).show();
	        }
	        // A failed SSDP broadcaster only shows a toast; the description and SSDP socket
	        // threads are still tried.
	        try{
	        	descServer = new TuziDescriptionSocket();
	        	descServer.setDaemon(true);
	        	descServer.start();
	        	ssdpSocket = new SSDPSocket();
	        	ssdpSocket.setDaemon(true);
	        	ssdpSocket.start();
	        }catch(IOException e){
	        	Toast.makeText(this, "can't open ssdpSocket service", Toast.LENGTH_LONG).show();
	        }catch(NullPointerException e){
	        	// A NullPointerException while creating the description or SSDP socket stops the
	        	// whole service.
	        	this.stopSelf();
	        }
	        // The command thread starts even if the discovery sockets failed with IOException.
	        commandThread = new BlockCommandThread(this);
	        commandThread.start();
		}
	}
	@Override
	public boolean onUnbind(Intent intent) {
		unregisterReceiver(mediaReceiver);
		return super.onUnbind(intent);
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind; the service is used only through startService.
		return null;
	}


	// the renderer's device goes to the registry once the UPnP service is bound and started
	private ServiceConnection upnpConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			upnpService = (AndroidUpnpService) service;
			mediaRenderer = new MediaRender();
			upnpService.getRegistry().addDevice(mediaRenderer.getDevice());
		}

		public void onServiceDisconnected(ComponentName className) {
			// Cleared so that onDestroy skips registry shutdown and unbinding once the UPnP
			// service has gone away.
			upnpService = null;
		}
	};

	private ServiceConnection airplayConnection=new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mBoundService = ((AirplayService.LocalBinder) service).getService();
		}

		public void onServiceDisconnected(ComponentName className) {
			mBoundService = null;
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The registry is shut down before unbinding, while the binder is still usable.
		if(upnpService!=null){
			upnpService.getRegistry().shutdown();
			unbindService(upnpConnection);
		}
		// Closing the ServerSocket in stopThread makes the blocked accept throw, which ends the
		// accept loop.
		if(mainThread!=null){
			mainThread.interrupt();
			mainThread.stopThread();
		}
		doUnbindService();
		
		try {
			
			Intent upnpServiceIntent = new Intent(this, UpnpNewService.class);
			this.stopService(upnpServiceIntent);
			// playUtil is a static field of UpnpNewService; it is stopped and cleared after the
			// service is asked to stop, and any failure is only printed.
			if(UpnpNewService.playUtil != null){
				Log.e(TAG, "stopDlnaService-1");
				UpnpNewService.playUtil.stopDLNA();
				UpnpNewService.playUtil = null;
				Log.e("UPNPNewService", "stop UpnpNewService in SocketService.OnDestroy method");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The SSDP broadcaster leaves its loop after at most one 2 s sleep and then sends its bye
		// packets; the other threads are only interrupted.
		if(ssdp!=null)
			ssdp.StopRunning();
		if(ssdpSocket!=null)
			ssdpSocket.interrupt();
		if(descServer!=null)
			descServer.interrupt();
		if(commandThread!=null)
			commandThread.interrupt();
		// The receiver was registered only when isServiceStart became true, and unregistering a
		// receiver that was never registered throws.
		if(isServiceStart)
			unregisterReceiver(mediaReceiver);
		try{
			MediaManager.MediaInstance().stop();
			MediaManager.MediaInstance().reset();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	/**
	 * Checks up to 30 running services for the exact class name below; that name is in a different
	 * package from this class, so this service doesn't match itself.
	 */
	private boolean isHDWorked(){
		boolean isWork = false;
		ArrayList<ActivityManager.RunningServiceInfo> runnings = (ArrayList<ActivityManager.RunningServiceInfo>) ((ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(30);
		for (int i = 0; i < runnings.size();i++){
			if (runnings.get(i).service.getClassName().toString().equals("com.prirofen.tuzi.remote.SocketService")){
				isWork = true;
				break;
			}
		}
		return isWork;
	}
	/**
	 * On "start" it tells the current media screen to stop or reset: audio gets 0, image 2, video
	 * VideoCommand.Stop. A NULL media type or a missing handler sends nothing, and "ok" does
	 * nothing.
	 */
	class MediaContractReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String command = intent.getStringExtra("command");
			if (command.equalsIgnoreCase("start")) {
				if(PrirofenHelperApplication.currentMediaType != CurrentMediaType.NULL){
					//如果是音乐
					if(PrirofenHelperApplication.currentMediaType == CurrentMediaType.AUDIO){
						//get audio statue
						if(PrirofenHelperApplication.getInstance().audioHandler != null){
							PrirofenHelperApplication.getInstance().audioHandler.sendEmptyMessage(0);
						}
					}else if(PrirofenHelperApplication.currentMediaType == CurrentMediaType.IMG){
						if(PrirofenHelperApplication.getInstance().bimaphandler != null){
							PrirofenHelperApplication.getInstance().bimaphandler
									.sendEmptyMessage(2);
						}
					}else if(PrirofenHelperApplication.currentMediaType == CurrentMediaType.VIDEO){
						if(PrirofenHelperApplication.getInstance().videoHandler != null){
							PrirofenHelperApplication.getInstance().videoHandler.sendEmptyMessage(VideoCommand.Stop);
						}
						
						
					}
				}
			} else if (command.equalsIgnoreCase("ok")) {

			}
		}
		
	}
	class MainSocketThread extends Thread  {
		ServerSocket socketServer;
		/**
		 * Read once, when the thread is constructed in onStart.
		 */
		int port = PrirofenHelperApplication.getInstance().sharePort;
		@Override
		public void run() {
			try {
				try{
					socketServer = new ServerSocket(port);
				}catch(Exception e){
					Log.e("MainSocketThread", e.getMessage());
					// The fallback binds 20720 on the local address with a backlog of 100 and
					// saves the port, so other code reading sharePort sees the port actually
					// bound.
					port = 20720;
					PrirofenHelperApplication.getInstance().sharePort = 20720;
					socketServer = new ServerSocket(port, 100,CommonUtil.getLocalInetAddress());
				}
				
				// Loops until stopThread sets stopService; a closed server socket makes accept
				// throw and leaves through the outer catch.
				while (!stopService) {
					Log.e("SocketService", "share main thread is started");
					Socket socket = socketServer.accept();
					try {
						InputStream in = socket.getInputStream();
						OutputStream os = socket.getOutputStream();
						// A single read of at most 512 bytes; unused bytes stay zero, so the last
						// field carries trailing NUL characters that trim removes before parseInt.
						// Example: "a##audio##u##12345" gives name a, type audio, url u and size
						// 12345.
						byte[] request = new byte[512];
						in.read(request);
						String fileinfo = "" + new String(request);
						String[] fileinfoArray = fileinfo.split("##");
						// Message 4 broadcasts the share-start action for every request, before
						// the request is checked.
						handler.sendEmptyMessage(4);
						// Anything other than exactly four fields gets no reply, and the socket is
						// simply closed in finally.
						if (fileinfoArray.length == 4) {
							String fileName = fileinfoArray[0];
							String fileType = fileinfoArray[1];
							String fileurl = fileinfoArray[2];
							int fileSize = Integer.parseInt(fileinfoArray[3].trim());
							if (fileType.equalsIgnoreCase("img")) {
								os.write("OK\r\n".getBytes());
								os.flush();
								// The download runs on its own daemon thread, so the accept loop
								// can take the next request right away.
								ImageThread imgThread = new ImageThread(fileurl,fileSize);
								imgThread.setDaemon(true);
								imgThread.start();

							} else if (fileType.equalsIgnoreCase("audio")) {
								// With no audio screen yet, AudioActivity is started, and an
								// existing one gets message 6 instead; playback itself begins on
								// the main thread through MyHandler case 1.
								if (PrirofenHelperApplication.getInstance().audioHandler == null) {
									Intent screenIntent = new Intent(
											SocketService.this,
											AudioActivity.class);
									screenIntent
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(screenIntent);
								} else {
									PrirofenHelperApplication.getInstance().audioHandler
											.sendEmptyMessage(6);
								}
								os.write("OK\r\n".getBytes());
								os.flush();
								Message msg = Message.obtain();
								msg.obj = new ShareAudioModel(fileName, fileurl);
								msg.what = 1;
								handler.sendMessage(msg);

							} else if (fileType.equalsIgnoreCase("video")) {
								// Video only gets the OK reply here; MyHandler case 2 opens
								// VideoActivity with the URL.
								os.write("OK\r\n".getBytes());
								os.flush();
								Message msg = Message.obtain();
								msg.obj = fileurl;
								msg.what = 2;
								handler.sendMessage(msg);
							} else {
								os.write("No Support\r\n".getBytes());
								os.flush();
								os.close();
								socket.close();
							}
						}
					} catch (IOException | NumberFormatException e) {
						// one phone's broken or unreadable request ends only its own connection
						Log.e("MainSocketThread", "share request failed: " + e);
					} finally {
						// Every accepted socket is closed once its reply is written or its request
						// fails.
						socket.close();
					}
				}
			} catch (IOException e) {
			}
		}
		/**
		 * Setting the flag alone wouldn't wake a thread blocked in accept, so the server socket is
		 * closed too.
		 */
		public void stopThread(){
			stopService = true;
			try{
				socketServer.close();
				this.interrupt();
			}catch(IOException ex){
				
			}
		}
	}
	/**
	 * Shows one shared image: it prepares the image screen, downloads the file and posts the
	 * decoded bitmap, which may be null, to bimaphandler as message 0.
	 */
	class ImageThread extends Thread{
		private String url;
		private int fileSize;
		public ImageThread(String url,int size){
			this.url = url;
			this.fileSize = size;
		}
		@Override
		public void run() {
			//img start
			PrirofenHelperApplication.currentMediaType = CurrentMediaType.IMG;
			// With no image screen yet, starts ImageActivity and blocks until the application
			// reports its handler; otherwise it sends 5 to the existing screen.
			if(PrirofenHelperApplication.getInstance().bimaphandler==null){
				Intent screenIntent = new Intent(SocketService.this,ImageActivity.class);
				screenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(screenIntent);
				PrirofenHelperApplication.getInstance().waitForBimaphandler();
			}else{
				PrirofenHelperApplication.getInstance().bimaphandler.sendEmptyMessage(5);
			}
			Bitmap bitmap = getHttpBitmap(url);
			Message msg = Message.obtain();
			msg.obj = bitmap;
			msg.what = 0;
			// The handler is read again because the screen may have gone away during the download.
			if(PrirofenHelperApplication.getInstance().bimaphandler!=null){
				PrirofenHelperApplication.getInstance().bimaphandler.sendMessage(msg);
			}
		}
		
		
		/**
		 * Returns null when the URL is bad, the connection fails or the bytes don't decode. Non-IO
		 * failures, such as a malformed URL that leaves myFileUrl null, also send message 6 to
		 * bimaphandler.
		 */
		private Bitmap getHttpBitmap(String url) {
			URL myFileUrl = null;
			Bitmap bitmap = null;
			try {
				myFileUrl = new URL(url);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			try {
				Log.e("SocketService", "before load image url :" + myFileUrl);
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				// A value of 0 means the connect waits without limit; this blocks only this daemon
				// thread, not the accept loop.
				conn.setConnectTimeout(0);
				conn.setDoInput(true);
				conn.connect();
				
				InputStream is = conn.getInputStream();
				byte[] readStream = this.readStream(is,fileSize);
				BitmapFactory.Options options = new BitmapFactory.Options();
	            options.inDensity = 4;
	            options.inScaled = false;	        	
	        	// Subsampling uses the size the phone announced, not the bytes read: 4,000,000
	        	// gives 6, 500,000 gives 4, and 300,000 or less decodes at full size.
	        	if(fileSize>3000000)
	        		options.inSampleSize = 6;
	        	else if(fileSize>300000)
	        		options.inSampleSize = 4;
                bitmap = BitmapFactory.decodeByteArray(readStream, 0, readStream.length,options);
			} catch (IOException e) {
				e.printStackTrace();
			}catch(Exception e){
				if(PrirofenHelperApplication.getInstance().bimaphandler!=null){
					PrirofenHelperApplication.getInstance().bimaphandler.sendEmptyMessage(6);
				}
			}
			return bitmap;
		}
		/**
		 * Reads the whole body in 2 KB chunks, posting message 5 after each chunk with the bytes
		 * so far in arg1 and the announced size in arg2. Example: 5000 bytes read in full chunks
		 * report 2048, 4096 and 5000; both streams are closed at the end.
		 */
		public byte[] readStream(InputStream inStream,int fileSize) throws Exception {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024*2];
			int len = -1;
			int totalLen = 0;
			while ((len = inStream.read(buffer)) != -1) {
				totalLen += len;
				if(PrirofenHelperApplication.getInstance().bimaphandler!=null){
					Message msg = Message.obtain();
					msg.what = 5;
					msg.arg1 = totalLen;
					msg.arg2 = fileSize;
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
	 * Turns socket-thread messages into work on the main thread: 0 stores a bitmap and opens
	 * ImageActivity, 1 loads audio into the shared player, 2 opens VideoActivity, 3 broadcasts
	 * stop and 4 broadcasts share start.
	 */
	class MyHandler extends Handler {
		private Context _context;

		public MyHandler(Context context) {
			_context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.e("Image", "====image come");
				PrirofenHelperApplication.currentMediaType = CurrentMediaType.IMG;
				Bitmap bitmap = (Bitmap) msg.obj;
				PrirofenHelperApplication.getInstance().bitmap = bitmap;
				Intent screenIntent = new Intent(SocketService.this,
						ImageActivity.class);
				screenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(screenIntent);
				break;
			case 1:
				audioModel = (ShareAudioModel)msg.obj;
				try{
					// Reset first, because MediaPlayer accepts setDataSource only in its idle
					// state, whatever state the previous track left behind; a failed reset is
					// ignored.
					MediaManager.MediaInstance().reset();
					}catch(Exception ex){}
					try {
						MediaManager.MediaInstance().setDataSource(audioModel.getPath());
						// prepareAsync returns at once, and onPrepared later hands audioModel to
						// the audio screen.
						MediaManager.MediaInstance().prepareAsync();
					} catch (Exception e) {
						Toast.makeText(_context, "无法加载音乐，请关闭程序，重新试试", Toast.LENGTH_LONG).show();
					}
				break;
			case 2:
				PrirofenHelperApplication.currentMediaType = CurrentMediaType.VIDEO;
				String filePath = (String) msg.obj;
				Intent intent = new Intent(SocketService.this,
						VideoActivity.class);
				// VideoActivity receives these two extras.
				intent.putExtra("command", "start");
				intent.putExtra("video_url", filePath);
				Log.e("SocketService", "video_url " + filePath);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case 3:// 退出
				Intent stopintent = new Intent(MediaCommandController.vedioCast);
				stopintent.putExtra("command", "stop");
				sendBroadcast(stopintent);
				break;
			case 4:
				Intent shareStartIntent = new Intent(shareMediaStartAction);
				shareStartIntent.putExtra("command", "start");
				sendBroadcast(shareStartIntent);
				break;
			}
		}
	}

	
	class PlayerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (PrirofenHelperApplication.getInstance().output != null) {
				try {
					Log.e("SocketService", "PlayerReceiver stop");
					PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format("{\"command\":\"%s\"}", "stop"));
				} catch (CharacterCodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					Log.e("PlayerReceiver", "不能发现关闭指令");
				}
			}
		}

	}
	/**
	 * Callback for remoteExceptionHandler and controllHandler: maps RemoteExceptionTag values to
	 * toasts and ignores other codes. Returning false lets the Handler's own handleMessage run
	 * afterwards.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		
		switch(msg.what){
		case RemoteExceptionTag.COMMANDSERVICE:
			Toast.makeText(this, "控制服务不能打开", Toast.LENGTH_LONG).show();
			break;
		case RemoteExceptionTag.SSDPSERVICE:
			Toast.makeText(this, "设备发现服务关闭", Toast.LENGTH_LONG).show();
			break;
		case RemoteExceptionTag.RemoteClosed:
			Toast.makeText(this, "手机端已经断开", Toast.LENGTH_LONG).show();
			break;
		}
		
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "播放出错", Toast.LENGTH_LONG).show();
		// Returning true marks the error as handled, so MediaPlayer doesn't go on to call
		// onCompletion.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Runs only while a phone's output stream exists: the audio screen gets message 0 and the
		// phone gets the completed JSON, and write failures are ignored.
		if(PrirofenHelperApplication.getInstance().output != null){
			String format = "{\"command\":\"completed\",\"type\":\"audio\"}";
			if(PrirofenHelperApplication.getInstance().audioHandler != null)
				PrirofenHelperApplication.getInstance().audioHandler.sendEmptyMessage(0);
			try {
				Log.e("SocketService", String.format(format));
				PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format(format));
			} catch (CharacterCodingException e) {
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Sends message 5 with the prepared audioModel; if the audio screen hasn't registered its
		// handler yet, nothing is sent.
		if(PrirofenHelperApplication.getInstance().audioHandler != null){
			Message msg = Message.obtain();
        	msg.what = 5;
        	msg.obj  = audioModel;
        	PrirofenHelperApplication.getInstance().audioHandler.sendMessage(msg);
        }
	}

}
