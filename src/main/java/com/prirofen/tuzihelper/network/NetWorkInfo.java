/*
 * The IP comes from CommonUtil and the MAC from a scan of network interfaces.
 */
package com.prirofen.tuzihelper.network;

import com.prirofen.tuzihelper.service.util.CommonUtil;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 本机网络信息：IP 地址和 MAC 地址，取不到时返回空串，不返回 null
 */
public class NetWorkInfo {

	/**
	 * 第一个已启用的非回环网卡的 IPv4 地址；没有时为回环地址，再没有时为空串
	 */
	public static String getIpAddress() {
		String ip = CommonUtil.getLocalIpAddress();
		// A null from CommonUtil becomes "".
		return ip == null ? "" : ip;
	}

	/**
	 * 第一个有硬件地址的网卡的 MAC，如 00:11:22:aa:bb:cc；没有时为空串
	 */
	public static String getMacAddress() {
		try {
			// getNetworkInterfaces can return null when the device has no interfaces, hence the
			// null check in the loop condition.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en != null && en.hasMoreElements();) {
				byte[] mac = en.nextElement().getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mac.length; i++) {
					if (i > 0) {
						sb.append(':');
					}
					// & 0xff turns a negative byte into 0..255 before formatting. For example,
					// byte -86 becomes 170 and prints as aa.
					sb.append(String.format("%02x", mac[i] & 0xff));
				}
				// Returns at the first interface that has an address, so the interface order
				// decides which MAC is reported.
				return sb.toString();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
}
