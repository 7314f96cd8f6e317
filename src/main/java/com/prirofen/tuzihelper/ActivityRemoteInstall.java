/*
 * Shows the address where a remote install server can be reached on the local network. onCreate
 * lays out the title and icons, resolves the device IP once through getIp, and posts a runnable to
 * the static remoteHandler that builds and starts a Server given this activity. A message with
 * what 1 on remoteHandler rewrites the prompt with the http URL and port, or with a network error
 * when no IP was found. onDestroy cancels a still-pending start and stops the server if one was
 * built.
 */
package com.prirofen.tuzihelper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.playmedia.util.Log;
import com.prirofen.remotesetup.Server;
import com.prirofen.tuzihelper.network.NetUtil;
import com.prirofen.tuzihelper.network.NetWorkInfo;
import com.prirofen.tuzihelper.util.AppInfoUtil;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.umeng.analytics.MobclickAgent;

public class ActivityRemoteInstall extends Activity {

	private TextView install_prompt;
	/**
	 * This field is public and static, and it is reassigned on each onCreate, so it refers to the
	 * most recently created instance's handler.
	 */
	public static Handler remoteHandler;
	private Runnable mRunnable;
	private Context mContext;
	/**
	 * It starts empty, and getIp leaves it empty when no network is connected. Both onResume and
	 * the what 1 case treat an empty value as a network error.
	 */
	String ip = "";
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo wifi;
	private WifiManager wm;
	private Server server;

	String wlanDriverStatus = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("--", this.getClass().getSimpleName());
		setContentView(R.layout.remote_install);

		mContext = ActivityRemoteInstall.this;
		LayoutParamsUtil mParams = new LayoutParamsUtil(ActivityRemoteInstall.this);

		install_prompt = (TextView) findViewById(R.id.id_remote_install_prompt);

		RelativeLayout install_layout = (RelativeLayout) findViewById(R.id.id_install_title_layout);
		TextView install_textview = (TextView) findViewById(R.id.id_install_textview_title_1);
		TextView textview_install = (TextView) findViewById(R.id.textview_install);
		ImageView arrow_left = (ImageView) findViewById(R.id.tittle_image);

		mParams.setTitle(install_layout, install_textview, textview_install,arrow_left);

		ImageView bg_wifi = (ImageView) findViewById(R.id.id_bg_wifi);
		RelativeLayout center_layout = (RelativeLayout) findViewById(R.id.id_anzhaung_layout);

		mParams.setBlackGround(bg_wifi, center_layout);

		ImageView icon_anzhuang = (ImageView) findViewById(R.id.id_icon_anzhaung);
		TextView anzhuang_title = (TextView) findViewById(R.id.id_anzhaung_title);

		mParams.setIcon(icon_anzhuang, anzhuang_title);

		ImageView backGround = (ImageView) findViewById(R.id.icon_anzhuang_background);

		mParams.setBgWifiView(backGround, install_prompt);

		ip = getIp();

		// The runnable is posted rather than run directly, so the server is built on the main
		// looper after onCreate returns. A failure in constructing or starting it is only logged,
		// leaving server null or unstarted.
		mRunnable = new Runnable() {

			@Override
			public void run() {

				try {
					server = new Server(mContext, "server",ActivityRemoteInstall.this);
					server.start();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		AppInfoUtil.getPort();
		remoteHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (ip.length() > 0) {
						install_prompt.setText(getResources().getText(R.string.app_install_prompt) + " http://"
								+ ip + ":" + AppInfoUtil.getPort()+ " " + getResources().getText(R.string.app_install_prompt_remote));
					} else {
						install_prompt.setText(getResources().getText(R.string.net_error));
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		remoteHandler.post(mRunnable);
	}

	protected void onDestroy() {
		// Removing the callback covers an activity destroyed before the posted start ran.
		remoteHandler.removeCallbacks(mRunnable);
		if (server != null) {
			server.stopServer();
		}
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		if (ip == null || ip.equals("")) {
			install_prompt.setText(getResources().getText(R.string.net_error));
		}
		MobclickAgent.onResume(this);

	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	/**
	 * Picks the IP source in order. If the wlan driver reports ok and Wi-Fi is the active network,
	 * a connected Wi-Fi with a non-null SSID reads the dhcp.wlan0.ipaddress property, and
	 * otherwise NetWorkInfo is used. Any other connected case also uses NetWorkInfo. If Wi-Fi is
	 * active but not CONNECTED, or no network is connected, ip keeps its previous value.
	 */
	public String getIp() {
		if (NetUtil.isNetworkConnected(ActivityRemoteInstall.this)) {
			wlanDriverStatus = SystemProperties.get("wlan.driver.status");
			if (wlanDriverStatus.equals("ok")) {
				if (NetUtil.isWifi(getApplicationContext())) {
					mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					wifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wm.getConnectionInfo();
					if (wifi.getState() == NetworkInfo.State.CONNECTED && wifiInfo != null) {
						if (wifiInfo.getSSID() != null) {
							ip = SystemProperties.get("dhcp.wlan0.ipaddress");
						} else {
							ip = NetWorkInfo.getIpAddress();
						}
					}

				} else {
					ip = NetWorkInfo.getIpAddress();
				}

			} else {
				ip = NetWorkInfo.getIpAddress();
			}

		}
		return ip;

	}

}
