/*
 * Looks up six key codes for a channel in a properties resource and keeps the standard media key
 * codes when the lookup fails.
 */
package com.prirofen.tuzihelper.service.base;

import android.content.Context;
import android.view.KeyEvent;

import com.prirofen.tuzihelper.R;

import java.io.InputStream;
import java.util.Properties;

/**
 * Player shortcut keys of the remote of a channel, read from R.raw.myremoter
 * (channel=FF,REW,NEXT,PRV,PAUSE,STOP). A channel not in the file uses "generic".
 */
public class MYKeyCode {
	private String currentChannel;
	private int KEY_FF = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
	private int KEY_REW = KeyEvent.KEYCODE_MEDIA_REWIND;
	private int KEY_NEXT = KeyEvent.KEYCODE_MEDIA_NEXT;
	private int KEY_PRV = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
	private int KEY_PAUSE = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
	private int KEY_STOP = KeyEvent.KEYCODE_MEDIA_STOP;

	public MYKeyCode(Context context, String channel) {
		currentChannel = channel;
		try {
			Properties remoters = new Properties();
			InputStream in = context.getResources().openRawResource(R.raw.myremoter);
			try {
				remoters.load(in);
			} finally {
				in.close();
			}
			// A channel missing from the file falls back to generic. If generic is also missing,
			// keys is null, split throws, and all the defaults remain.
			String keys = remoters.getProperty(channel, remoters.getProperty("generic"));
			// Values must be decimal ints in the order of the fields below; for example,
			// x=1,2,3,4,5,6 gives KEY_FF 1 and KEY_STOP 6.
			String[] codes = keys.split(",");
			// Codes are assigned one by one. If a later entry is bad, or there are fewer than six,
			// the codes already parsed stay and the rest keep their defaults.
			KEY_FF = Integer.parseInt(codes[0].trim());
			KEY_REW = Integer.parseInt(codes[1].trim());
			KEY_NEXT = Integer.parseInt(codes[2].trim());
			KEY_PRV = Integer.parseInt(codes[3].trim());
			KEY_PAUSE = Integer.parseInt(codes[4].trim());
			KEY_STOP = Integer.parseInt(codes[5].trim());
		} catch (Exception e) {
			// the generic media keys stay
			e.printStackTrace();
		}
	}

	public String getCurrentChannel() {
		return currentChannel;
	}

	public int getKEY_FF() {
		return KEY_FF;
	}

	public int getKEY_REW() {
		return KEY_REW;
	}

	public int getKEY_NEXT() {
		return KEY_NEXT;
	}

	public int getKEY_PRV() {
		return KEY_PRV;
	}

	public int getKEY_PAUSE() {
		return KEY_PAUSE;
	}

	public int getKEY_STOP() {
		return KEY_STOP;
	}
}
