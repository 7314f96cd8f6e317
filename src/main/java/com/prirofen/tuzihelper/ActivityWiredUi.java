/*
 * Shows the wired (eth0) connection details. After laying out the title, background and icon
 * through LayoutParamsUtil, it fills the IP, mask, gateway, DNS and MAC text views and passes
 * every row to setNetView. The IP, mask, gateway and first DNS come from the dhcp.eth0.* system
 * properties, and the MAC comes from NetWorkInfo.getMacAddress. These values are read once in
 * onCreate, so the screen does not refresh while it is open. onResume and onPause report the
 * activity's sessions to Umeng analytics.
 */
package com.prirofen.tuzihelper;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.tuzihelper.network.NetWorkInfo;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.umeng.analytics.MobclickAgent;

public class ActivityWiredUi extends Activity {
	private TextView dns;
	private TextView mask;
	private TextView gateway_n;
	private TextView ip ;
	private TextView mac ;
	NetWorkInfo info = new NetWorkInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("--", getClass().getSimpleName());
		setContentView(R.layout.wired_ui);
		// One LayoutParamsUtil instance applies sizing to each group of views looked up below.
		// Every lookup depends on the wired_ui layout, so setContentView must run before this
		// point.
		LayoutParamsUtil mLayoutParams = new LayoutParamsUtil(this);

		// 标题
		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.id_interact_title_layout);
		TextView title_text = (TextView) findViewById(R.id.id_wire_title);
		TextView title_below = (TextView) findViewById(R.id.id_wire_title_below);
		ImageView title_icon = (ImageView) findViewById(R.id.id_wire_title_icon);
		mLayoutParams.setTitle(title_layout, title_text, title_below,
				title_icon);

		// 背景
		ImageView bg_wifi = (ImageView) findViewById(R.id.id_wire_bg_wifi);
		RelativeLayout center_layout = (RelativeLayout) findViewById(R.id.id_wire_center_layout);
		mLayoutParams.setBlackGround(bg_wifi, center_layout);

		// 有线连接Logo及文字
		ImageView wire_icon = (ImageView) findViewById(R.id.id_wired_icon);
		TextView net_set = (TextView) findViewById(R.id.net_set);
		mLayoutParams.setIcon(wire_icon, net_set);

		// 网络信息
		LinearLayout wire_set = (LinearLayout) findViewById(R.id.id_wire_set_layout);
		// IP
		LinearLayout wire_address = (LinearLayout) findViewById(R.id.id_wire_address);
		TextView wire_address_title = (TextView) findViewById(R.id.id_wire_address_title);
		ip = (TextView) findViewById(R.id.ip);
		// Mask
		LinearLayout wire_mask = (LinearLayout) findViewById(R.id.id_wire_mask);
		TextView wire_mask_title = (TextView) findViewById(R.id.id_wire_mask_title);
		mask = (TextView) findViewById(R.id.mask);

		// Gateway
		LinearLayout wire_gateway = (LinearLayout) findViewById(R.id.id_wire_gateway);
		TextView wire_gateway_title = (TextView) findViewById(R.id.id_wire_gateway_title);
		gateway_n = (TextView) findViewById(R.id.gateway);
		// DNS
		LinearLayout wire_dns = (LinearLayout) findViewById(R.id.id_wire_dns);
		TextView wire_dns_title = (TextView) findViewById(R.id.id_wire_dns_title);
		dns = (TextView) findViewById(R.id.dns);

		// mac
		LinearLayout wire_mac = (LinearLayout) findViewById(R.id.id_wire_mac);
		TextView wire_mac_title = (TextView) findViewById(R.id.id_wire_mac_title);
		mac = (TextView) findViewById(R.id.mac);

		// Values are read only here. An unset property yields an empty string, which leaves that
		// row's value blank.
		mac.setText(NetWorkInfo.getMacAddress());
		dns.setText(SystemProperties.get("dhcp.eth0.dns1"));
		mask.setText(SystemProperties.get("dhcp.eth0.mask"));
		gateway_n.setText(SystemProperties.get("dhcp.eth0.gateway"));
		ip.setText(SystemProperties.get("dhcp.eth0.ipaddress"));

		// Runs after the texts are set. Each row is passed as layout, title and value in the order
		// IP, mask, gateway, DNS, MAC, and that order must match setNetView's parameter list.
		mLayoutParams.setNetView(wire_set, wire_address, wire_address_title,
				ip, wire_mask, wire_mask_title, mask, wire_gateway,
				wire_gateway_title, gateway_n, wire_dns, wire_dns_title, dns,wire_mac, wire_mac_title, mac);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must stay paired with the MobclickAgent.onPause call below so Umeng can time each visit.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
