/*
 * Forwards the extras of a qualifying broadcast unchanged to a new player activity.
 */
package com.prirofen.tuzihelper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirofen.tuzihelper.service.base.Contant;

/**
 * The manifest (static) receiver of com.prirofen.tuzibroadcast.video: while no player is open
 * (Contant.isUsedStaicBroadcast) a broadcast with a url starts the player with its extras.
 * An open player receives the broadcast itself.
 */
public class VideoStaticReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra("url");
		// A null or empty url, or a false flag, means the broadcast is ignored with no effect.
		if (Contant.isUsedStaicBroadcast && url != null && !url.equals("")) {
			Intent player = new Intent(context, NewTuziPlayerActivity.class);
			player.putExtras(intent.getExtras());
			// NEW_TASK is required because the receiver's context is not an Activity.
			player.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(player);
		}
	}
}
