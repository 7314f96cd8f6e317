/*
 * Holds the Build values of one specific device. Code elsewhere compares each of them field by
 * field.
 */
package com.prirofen.tuzihelper.service;

public class Devices {
	public static class MoonsD6 {
		public static final String device = "g02ref";
		public static final String hardware = "amlogic";
		public static final String release = "4.2.1";
		public static final String model = "MBX reference board (g02ref)";
	}

}
