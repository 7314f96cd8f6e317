/*
 * Builds the JSON "bye" announcement with the name "tuziTV", the local IP taken at construction
 * and a reason code. The byte is formatted with %s, so reason 3 appears as "reason":"3".
 */
package com.prirofen.tuzihelper.service.remote;

import com.prirofen.tuzihelper.service.util.CommonUtil;

public class ServerBye extends SsdpBase{
	private String format = "{\"cmd\":\"bye\",\"name\":\"%s\",\"addr\":\"%s\",\"other\":\"%s\",\"reason\":\"%s\"}";
	private byte reason;

	public ServerBye(byte reason){
		deviceName ="tuziTV";
		deviceAddress =CommonUtil.getLocalIpAddress();
		this.reason =reason;
	}

	@Override
	public String toString(){
		return String.format(format, deviceName,deviceAddress,"", reason);

	}
}
