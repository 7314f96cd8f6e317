/*
 * Holds a key and its value; only the value can be read back in this class.
 */
package com.prirofen.tuzihelper.service.base;

public class UserMsg {
	private String key;
	private String key_value;

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey_value() {
		return key_value;
	}

	public void setKey_value(String key_value) {
		this.key_value = key_value;
	}
}
