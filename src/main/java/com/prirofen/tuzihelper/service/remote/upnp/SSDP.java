/*
 * Shared constants for the multicast group and port, plus the description port set at run time.
 */
package com.prirofen.tuzihelper.service.remote.upnp;

public class SSDP {
	static final String ADDRESS = "239.255.255.250";
	static final int PORT = 1900;
	/**
	 * port of the description server (TuziDescriptionSocket) named in LOCATION
	 */
	public static int DesPoint = 0;
}
