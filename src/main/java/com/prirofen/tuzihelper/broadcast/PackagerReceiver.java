/*
 * Reacts to package install, removal and replacement broadcasts. An added package also starts
 * AppInstallService. Each broadcast is then reported through ActivityMyApp's send_statistics with
 * a short action label, which stays empty for any other action.
 */
package com.prirofen.tuzihelper.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prirofen.tuzihelper.ActivityMyApp;
import com.prirofen.tuzihelper.service.AppInstallService;

/**
 * 主要用于接收发包变更的信息
 * 
 */
public class PackagerReceiver extends BroadcastReceiver {
	public final String mTAG = "PackagerReceiver";
	/**
	 * Counts the broadcasts handled by this receiver instance, and only shows up in the log.
	 */
	int receiveCount = 0;
	@Override
	public void onReceive(Context context, Intent intent){
		receiveCount++;
		String action = "";
		String packageName = intent.getDataString();
		Log.i(mTAG, "onReceive action:"+action+"\npackageName:"+packageName);
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			action = "install";
			Intent serviceIntent = new Intent(context, AppInstallService.class);
			// The value passed on is the broadcast's full data string, a package: URI, not a bare
			// package name.
			serviceIntent.putExtra("packgeName", packageName);
			context.startService(serviceIntent);
			Log.d("APPinstall", "安装的应用包名为"+packageName);
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			action = "uninstall";
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
			action = "replaced";
		}
		Log.d("receiver", "接受到的action"+action+"~~~~~"+receiveCount);
		ActivityMyApp.getInstance().send_statistics(action, packageName,
				context);
	};

}
