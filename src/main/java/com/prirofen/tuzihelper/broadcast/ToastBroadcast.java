/*
 * Shows a short toast with the text carried under TOAST_TAG when a broadcast with TOAST_ACTION
 * arrives; any other action is ignored.
 */
package com.prirofen.tuzihelper.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class ToastBroadcast extends BroadcastReceiver {
	// extra 中保存提示内容的键
	public static final String TOAST_TAG = "toast";
	public static final String TOAST_ACTION = "com.prirofen.tuzihelper.toast_action";

	@Override
	public void onReceive(Context context, Intent intent) {
		// equals is called on getAction(), so the intent must carry an action.
		if (intent.getAction().equals(TOAST_ACTION)) {

			String content = intent.getStringExtra(TOAST_TAG);
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
		}

	}

}
