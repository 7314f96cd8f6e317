/*
 * Static checks on the device's active network: whether one is available, and whether it is Wi-Fi.
 */
package com.prirofen.tuzihelper.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	public static boolean isNetworkConnected(Context ctx) {
		NetworkInfo networkInfo = null;
		ConnectivityManager conManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = conManager.getActiveNetworkInfo();
		// With no active network this returns false; otherwise the result is that network's
		// availability flag.
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		} else {
			return false;
		}
	}

	public static boolean isWifi(Context context){
		// Returns false for a null context or when there is no active network.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				if(ConnectivityManager.TYPE_WIFI==mNetworkInfo.getType()){
					return true;
				}else{
					return false;
				}
			}
		}
		return false;
	}
}
