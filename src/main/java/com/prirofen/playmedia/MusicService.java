/*
 * onStart reads the name, mac and port extras and, on a new thread, replaces the current
 * BonjourEmitter with a new one. onDestroy sets a flag and withdraws the announcement on another
 * thread. Both threads lock the service, so an announcement and a withdrawal never run at the same
 * time.
 */
package com.prirofen.playmedia;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.prirofen.playmedia.audio.BonjourEmitter;
import com.prirofen.playmedia.util.Log;

import java.io.IOException;

/**
 * AirPlay audio: announces the receiver as "&lt;mac&gt;@&lt;name&gt;._raop._tcp" on the port the native
 * receiver streams audio on, and withdraws it when stopped. The audio itself is the native
 * receiver's.
 */
public class MusicService extends Service {
	private static final String TAG = "MusicService";

	private BonjourEmitter emitter;
	/**
	 * Once set, it is never cleared, so a start thread that gets the lock after destroy returns
	 * without announcing.
	 */
	private boolean isDestroyed = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null) {
			return;
		}
		final String name = intent.getStringExtra("name");
		final String mac = intent.getStringExtra("mac");
		// A missing port extra gives 0.
		final int port = intent.getIntExtra("port", 0);
		// The announcement takes a second and uses the network, so it runs off the main thread. A
		// new start replaces the previous announcement.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (MusicService.this) {
					stopEmitter();
					if (isDestroyed) {
						return;
					}
					try {
						// If this throws, emitter stays null, because stopEmitter has already
						// cleared it.
						emitter = new BonjourEmitter(name, mac, port);
						Log.i(TAG, "announced " + mac + "@" + name + " on port " + port);
					} catch (IOException e) {
						Log.e(TAG, "announce failed: " + e);
					}
				}
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (MusicService.this) {
					isDestroyed = true;
					stopEmitter();
				}
			}
		}).start();
	}

	/**
	 * Must be called while holding the service lock. The field is cleared even when stop throws,
	 * so a later call does not stop the same emitter again.
	 */
	private void stopEmitter() {
		if (emitter != null) {
			try {
				emitter.stop();
			} catch (IOException e) {
				Log.e(TAG, "withdraw failed: " + e);
			}
			emitter = null;
		}
	}
}
