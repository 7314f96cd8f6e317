/*
 * Three distinct int tags: command service, SSDP service, remote closed.
 */
package com.prirofen.tuzihelper.service.remote;

public class RemoteExceptionTag {
	public static final int COMMANDSERVICE =1;
	public static final int SSDPSERVICE =2;
	public static final int RemoteClosed =3; 
}
