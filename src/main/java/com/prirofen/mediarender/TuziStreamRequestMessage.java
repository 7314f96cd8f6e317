/*
 * Stream request that also carries a source IP string, stored by setIpaddr and returned by
 * getSourceIp, null until set.
 */
package com.prirofen.mediarender;

import java.net.URI;

import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.UpnpRequest;

public class TuziStreamRequestMessage extends StreamRequestMessage {

	private String ip;
	public TuziStreamRequestMessage(UpnpRequest.Method method, URI uri) {
		super(method, uri);
	}
	
	public void setIpaddr(String ip)
	{
		this.ip = ip;
	}
	
	public String getSourceIp()
	{
		return ip;
	}

}
