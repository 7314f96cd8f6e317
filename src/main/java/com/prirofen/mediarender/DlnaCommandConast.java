/*
 * Defines integer codes for starting, stopping, pausing and playing video.
 */
package com.prirofen.mediarender;

public class DlnaCommandConast 
{
	public static int StartVideo = 2;
	public static int StopVideo = 0;
	public static int PauseVideo = 10;
	public static int PlayVideo = 11;
}
