/*
 * Shows details of the current Wi-Fi connection and offers a button to scan again. onCreate sizes
 * the title, background, icon and detail rows through LayoutParamsUtil, then fills them in: the
 * network name from WifiManager, the MAC address from NetWorkInfo, and the DNS, mask, gateway and
 * IP from system properties. The values are read once per creation and are not refreshed while the
 * screen stays open. The button replaces this screen with ActivityStartWireless.
 */
package com.prirofen.tuzihelper;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.tuzihelper.network.ActivityStartWireless;
import com.prirofen.tuzihelper.network.NetWorkInfo;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.umeng.analytics.MobclickAgent;

public class ActivityWifiUi extends Activity {

	private NetworkInfo wifi;

	private TextView wifi_name;
	private TextView ip;
	private TextView mac;
	private TextView mask;
	private TextView gateway_n;
	private TextView dns;

	private WifiManager wm;
	private ConnectivityManager cm;
	private Button scan_again;
	/**
	 * An instance created on construction; the calls below use NetWorkInfo's static methods.
	 */
	NetWorkInfo info = new NetWorkInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("--", getClass().getSimpleName());
		setContentView(R.layout.wifi_ui);
		LayoutParamsUtil mParamsUtil = new LayoutParamsUtil(ActivityWifiUi.this);
		// 标题与返回
		RelativeLayout wifi_layout = (RelativeLayout) findViewById(R.id.id_wifi_title_layout);
		TextView wifi_textview_title = (TextView) findViewById(R.id.id_wifi_textview_title);
		TextView net_setting_title = (TextView) findViewById(R.id.id_net_setting);
		ImageView arrow_left = (ImageView) findViewById(R.id.id_wifi_arrow_left);
		mParamsUtil.setTitle(wifi_layout, wifi_textview_title, net_setting_title,
				arrow_left);

		scan_again = (Button) (findViewById(R.id.scan_again));
		mParamsUtil.setButton(scan_again);

		// 背景
		RelativeLayout center_layout = (RelativeLayout) findViewById(R.id.id_wifi_center_layout);
		ImageView bg_wifi = (ImageView) findViewById(R.id.id_wifi_bg_wifi);
		mParamsUtil.setBlackGround(bg_wifi, center_layout);

		ImageView wifi_icon = (ImageView) findViewById(R.id.id_wifi_ui_icon);
		TextView wifi_icon_title = (TextView) findViewById(R.id.net_set);
		mParamsUtil.setIcon(wifi_icon, wifi_icon_title);

		LinearLayout linear_layout = (LinearLayout) findViewById(R.id.id_wifi_linerlayout);
		LinearLayout linear_name_layout = (LinearLayout) findViewById(R.id.wifi_linear_name);
		TextView wifi_name_title = (TextView) findViewById(R.id.wifi_name_linar_title);
		wifi_name = (TextView) findViewById(R.id.wifi_name);

		LinearLayout linear_adress_layout = (LinearLayout) findViewById(R.id.id_adress_layout);
		TextView wifi_adress_title = (TextView) findViewById(R.id.id_adress_layout_title);
		ip = (TextView) findViewById(R.id.wifi_ip);

		LinearLayout linear_mask_layout = (LinearLayout) findViewById(R.id.id_mask_layout);
		TextView wifi_mask_title = (TextView) findViewById(R.id.id_mask_layout_title);
		mask = (TextView) findViewById(R.id.wifi_mask);

		LinearLayout linear_gateway_layout = (LinearLayout) findViewById(R.id.id_gateway_layout);
		TextView wifi_gateway_title = (TextView) findViewById(R.id.id_gateway_layout_title);
		gateway_n = (TextView) findViewById(R.id.wifi_gateway);

		LinearLayout linear_dns_layout = (LinearLayout) findViewById(R.id.id_dns_layout);
		TextView wifi_dns_title = (TextView) findViewById(R.id.id_dns_layout_title);
		dns = (TextView) findViewById(R.id.wifi_dns);

		// All the detail rows are sized together by LayoutParamsUtil before their text is set.
		mParamsUtil.setWifiConnectView(linear_layout, linear_name_layout,
				wifi_name_title, wifi_name, linear_adress_layout,
				wifi_adress_title, ip, linear_mask_layout, wifi_mask_title,
				mask, linear_gateway_layout, wifi_gateway_title, gateway_n,
				linear_dns_layout, wifi_dns_title, dns);

		cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// The Wi-Fi NetworkInfo is kept in wifi, while the text shown below comes from WifiManager
		// and system properties.
		wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// 以下是是获取wifi信息的步骤
		wm = (WifiManager) getSystemService(WIFI_SERVICE);
		// getConnectionInfo reflects the current connection; getSSID may return the name wrapped
		// in double quotes, and it is shown as returned.
		WifiInfo wifiInfo = wm.getConnectionInfo();

		mac = (TextView) findViewById(R.id.mac);

		String s_mac = NetWorkInfo.getMacAddress();
		NetWorkInfo.getIpAddress();
		// The null check leaves the name field at its layout text when no SSID is reported.
		if (wifiInfo.getSSID() != null) {
			wifi_name.setText(wifiInfo.getSSID().toString());
		}
		mac.setText(s_mac);
		// DNS, mask, gateway and IP are read from system properties by key; the mask, gateway and
		// IP keys name the wlan0 DHCP lease, so they reflect that interface only.
		dns.setText(SystemProperties.get("net.dns1"));
		mask.setText(SystemProperties.get("dhcp.wlan0.mask"));
		gateway_n.setText(SystemProperties.get("dhcp.wlan0.gateway"));
		ip.setText(SystemProperties.get("dhcp.wlan0.ipaddress"));

		// 再次扫描
		scan_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a fresh scan screen and finishes this one, so Back does not return here.
				Intent intent = new Intent(getApplicationContext(),
						ActivityStartWireless.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reports this page's visibility to the analytics agent, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
