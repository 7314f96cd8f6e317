/*
 * String keys shared between screens of the network package. Some are broadcast action names,
 * which must match exactly between sender and receiver. Others are intent extra names and values
 * that tell the text keyboard and the IP keyboard what to collect and which screen asked.
 */
package com.prirofen.tuzihelper.network;

public class Constant {
	public static final String BRODACASET_WIFI_PASSWORD = "com.prirofen.tuziguider.wifi_password";		//WiFi密码发送广播	
	/**
	 * ActivityStartWireless registers for this action and redraws its network list when it
	 * arrives.
	 */
	public static final String BRODACASET_WIFI_CONNECT_SUCCESS= "com.prirofen.tuziguider.wifi.connect.success";		// WiFi链接成功广播	
	public static final String BRODACASET_WIFI_CONNECT_FAIL="com.prirofen.tuziguider.wifi_connect_fail";				//WiFi链接失败的广播发送通道
	public static final String BRODACASET_WIRED_IP = "com.prirofen.tzuiguider.wired.ip";//有线网络IP发送通道
	public static final String BRODACASET_WIRED_MASK = "com.prirofen.tuziguider.wired.mask";//有线网络mask发送通道
	public static final String BRODACASET_WIRED_GW = "com.prirofen.tuziguider.wired.gw";//有线网络gw路由发送通道
	public static final String BRODACASET_WIRED_DNS = "com.prirofen.tzuiguider.wired.dns";//有线网络dns发送通道
	public static final String BRODACASET_PPPOE_USERNAME = "com.prirofen.tuziguider.pppoe.username";		//pppoe拨号用户名发送通道
	public static final String BRODACASET_PPPOE_PSSWORD = "com.prirofen.tzuiguider.pppoe.password";		//pppoe拨号密码发送通道
	public static final String BROADCASET_PPPOE_CONNECT_SUCCESS= "com.prirofen.tzuiguider.pppoe.connect.success";		// PPPOE链接成功广播	
	public static final String BROADCASET_PPPOE_CONNECT_FAIL= "com.prirofen.tuziguider.pppoe_connect.fail";		// PPPOE链接失败广播	
	

	/**
	 * Has the same value as IP_TITLE, so the text keyboard and the IP keyboard read their title
	 * from the same extra key.
	 */
	public static final String  KEYBOARD_TITLE="title";//键盘标题传输
	public static final String  KEYBOARD_COMMIT="keyboard_commit";//键盘提交返回通道
	public static final String  KEYBOARD_FROM="keyboard_from";//键盘来自哪里
	/**
	 * Sent by ActivityStartWireless together with KEYBOARD_ACTION_PASSWORD when a network row is
	 * tapped.
	 */
	public static final String  KEYBOARD_FROM_WIFI="keyboard_from_wifi";//键盘来自WIFI
	public static final String  KEYBOARD_FROM_PPPOE="keyboard_from_pppoe";//键盘来自PPPOE拨号
	public static final String  KEYBOARD_ACTION="keyboard_action";//具有的动作
	public static final String  KEYBOARD_ACTION_USERNAME="keyboard_action_username";//键盘动作username
	public static final String  KEYBOARD_ACTION_PASSWORD="keyboard_action_password";//键盘动作password	
	
	//IP地址键盘
	public static final String  IP_TITLE="title";//键盘标题传输
	/**
	 * The IP keyboard keys below mirror the text keyboard ones, but the action values name the
	 * wired field being entered: address, mask, gateway or DNS.
	 */
	public static final String  IP_COMMIT="ip_commit";//键盘提交返回通道
	public static final String  IP_FROM="ip_from";//键盘来自哪里
	public static final String  IP_FROM_WIRED="keyboard_from_wired";//键盘来自wired
	public static final String  IP_ACTION="ip_action";//具有的动作
	public static final String  IP_ACTION_IP="keyboard_action_ip";//键盘动作ip输入
	public static final String  IP_ACTION_MASK="keyboard_action_mask";//键盘动作获取掩码地址
	public static final String  IP_ACTION_GW="keyboard_action_gw";//键盘动作路由地址输入
	public static final String  IP_ACTION_DNS="keyboard_action_dns";//键盘动作获取dns地址的输入
	
}
