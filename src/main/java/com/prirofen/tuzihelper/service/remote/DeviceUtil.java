/*
 * Reads and sets the music stream volume through AudioManager; setDeviceVolume also accepts -1 and
 * -2 as steps of two up or down.
 */
package com.prirofen.tuzihelper.service.remote;

import android.content.Context;
import android.media.AudioManager;

public class DeviceUtil {
	public static int getDeviceVolume(Context ctx) {
		AudioManager mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	public static int getDeviceMaxVolume(Context ctx) {
		AudioManager mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	public static void setDeviceVolume(Context ctx, int value) {
		AudioManager mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// E.g. current 14, max 15: -1 gives 16, capped to 15; current 1 with -2 gives -1, raised
		// to 0. Other values are capped only at the top.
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
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
	}
}
