/*
 * A contract that turns one JSONObject into a T; AppBuilder implements it for AppInfo.
 */
package com.prirofen.tuzihelper.api.impl;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONBuilder<T> {
	public abstract T build(JSONObject jsonObject) throws JSONException;
}
