/*
 * Shows and edits the remote helper service settings on a key-driven screen: whether the service
 * starts, and the alias the device appears under, joined to the last part of its IP address.
 * onCreate lays out the views through LayoutParamsUtil, reads the saved auto-start flag and alias,
 * works out the IP, and snapshots the switch text and alias text as first shown. D-pad left and
 * right on the two rows then change only the on-screen text and the fields default_name and
 * position. Nothing is saved until Back: if either text differs from its snapshot, a dialog asks
 * to confirm, and OK starts or stops the service and stores the flag with the chosen alias.
 */
package com.prirofen.tuzihelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.playmedia.util.Log;
import com.prirofen.tuzihelper.network.NetUtil;
import com.prirofen.tuzihelper.network.NetWorkInfo;
import com.prirofen.tuzihelper.util.AppInfoUtil;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * All screen state lives in fields because the anonymous key and click listeners read and change
 * it after onCreate returns.
 */
public class ActivityInteract extends Activity {
	private final String TAG = "ActivityInteract";
	private ImageView tittle_icon;// 用图片显示关键字
	private TextView tittle_interact;// 标题
	private TextView tittle_set;// 设置标题
	private TextView id_service;// 助手服务标题
	private ImageView id_screen_imageview;// 投屏标题图标
	private TextView id_interact_hudong2;// 投屏文字标题
	private TextView id_device;// 投屏设备标题
	private TextView ipTitle;// IP显示标题
	private TextView screen_prompt;// 屏幕提示
	private TextView tuziServer_switch;// 默认开或关
	private TextView remoteSetupText;// 远程设置提示
	private TextView device_name;// 设备别名
	private LinearLayout service_switch;// 开关布局
	private LinearLayout service_name;// 别名布局
	private ImageView image_bg_center;// 中间布局背景
	private RelativeLayout center_layout;// 中间布局

	private RelativeLayout interact_title_layout;// 标题布局
	private AppInfoUtil info = new AppInfoUtil();
	/**
	 * Set only by the alias key handler, always together with default_name.
	 */
	String device_text_name;// 当前选中设别备别名
	LayoutParamsUtil mLayoutUtil;// 界面布局动态设置对象
	/**
	 * Filled from the service_name string array resource; the alias key handler cycles through it
	 * by position.
	 */
	String[] serviceNames = null;// 别名数组
	/**
	 * Starts as the saved alias and is overwritten by each alias picked with left or right, so it
	 * is the value later passed to setRemoteServiceConfig.
	 */
	String default_name = "";// 默认别名
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo wifi;
	private WifiManager wm;
	/**
	 * Index into serviceNames of the alias currently shown. It starts at 0 even if default_name is
	 * a different entry.
	 */
	int position = 0;// 显示切换设备别名状态id
	/**
	 * Stays empty when no network is connected, or on Wi-Fi when its NetworkInfo is not CONNECTED
	 * or the WifiInfo is null; lastIP then yields an empty suffix, so the alias row reads like
	 * name@.
	 */
	String ip = "";

	/**
	 * The start tags are taken in onCreate and the end tags on Back; equal pairs mean the user
	 * changed nothing.
	 */
	String start_switch_tag = "";
	String end_switch_tag = "";
	String start_device_tag = "";
	String end_device_tag = "";
	/**
	 * Holds the wlan.driver.status system property; only the exact value ok leads into the Wi-Fi
	 * branch below.
	 */
	String wlanDriverStatus = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("--", getClass().getSimpleName());
		setContentView(R.layout.screen_interact);
		mLayoutUtil = new LayoutParamsUtil(this);
		serviceNames = getResources().getStringArray(R.array.service_name);
		default_name = AppInfoUtil.getServiceName();// 获取设置当前的别名

		interact_title_layout = (RelativeLayout) findViewById(R.id.id_interact_title_layout);
		tittle_set = (TextView) findViewById(R.id.tittle_set);
		tittle_interact = (TextView) findViewById(R.id.tittle_interact);
		tittle_icon = (ImageView) findViewById(R.id.tittle_icon);
		mLayoutUtil.setTitle(interact_title_layout, tittle_set,
				tittle_interact, tittle_icon);

		center_layout = (RelativeLayout) findViewById(R.id.bg_interact);
		image_bg_center = (ImageView) findViewById(R.id.id_bg_wifi);
		mLayoutUtil.setBlackGround(image_bg_center, center_layout);

		id_screen_imageview = (ImageView) findViewById(R.id.id_screen_imageview);
		id_interact_hudong2 = (TextView) findViewById(R.id.id_interact_hudong2);
		mLayoutUtil.setCenterTittle(id_screen_imageview, id_interact_hudong2);

		id_service = (TextView) findViewById(R.id.id_service);
		tuziServer_switch = (TextView) findViewById(R.id.tuziServer_switch);
		id_device = (TextView) findViewById(R.id.id_device);
		device_name = (TextView) findViewById(R.id.device_name);
		service_switch = (LinearLayout) findViewById(R.id.service_switch);
		service_name = (LinearLayout) findViewById(R.id.service_name);
		remoteSetupText = (TextView) findViewById(R.id.remote_setup_notifi);
		ipTitle = (TextView) findViewById(R.id.id_hudong_ip);
		screen_prompt = (TextView) findViewById(R.id.id_screen_prompt);
		mLayoutUtil.setCenter(id_service, tuziServer_switch, id_device,
				device_name, service_switch, service_name, ipTitle,
				screen_prompt, remoteSetupText);

		// The switch text mirrors the stored flag, title1 for true and title2 for false; from here
		// on the text itself is the pending setting that Back reads.
		boolean autoStart = AppInfoUtil.getRemoteServiceIsAutoStart();
		if (autoStart) {
			tuziServer_switch.setText(R.string.ActivityInteract_title1);
		} else {
			tuziServer_switch.setText(R.string.ActivityInteract_title2);
		}

		// With the driver ready, on Wi-Fi, connected and with a non-null SSID, the IP comes from
		// the dhcp.wlan0.ipaddress property; the other connected paths ask
		// NetWorkInfo.getIpAddress, except a Wi-Fi link that is not CONNECTED or has no WifiInfo,
		// which leaves ip empty.
		if (NetUtil.isNetworkConnected(this)) {
			wlanDriverStatus = SystemProperties.get("wlan.driver.status");
			if (wlanDriverStatus.equals("ok")) {
				if (NetUtil.isWifi(getApplicationContext())) {
					mConnectivityManager = (ConnectivityManager) this
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					wifi = mConnectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wm.getConnectionInfo();
					if (wifi.getState() == NetworkInfo.State.CONNECTED) {
						if (wifiInfo != null) {
							if (!(wifiInfo.getSSID() == null)) {
								ip = SystemProperties
										.get("dhcp.wlan0.ipaddress");
							} else {
								ip = NetWorkInfo.getIpAddress();
							}
						}
					}
				} else {
					ip = NetWorkInfo.getIpAddress();
				}
			} else {
				ip = NetWorkInfo.getIpAddress();
			}
		}
		// A null or blank IP leaves the IP title as the layout set it.
		if (ip != null && ip.trim().length() > 0) {
			ipTitle.setText(ip);// 显示IP
		}

		// 投屏设备
		device_name.setText(default_name + "@" + lastIP(ip));
		// The snapshots must be taken after the texts are set above, or a later Back would always
		// see a change.
		start_switch_tag = tuziServer_switch.getText().toString();
		start_device_tag = default_name + "@" + lastIP(ip);
		// 左右键切换设备别名
		service_name.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						Log.d(TAG, "上个状态id:" + position);
						if (position == (serviceNames.length - 1)) {
							position = 0;
						} else {
							position = position + 1;
						}
						device_text_name = serviceNames[position];
						device_name.setText(serviceNames[position] + "@"
								+ lastIP(ip));
						default_name = device_text_name;
						return true;
					}
				} else {
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						if (position == 0 && serviceNames.length > 0) {
							position = serviceNames.length - 1;
						} else {
							position = position - 1;
						}
						device_name
								.setText(serviceNames[position] + "@" + lastIP(ip));
						device_text_name = serviceNames[position];
						default_name = device_text_name;// 获取默认的别名
						return true;
					}
				}
				return false;
			}
		});

		// Left and right both flip the text between the two title strings by comparing it with
		// title1; the service is not touched here, and returning true consumes the key so focus
		// stays on this row.
		service_switch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keycode, KeyEvent keyEvent) {
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

					if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {

						String keyText = tuziServer_switch.getText().toString();
						if (keyText.equals(getApplicationContext()
								.getResources().getString(
										R.string.ActivityInteract_title1))) {
							tuziServer_switch
									.setText(R.string.ActivityInteract_title2);
						} else {
							tuziServer_switch
									.setText(R.string.ActivityInteract_title1);
						}
						return true;
					} else if (keycode == KeyEvent.KEYCODE_DPAD_LEFT) {
						String keyText = tuziServer_switch.getText().toString();
						if (keyText.equals(getApplicationContext()
								.getResources().getString(
										R.string.ActivityInteract_title1))) {
							tuziServer_switch
									.setText(R.string.ActivityInteract_title2);
						} else {
							tuziServer_switch
									.setText(R.string.ActivityInteract_title1);
						}
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// The texts as shown now are compared with the onCreate snapshots; if both match,
				// the screen closes without a dialog.
				end_switch_tag = tuziServer_switch.getText().toString();
				end_device_tag = device_name.getText().toString();
				if (start_switch_tag.equals(end_switch_tag)
						&& start_device_tag.equals(end_device_tag)) {
					finish();
				} else {
					final Dialog dialog = new Dialog(this,
							R.style.dialog_interact);
					LayoutInflater inflater = getLayoutInflater();
					View view = inflater.inflate(R.layout.layout_dialog, null);
					dialog.setContentView(view);
					RelativeLayout dialog_layout = (RelativeLayout) view
							.findViewById(R.id.id_dialog_layout);
					TextView dialog_title = (TextView) view
							.findViewById(R.id.id_dialog_title);
					RelativeLayout button_layout = (RelativeLayout) view
							.findViewById(R.id.id_dialog_button_layout);
					// The prompt, and later the OK action, depend on whether the switch text is
					// exactly 开; any other text counts as off.
					if (tuziServer_switch.getText().toString().equals("开")) {
						dialog_title.setText(getResources().getString(
								R.string.dialog_prompt_open));
					} else {
						dialog_title.setText(getResources().getString(
								R.string.dialog_prompt_close));
					}
					ImageView ok = (ImageView) view
							.findViewById(R.id.id_dialog_ok);
					ImageView cancel = (ImageView) view
							.findViewById(R.id.id_dialog_cancel);
					mLayoutUtil.setDialogView(dialog_layout, dialog_title,
							button_layout, ok, cancel);
					// Focus starts on OK so a confirm key acts on it first.
					ok.requestFocus();// 获取焦点
					ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (tuziServer_switch.getText().toString()
									.equals("开")) {
								// The service is started or stopped first, then the flag and
								// default_name are stored, both taken from the screen as it is
								// now.
								AppInfoUtil.startRemoteService();
								AppInfoUtil.setRemoteServiceConfig(true,
										default_name);
							} else {
								AppInfoUtil.stopRemoteService();
								AppInfoUtil.setRemoteServiceConfig(false,
										default_name);
							}
							dialog.dismiss();
							finish();
						}
					});
					cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel closes the dialog and the screen without saving, so the edits
							// are dropped.
							dialog.dismiss();
							ActivityInteract.this.finish();
						}
					});
					dialog.show();
				}

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public String lastIP(String ip) {
		String[] parts = ip.split("\\.");
		for (int i = 0; i < parts.length; i++) {
			if (i == parts.length - 1) {
				return parts[parts.length - 1];
			}
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟分析onResume方法
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 友盟分析 onPause方法
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Has no handling of its own; any message is passed to the base Handler only.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
}
