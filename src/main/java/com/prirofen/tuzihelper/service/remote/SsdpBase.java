/*
 * Holds a device's name, address and extra data; subclasses define the text form in toString.
 */
package com.prirofen.tuzihelper.service.remote;

public abstract class SsdpBase {
	String deviceName;
	String deviceAddress;
	String otherData;
	public abstract String toString();
}
