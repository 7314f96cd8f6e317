/*
 * Static mutable fields with no synchronization hold player state for the whole process; any code
 * can read or reset them.
 */
package com.prirofen.tuzihelper.service.base;

/**
 * Player state shared between the player screen and the DLNA renderer.
 */
public class Contant {
	/**
	 * Starts true, so before anything changes it a broadcast with a url opens the player.
	 */
	public static boolean isUsedStaicBroadcast = true;
	public static boolean isPlayingVideo = false;
	public static int SCREENSTATUS = 0;
	// size of the current video, set by service.play.VideoView
	public static int mVideoWidth = 0;
	public static int mVideoHeight = 0;
	// played time in ms
	public static int PLYYED_TIME = 0;
	public static String T_ID = "";
}
