/*
 * Logs media mount, eject, unmount and removal broadcasts together with the storage path, and
 * takes no other action on them.
 */
package com.prirofen.tuzihelper.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class USBReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String path = intent.getData().toString()
				.substring("file://".length());
		Log.d("USBReceiver", "onReceive()--->>>action:" + action
				+ "                 |        path:" + path);
		if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			Log.d("USBReceiver", "USB设备添加-----已挂载");
		} else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
			Log.d("USBReceiver",
					"当用户选择弹出外部的储存媒体，会首先触发这个。如果你的程序读写到外部媒体存储器，你应该监听这个事件来保存和关闭任何打开的文件句柄");
		} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			Log.d("USBReceiver", "USB设备存在-----未挂载");
		} else if (action.equals(Intent.ACTION_MEDIA_REMOVED)) {
			Log.d("USBReceiver", "USB设备拔出-----移除");
		}
		
	}

}
