/*
 * Builds the query text shared by API calls and the start of the update URL.
 */
package com.prirofen.tuzihelper.util;

import android.content.Context;

import com.prirofen.tuzihelper.PrirofenHelperApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 接口公共参数与升级地址
 */
public class Common {
	private static final String UPDATE_API = "https://gw.update.example/api";

	/**
	 * 每个接口都带的参数,一个"k=v&k=v"串,值未编码(由HttpConnection编码)
	 */
	public static String getNecessary_api() {
		Context context = PrirofenHelperApplication.context;
		// Gives e.g. "version_code=12&channel=abc", with no leading "&".
		return "version_code=" + PrirofenHelperUtil.getVersionCode(context)
				+ "&channel=" + PrirofenHelperUtil.getCHANNEL(context);
	}

	/**
	 * 升级地址,调用处在其后直接拼接版本号和PrirofenHelperUtil.getSVN
	 */
	public String getUPDATE_URL(Context context) {
		String channel = PrirofenHelperUtil.getCHANNEL(context);
		try {
			// Only the channel is URL-encoded here; if the encoding failed, the raw value would
			// stay.
			channel = URLEncoder.encode(channel, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		// Ends with "&version_code=", so the version the caller appends becomes that parameter's
		// value.
		return UPDATE_API + "?method=api.puti.update&channel=" + channel
				+ "&version_code=";
	}
}
