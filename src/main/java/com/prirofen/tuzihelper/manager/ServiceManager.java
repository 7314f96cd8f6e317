/*
 * Stops a service named by an Intent, logging instead of throwing when the system refuses the
 * request.
 */
package com.prirofen.tuzihelper.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 服务管理器
 */
public class ServiceManager {
	private static final String TAG = "ServiceManager";

	/**
	 * 停止 intent 指定组件的服务；无权停止别的应用的服务时只记日志
	 */
	public void stopRunningService(Context context, Intent intent) {
		try {
			context.stopService(intent);
		} catch (SecurityException e) {
			// Only SecurityException is caught; any other exception from stopService reaches the
			// caller.
			Log.w(TAG, "stopRunningService()--->>>" + intent.getComponent() + " " + e.getMessage());
		}
	}
}
