/*
 * Builds a WifiConfiguration from a scan result and a password, then asks WifiManager to add and
 * enable it.
 */
package com.prirofen.tuzihelper.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * 连接扫描到的 WiFi
 */
public class WifiAdmin {
	private static final String mTAG = WifiAdmin.class.getSimpleName();

	/**
	 * 按扫描结果的加密方式（WEP、WPA/WPA2、无密码）生成配置，加入并启用该网络
	 * 
	 * @return 网络是否成功加入并启用
	 */
	public static boolean ConnectWifi(ScanResult sr, String pwd, Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration config = new WifiConfiguration();
		// The SSID and keys are wrapped in double quotes, which WifiConfiguration reads as plain
		// text rather than hex.
		config.SSID = "\"" + sr.SSID + "\"";
		String capabilities = sr.capabilities == null ? "" : sr.capabilities;
		// WEP is tested first, so any capabilities string containing WEP takes this branch.
		// [WPA2-PSK-CCMP][ESS] contains PSK and is set up as WPA_PSK; [ESS] alone is treated as
		// open, and pwd is ignored.
		if (capabilities.contains("WEP")) {
			config.wepKeys[0] = "\"" + pwd + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if (capabilities.contains("PSK") || capabilities.contains("WPA")) {
			config.preSharedKey = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		int netId = wm.addNetwork(config);
		Log.i(mTAG, "addNetwork " + sr.SSID + " netId:" + netId);
		// addNetwork returns -1 when it fails, and in that case enableNetwork is not called.
		if (netId == -1) {
			return false;
		}
		// Passing true disables the other saved networks so that this one is tried. The result
		// only says the request was accepted, not that the link came up.
		return wm.enableNetwork(netId, true);
	}
}
