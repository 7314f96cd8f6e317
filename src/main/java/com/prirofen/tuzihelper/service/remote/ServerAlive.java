/*
 * Builds the JSON "alive" announcement, using the name "tuziTV" and the local IP address taken
 * when the object is constructed.
 */
package com.prirofen.tuzihelper.service.remote;

import com.prirofen.tuzihelper.service.util.CommonUtil;

public class ServerAlive extends SsdpBase{
	private String format ="{\"cmd\":\"alive\",\"name\":\"%s\",\"addr\":\"%s\",\"other\":\"%s\"}";

	public ServerAlive(){
		deviceName ="tuziTV";
		deviceAddress =CommonUtil.getLocalIpAddress();
	}

	@Override
	public String toString(){
		return String.format(format, deviceName,deviceAddress,"");
	}
}
