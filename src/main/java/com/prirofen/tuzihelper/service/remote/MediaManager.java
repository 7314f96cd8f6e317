/*
 * Lazily creates one shared MediaPlayer on the first call and returns it afterwards.
 */
package com.prirofen.tuzihelper.service.remote;

import android.media.MediaPlayer;

public class MediaManager {
	private static MediaPlayer mediaPlayer;

	public static MediaPlayer MediaInstance() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} 
		return mediaPlayer;
	}

}
