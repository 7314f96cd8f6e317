/*
 * Builds the SSDP "ssdp:byebye" NOTIFY that withdraws this device's announcement. toString writes
 * only the request line, HOST, NTS, NT and USN. A withdrawal needs no cache time, location or
 * server line.
 */
package com.prirofen.tuzihelper.service.remote.upnp;

public class SSDPByeByeMsg {
	static final String NT="NT:uuid:00000000-0000-0000-0000-000000000000";
	/**
	 * NT header field indicating the uuid of your device
	 */
	
	static final String NTS="NTS:ssdp:byebye";
	
	static final String HOST="HOST:239.255.255.250:1900";
	
	static final String CACHE="CACHE-CONTROL:max-age=1801";
	/**
	 * Cache-Control: max-age=seconds until advertisement expiration
	 */
	
	static final String USN="USN:uuid:00000000-0000-0000-0000-000000000000";
	static final String SERVER= "SERVER:OS/android UPnP/1.0 acmecast-copyright";
	
	int mMX=3;
	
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
		content.append("NOTIFY * HTTP/1.1").append("\r\n");
		content.append(HOST).append("\r\n");
		content.append(NTS).append("\r\n");
		content.append(NT).append("\r\n");
		content.append(USN).append("\r\n");
		// The trailing blank line marks the end of the message for the receiver.
		content.append("\r\n");
		return content.toString();
	}
}
