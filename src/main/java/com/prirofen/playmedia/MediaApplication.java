/*
 * Process-wide state through which the playback service and the video and image screens find each
 * other. Screens register their Handlers and VideoView here, and the service reads them to route
 * commands and answer status queries. It also caches the last known duration, position and seek
 * time. instance is assigned only in getInstance, so the object returned is one made with new, not
 * the Application the platform creates.
 */
package com.prirofen.playmedia;

import android.app.Application;
import android.os.Handler;

import com.prirofen.tuzihelper.service.play.VideoView;

public class MediaApplication extends Application{
	
	/**
	 * Each stays null until a screen registers one; the service checks for null before sending to
	 * the video and image handlers.
	 */
	private Handler videoHandler = null;
	private Handler imageHandler = null;
	private Handler upnpImageHandler = null;
	private VideoView videoView;
	private static MediaApplication instance;
	private boolean isPlaying;
	private boolean isMute;
	private boolean isPause;
	private boolean isVideo;
	
	/**
	 * Last known duration and position cached by the service, with seekTime holding the last
	 * requested seek; all start at 0.
	 */
	private int movieDuration = 0;
	private int movieCurrentPosition = 0;
	private int seekTime = 0;
	
	public boolean isVideo() {
		return isVideo;
	}
	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
	
	public boolean isMute() {
		return isMute;
	}
	public void setMute(boolean isMute) {
		this.isMute = isMute;
	}
	public boolean isPause() {
		return isPause;
	}
	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}
	
	
	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static MediaApplication getInstance(){
		if(instance == null){
			instance = new MediaApplication();
		}
		return instance;
	}
	
	public Handler getVideoHandler() {
		return videoHandler;
	}
	public void setVideoHandler(Handler videoHandler) {
		this.videoHandler = videoHandler;
	}
	public Handler getImageHandler() {
		return imageHandler;
	}
	public void setImageHandler(Handler imageHandler) {
		this.imageHandler = imageHandler;
	}
	public boolean isPlaying() {
		return isPlaying;
	}
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}
	public VideoView getVideoView() {
		return videoView;
	}
	public void setVideoView(VideoView videoView) {
		this.videoView = videoView;
	}
	
	public int getMovieDuration() {
		return movieDuration;
	}
	public void setMovieDuration(int movieDuration) {
		this.movieDuration = movieDuration;
	}
	public int getMovieCurrentPosition() {
		return movieCurrentPosition;
	}
	public void setMovieCurrentPosition(int movieCurrentPosition) {
		this.movieCurrentPosition = movieCurrentPosition;
	}
	public int getSeekTime() {
		return seekTime;
	}
	public void setSeekTime(int seekTime) {
		this.seekTime = seekTime;
	}
	public Handler getUpnpImageHandler() {
		return upnpImageHandler;
	}
	public void setUpnpImageHandler(Handler upnpImageHandler) {
		this.upnpImageHandler = upnpImageHandler;
	}
	
}
