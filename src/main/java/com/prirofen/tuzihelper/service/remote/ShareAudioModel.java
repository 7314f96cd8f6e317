/*
 * Holds a name and a path, both set once in the constructor and only read back through the
 * getters.
 */
package com.prirofen.tuzihelper.service.remote;

/**
 * An audio file shared from a phone: its name and its URL.
 */
public class ShareAudioModel {
	private String name;
	private String path;

	public ShareAudioModel(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
