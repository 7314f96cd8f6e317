package com.prirofen.tuzihelper.service.remote;

/**
 * Byte values stored in PrirofenHelperApplication.currentMediaType. NULL (4) is what AudioActivity
 * sets when it closes.
 */
public class CurrentMediaType {
	public static final byte IMG = 1;
	public static final byte AUDIO = 2;
	public static final byte VIDEO = 3;
	public static final byte NULL = 4;
}
