/*
 * Player contract for the object MediaRender gives to its AV-transport and rendering-control
 * services. It covers state queries returning jUPnP model objects, URI and metadata setters,
 * transport commands, and volume and mute control.
 */
package com.prirofen.mediarender;

import java.net.URI;

import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.VolumeDBRange;

public interface TuziPlayer
{

	void playerPrepared();
	void setWantPlayIpAddress(String ipAddress);
	/**
	 * 获取视频的总时间
	 */
	MediaInfo getCurrentMediaInfo();
	/**
	 * 停止时使用
	 */
	void stopCompleted();
	/**
	 * 获取当前的播放状态
	 */
	TransportInfo getCurrentTransportInfo();
	/**
	 * 获取当前播放的信息
	 */
	PositionInfo getCurrentPositionInfo();
	/**
	 * 获取当前支持的控制命令
	 */
	TransportAction[] getCurrentTransportActions();
	/**
	 * 获取到要播放的url
	 * @param currentURI
	 */
	void setURI(URI currentURI);
	
	void setMediaData(String currentURIMetaData);
	
	void stop();
	
	void pause();
	
	void play();
	
	/**
	 * The AV-transport seek action passes its target string here unparsed, and only while playing.
	 */
	void seekTo(String target);
	
	VolumeDBRange getVolumeDBRange();
	
	/**
	 * 	获取音量
	 */
	int getVolume();
	void setVolume(int volume);
	
	void setMute(boolean desiredMute);
	

}
