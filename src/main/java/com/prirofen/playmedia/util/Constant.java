package com.prirofen.playmedia.util;

public class Constant {
	public static boolean IsPlayingVideo=false;
	public static boolean IsPlayingImage=false;
	public static boolean IsPlayingAudio=false;
}
