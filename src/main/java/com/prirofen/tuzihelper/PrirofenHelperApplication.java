/*
 * Application object that holds process-wide shared state. onCreate publishes the instance and a
 * static context, which the lazy getters for ImageKit, HttpConnection and DownloadDatabase then
 * use, so those getters must run after onCreate. Public fields carry handlers, the current socket
 * channel, the output stream and the ports that components share. The class also resolves the
 * key-code channel, fills static device fields, reads a MAC string from a file, writes command
 * lines to the shared stream and schedules a delayed service restart.
 */
package com.prirofen.tuzihelper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;

import com.prirofen.lib.image.ImageKit;
import com.prirofen.mediarender.TuziPlayer;
import com.prirofen.tuzihelper.db.DownloadDatabase;
import com.prirofen.tuzihelper.http.HttpConnection;
import com.prirofen.tuzihelper.network.NetWorkInfo;
import com.prirofen.tuzihelper.service.base.MYKeyCode;
import com.prirofen.tuzihelper.util.AppInfoUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.SocketChannel;

public class PrirofenHelperApplication extends Application {
	public static byte currentMediaType=0;
	private static PrirofenHelperApplication instance;
	public TuziPlayer dlnaPlayer;
	public Handler dlnaPlayerHandler;
	public String ipAddress;
	public MYKeyCode myKeyCode;
	public Handler remoteExceptionHandler;
	public Handler remotePlayerHandler=null;
	public Bitmap bitmap=null;
	public SocketChannel currentChannel=null;
	public String remoteSession="0";
	public Handler bimaphandler=null;
	public OutputStream output=null;
	public Handler controllHandler=null;
	public Handler videoHandler=null;
	public Handler audioHandler=null;
	public boolean heart=false;
	private ApplicationInfo appInfo;
	public int connectionPort=0;
	private DownloadDatabase downloadDatabase;
	public int sharePort=6000;
    public static Context context;
    private static HttpConnection mHttpConnection;
    public static ImageKit mImageKit;

@Override
 public void onCreate() {
	 super.onCreate();
	 // Both statics are set here and stay null until onCreate has run.
	 instance=this;
     context=this;
 }

    public static ImageKit getImageKit() {
        if (mImageKit == null) {
            mImageKit = new ImageKit(context);
        }
        return mImageKit;
    }

    public static HttpConnection getHttpConnection() {
        if (mHttpConnection == null) {
            mHttpConnection = new HttpConnection(context);
        }
        return mHttpConnection;
    }
 
 public void WriteToOutPutStream(String cmd)throws IOException{
		// Locking on the application keeps concurrent commands from interleaving. Each command
		// gets a trailing newline and is flushed at once, and output must already be set.
		synchronized(this){
            output.write((cmd+"\n").getBytes());
			output.flush();
		}
	}
 
 public static PrirofenHelperApplication getInstance() {
		return instance;
	}
	public MYKeyCode getMyKeyCode() {
		return myKeyCode;
	}
	/** Waits up to 30 s for a started ImageActivity's bimaphandler, which comes with its onStart; the progress and the picture go to it. */
	public void waitForBimaphandler() {
		for (int i = 0; i < 300 && bimaphandler == null; i++) {
			try {
				// An interrupt is swallowed and polling continues until the handler appears or the
				// 300 tries run out.
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * 
	 * @Description: 设置MYKeyCode类的实例
	 *               若存在则传入渠道信息
	 *               若不存在则动态提取渠道信息
	 */
	public void setMyKeyCode() {
		String remoterChannel;
		try{ 
			 // Any failure, such as a missing meta-data bundle or REMOTER key, falls through to
			 // "generic".
			 appInfo = this.getPackageManager()
			         .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);  
			 remoterChannel=appInfo.metaData.getString("REMOTER"); 
			 if(remoterChannel.equals("")|| remoterChannel==null)
			 {remoterChannel="generic";}
			}catch(Exception e){
			 remoterChannel="generic"; 
			}
		SharedPreferences   share=getSharedPreferences("CHANNEL", Context.MODE_PRIVATE);
		String channel=share.getString("channel", null);
		// A channel already stored in preferences wins. On the first run the meta-data channel is
		// used and saved, so later runs reuse it even if the meta-data changes.
		if(channel==null||channel.equals("")){
			myKeyCode=new MYKeyCode(this, remoterChannel);
			SharedPreferences  shared=getSharedPreferences("CHANNEL", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor= shared.edit();
			editor.putString("channel", remoterChannel);
			editor.commit();
		}else{
			myKeyCode =new MYKeyCode(this, channel);
		}
	}
	

	
	public static String channel;
    public static String mac;
	public static String model;

	public static String os;
	public static String rom;
	public static String kernel;
	public static void getDeviceInfo(Context context) {
		// One try covers every assignment, so a failure at the CHANNEL lookup leaves model, os,
		// rom and mac unassigned, and the exception is ignored.
		try {
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			channel = (String) applicationInfo.metaData.get("CHANNEL");
			model = Build.MODEL;
			os = Build.VERSION.RELEASE;
			rom = Build.DISPLAY;
			mac=NetWorkInfo.getMacAddress();
		} catch (Exception e) {
			
		}
	}
	/**
	 * Returns the file's first line, or "" if the file is missing or reading fails. An empty file
	 * yields null, because readLine returns null at end of stream.
	 */
	public static String getDeviceMac(String filePath){
		String mac = "";
		BufferedReader macReader = null;
		File file = new File(filePath);
		if (!file.exists()) {
			return "";
		}
		try {
			macReader = new BufferedReader(new FileReader(filePath),32);
			try {
				mac = macReader.readLine();
			} finally {
				// The finally block closes the reader even when readLine throws, before the
				// IOException is turned into "".
				macReader.close();
			}
		} catch (IOException e) {
			mac="";
		}
		return mac;

	}

	public DownloadDatabase getDownloadDatabase() {
		if (downloadDatabase == null) {
			// Built from the static context, so it needs onCreate to have run.
			downloadDatabase = new DownloadDatabase(context);
		}
		return downloadDatabase;
		
	}

	public void prepareToRestartService(){
		// The 4-second wait runs on its own thread so the caller is not blocked; an interrupt
		// during the sleep skips the restart.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(4000);
					AppInfoUtil.startRemoteService();
				} catch (InterruptedException e) {
				}
			}
		}).start();
	}

}
