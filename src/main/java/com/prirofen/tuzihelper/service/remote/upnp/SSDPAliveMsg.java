/*
 * Builds SSDP "ssdp:alive" NOTIFY messages that announce this device over multicast. The
 * constructor fixes the LOCATION URL, which points at the description document on port
 * SSDP.DesPoint of the given IP, and fills the OS token of the SERVER header. The three string
 * methods share the same HOST, NTS, cache, LOCATION and SERVER lines. They differ only in the NT
 * and USN pair: a ConnectionManager service, an MS content directory service, or the root device.
 */
package com.prirofen.tuzihelper.service.remote.upnp;

import com.prirofen.tuzihelper.PrirofenHelperApplication;

public class SSDPAliveMsg {
	private String SERVER = "SERVER: OS/${OS} UPnP/1.0 acmecast/1.0";
	private String location=null; 
	
	public SSDPAliveMsg(String ip,String server){
		location="http://"+ip+":"+SSDP.DesPoint+"/tuzihd_des.xml";
		String model = PrirofenHelperApplication.model;    
		if(model.length()>6){
			model=PrirofenHelperApplication.model.substring(0,5);
		}
		String mac = PrirofenHelperApplication.mac;
		String[] macParts = mac.split(":");
		// Only the ${OS} token is replaced; the rest of the SERVER line stays fixed.
		SERVER = SERVER.replace("${OS}", "TuziHD");
	}

	static final String NT="NT:urn:schemas-upnp-org:service:ConnectionManager:1";
	static final String USN="USN:uuid:00000000-0000-0000-0000-000000000000::urn:schemas-upnp-org:service:ConnectionManager:1";
	static final String MSNT="NT: urn:schemas-microsoft-com:service:MSContentDirectory:1";
	static final String MSUSN="USN:uuid:00000000-0000-0000-0000-000000000000::urn:schemas-microsoft-com:service:MSContentDirectory:1";

	static final String NTS="NTS:ssdp:alive";
	
	static final String HOST="HOST:239.255.255.250:1900";
	
	/**
	 * Receivers drop the announcement after 1801 seconds unless it is repeated.
	 */
	static final String CACHE="CACHE-CONTROL:max-age=1801";
	/**
	 * Cache-Control: max-age=seconds until advertisement expiration
	 */
	
	
	int mMX=3;
	
	/**
	 * MX: seconds to delay response
	 */
	
	String mST;

	public int getmMX() {
		return mMX;
	}

	public void setmMX(int mMX) {
		this.mMX = mMX;
	}

	public String getmST() {
		return mST;
	}

	public void setmST(String mST) {
		this.mST = mST;
	}
	
	@Override
	public String toString() {
		StringBuilder content = new StringBuilder();
		// Each header ends with CRLF, and a blank line ends the message, as the HTTP-over-UDP
		// framing of SSDP requires.
		content.append("NOTIFY * HTTP/1.1").append("\r\n");
		content.append(HOST).append("\r\n");
		content.append(NTS).append("\r\n");
		content.append(CACHE).append("\r\n");
		content.append("LOCATION:"+location).append("\r\n");
		content.append(NT).append("\r\n");
		content.append(USN).append("\r\n");
		
		content.append(SERVER).append("\r\n");
		content.append("\r\n");
		return content.toString();
	}
	
	public String toMSString() {
		StringBuilder content = new StringBuilder();
		content.append("NOTIFY * HTTP/1.1").append("\r\n");
		content.append(HOST).append("\r\n");
		
		content.append(NTS).append("\r\n");
		content.append(CACHE).append("\r\n");
		content.append("LOCATION:"+location).append("\r\n");
		content.append(MSNT).append("\r\n");
		content.append(MSUSN).append("\r\n");
		
		content.append(SERVER).append("\r\n");
		content.append("\r\n");
		return content.toString();
	}
	
	/**
	 * Announces the device itself through the fixed upnp:rootdevice NT and USN rather than
	 * announcing one of its services.
	 */
	public String toRootDevice() {
		StringBuilder content = new StringBuilder();
		content.append("NOTIFY * HTTP/1.1").append("\r\n");
		content.append(HOST).append("\r\n");
		content.append(NTS).append("\r\n");
		content.append(CACHE).append("\r\n");
		content.append("LOCATION:"+location).append("\r\n");
		
		
		content.append("NT:upnp:rootdevice").append("\r\n");//root device
		content.append("USN:uuid:00000000-0000-0000-0000-000000000000::upnp:rootdevice").append("\r\n");//root device
		
		
		content.append(SERVER).append("\r\n");
		content.append("\r\n");
		return content.toString();
	}
}
