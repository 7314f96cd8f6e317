/*
 * Advertises a _raop._tcp service over multicast DNS through JmDNS, named "MAC@device" with a
 * fixed TXT record, and stop() withdraws it and shuts JmDNS down.
 */
package com.prirofen.playmedia.audio;

import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class BonjourEmitter {
	JmDNS dns;

	public BonjourEmitter(String deviceName, String macAddress, int port) throws IOException {
		// Without a MAC, six random bytes (0–254) become unpadded hex, so 10 gives "A" and the
		// result may be shorter than twelve characters.
		if( macAddress == null ) {
			macAddress = "";
			for(int i=0;i<6;i++) {
				macAddress += Integer.toHexString((int)(255*Math.random())).toUpperCase();
			}
		}
		
		ServiceInfo info;
		info = ServiceInfo.create(macAddress+"@"+deviceName+"._raop._tcp.local", macAddress+"@"+deviceName, port, "tp=UDP sm=false sv=false ek=1 et=0,1 cn=0,1 ch=2 ss=16 sr=44100 pw=false vn=3 txtvers=1");

		// One JmDNS on the loopback address only (JmmDNS would announce on every interface).
		dns = JmDNS.create(InetAddress.getByName("localhost"));
		try {
			// Registration waits one second after JmDNS is created.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace(System.err);
		}
		dns.registerService(info);
	}

	public void stop() throws IOException {
		dns.unregisterAllServices();
		dns.close();
	}
}
