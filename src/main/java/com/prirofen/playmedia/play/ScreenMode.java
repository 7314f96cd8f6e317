/*
 * Forwards getScreenMode to the tuzihelper ScreenMode and returns its string unchanged.
 */
package com.prirofen.playmedia.play;

/**
 * The screen mode of the video output; see com.prirofen.tuzihelper.service.play.ScreenMode.
 */
public class ScreenMode {

	public static String getScreenMode() {
		return com.prirofen.tuzihelper.service.play.ScreenMode.getScreenMode();
	}
}
