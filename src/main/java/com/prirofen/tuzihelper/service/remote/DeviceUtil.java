package com.prirofen.tuzihelper.service.remote;

import android.content.Context;
import android.media.AudioManager;

import com.prirofen.playmedia.util.Log;

public class DeviceUtil {
	public static int getDeviceVolume(Context ctx) {
		AudioManager mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		int mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		return mVolume;
	}
	
	public static int getDeviceMaxVolume(Context ctx) {
		AudioManager mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		int mVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return mVolume;
	}
	
	public static void setDeviceVolume(Context ctx, int value) {
		AudioManager mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// -1 and -2 step the current volume up or down by 2. Any other value is treated as
		// absolute.
		boolean isStep = value == -1 || value == -2;
		if(value == -1){
			value = currentVolume + 2;
		}else if(value==-2){
			value = currentVolume -2;
			if(value<=0){
				value = 0;
			}
		}
		if (value>maxVolume) {
			value = maxVolume;
		}
		// Absolute values below the maximum are multiplied by 6 before being set. For example, with
		// max 15, a value of 2 becomes 12, while 15 stays 15. Steps are already on the device scale.
		if (!isStep && value<maxVolume) {
			value = value*6;
			Log.e("dev-->setVolume=", value + "");
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
	}
}
