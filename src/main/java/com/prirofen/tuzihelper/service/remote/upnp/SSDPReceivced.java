/*
 * Builds the unicast "HTTP/1.1 200 OK" replies sent to an SSDP search, one per search target: the
 * ConnectionManager service, the MS content directory service, or the root device. The constructor
 * fixes the LOCATION URL from the given address and SSDP.DesPoint, and fills the OS token of
 * SERVER. Each reply carries the cache time, LOCATION, ST, an empty EXT header, USN and SERVER,
 * and ends with a blank line.
 */
package com.prirofen.tuzihelper.service.remote.upnp;

/**
 * response msg
 *
 */
public class SSDPReceivced {

	static final String ST = "ST:urn:schemas-upnp-org:service:ConnectionManager:1";
	static final String MSST = "ST: urn:schemas-microsoft-com:service:MSContentDirectory:1";
	static final String USN = "USN:uuid:00000000-0000-0000-0000-000000000000::urn:schemas-upnp-org:service:ConnectionManager:1";
	static final String MSUSN = "USN:uuid:00000000-0000-0000-0000-000000000000::urn:schemas-microsoft-com:service:MSContentDirectory:1";

	static final String HOST = "HOST:239.255.255.250:1900";

	static final String CACHE = "CACHE-CONTROL:max-age=1801";

	/**
	 * Kept per instance because the constructor rewrites its ${OS} token.
	 */
	private String SERVER = "SERVER: OS/${OS} UPnP/1.0 acmecast";
	
	private String addr;

	static final String NTS = "NTS:ssdp:alive";


	public SSDPReceivced(String addr) {
		this.addr = "http://" + addr + ":" + SSDP.DesPoint
				+ "/tuzihd_des.xml";

		SERVER = SERVER.replace("${OS}", "TuziHD");
	}
	
	@Override
	public String toString() {
		StringBuilder content = new StringBuilder();
		content.append("HTTP/1.1 200 OK").append("\r\n");
		content.append(CACHE).append("\r\n");
		content.append("LOCATION:"+addr).append("\r\n");
		content.append(ST).append("\r\n");
		// EXT is sent with an empty value, which is the form UPnP search responses use.
		content.append("EXT:").append("\r\n");
		
		content.append(USN).append("\r\n");
		content.append(SERVER).append("\r\n");
		
		
		
		content.append("\r\n");
		return content.toString();
	}
	
	public String toMSString() {
		StringBuilder content = new StringBuilder();
		content.append("HTTP/1.1 200 OK").append("\r\n");
		content.append(CACHE).append("\r\n");
		content.append("LOCATION:"+addr).append("\r\n");
		content.append(MSST).append("\r\n");
		content.append("EXT:").append("\r\n");
		
		content.append(MSUSN).append("\r\n");
		content.append(SERVER).append("\r\n");
		
		content.append("\r\n");
		return content.toString();
	}

	public String toAllString() {
		StringBuilder content = new StringBuilder();
		content.append("HTTP/1.1 200 OK").append("\r\n");
		content.append(CACHE).append("\r\n");
		content.append("LOCATION:" + addr).append("\r\n");
		// Only toAllString adds a DATE header, and its value is a fixed string rather than the
		// current time.
		content.append("DATE:Fri, 03 Aug 2012 11:04:45 GMT").append("\r\n");
		content.append("ST:upnp:rootdevice").append("\r\n");
		content.append("EXT:").append("\r\n");
		content.append("USN:uuid:00000000-0000-0000-0000-000000000000::upnp:rootdevice").append("\r\n");
		content.append(SERVER).append("\r\n");

		content.append("\r\n");
		return content.toString();
	}
}
