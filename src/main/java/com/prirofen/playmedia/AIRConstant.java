/*
 * Shared extra keys for play requests and status reports, plus the media type codes read from the
 * type extra.
 */
package com.prirofen.playmedia;

public class AIRConstant {

	public static final String URL = "url";
	public static final String TYPE = "type";
	public static final String COMMAND = "command";
	public static final String TOTALTIME = "total_time";
	public static final String CURRENTTIME = "current_time";
	public static final String ISMediaPlayer = "isMediaPlayer";
	public static final String ISPlaying = "isPlaying";

	/**
	 * VIDEO and IMAGE double as message codes in AirBroadCast; AUDIO is ignored there.
	 */
	public static final int VIDEO = 0;
	public static final int AUDIO = 1;
	public static final int IMAGE = 2;
}
