/*
 * getInstance creates the instance on its first call and returns the same one afterwards, hiding
 * MediaApplication.getInstance behind a static of its own type.
 */
package com.prirofen.playmedia;

/**
 * Shared DLNA playback state: the same members as MediaApplication, with its own instance so the
 * AirPlay and DLNA screens do not overwrite each other's handlers.
 */
public class UpnpApplication extends MediaApplication{
	
	private static UpnpApplication instance;
	
	public static UpnpApplication getInstance(){
		if(instance == null){
			instance = new UpnpApplication();
		}
		return instance;
	}
	
}
