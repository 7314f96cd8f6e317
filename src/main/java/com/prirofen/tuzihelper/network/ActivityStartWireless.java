/*
 * Shows the nearby Wi-Fi networks in a list, switches Wi-Fi on at start and lets a button toggle
 * it, and opens ActivityKeyBoard to ask for the password of a tapped network. onCreate looks up
 * and sizes the views through LayoutParamsUtil, then initUI builds the list adapter. After that it
 * creates WifiAdmin_new, which receives that adapter, and registers a receiver. The receiver
 * refreshes the rows when the app's connect-success broadcast arrives and enables or disables the
 * toggle as the Wi-Fi state changes. onDestroy clears the WifiAdmin_new instance and unregisters
 * the same receiver.
 */
package com.prirofen.tuzihelper.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.prirofen.tuzihelper.view.CustomProgressBar;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParserError")
public class ActivityStartWireless extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String password;
	private static final String mTAG = ActivityStartWireless.class
			.getSimpleName();
	/**
	 * Same string as the platform connectivity-change action; it is registered in
	 * RegisterReceiver, but WifiReceiver takes no action for it.
	 */
	public static final String CONNECTCHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	private TextView text_info;
	private Button image_wifiopen;
	/**
	 * The adapter holds its own reference to this list, so replacing the field alone does not
	 * change what the list view shows; onClick also passes the new list through setSrList.
	 */
	public List<ScanResult> srlist = new ArrayList<ScanResult>();
	private WifiManager wm;
	private ConnectivityManager cm;
	private NetworkInfo wifi;
	private Adapter_wifi adapter;
	/**
	 * The network last tapped in onItemClick; connectWifi reads it.
	 */
	private ScanResult currentResult;
	/**
	 * Message code that makes the handler call connectWifi; messages with any other code are
	 * ignored.
	 */
	private static final int PASSWORD = 1;
	private CustomProgressBar mProgressBar;
	public WifiAdmin_new wifiAdmin;
	private WifiReceiver receiverWifi;
	private ListView wifi_item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wifi_name);
		LayoutParamsUtil mLayoutParams = new LayoutParamsUtil(this);
		RelativeLayout wireless_title_layout = (RelativeLayout) findViewById(R.id.id_wireless_title_layout);
		TextView wireless_title = (TextView) findViewById(R.id.id_wireless_title);
		TextView wireless_title_below = (TextView) findViewById(R.id.id_wireless_title_below);
		ImageView wireless_icon = (ImageView) findViewById(R.id.id_wireless_title_icon);
		mLayoutParams.setTitle(wireless_title_layout, wireless_title,
				wireless_title_below, wireless_icon);
		image_wifiopen = (Button) findViewById(R.id.start_wifi);
		mLayoutParams.setButton(image_wifiopen);
		ImageView bg_wifi = (ImageView) findViewById(R.id.id_wireless_bg_wifi);
		RelativeLayout center_layout = (RelativeLayout) findViewById(R.id.id_wireless_center);
		mLayoutParams.setBlackGround(bg_wifi, center_layout);
		ImageView wifi_icon = (ImageView) findViewById(R.id.id_wifi_imageview);
		TextView icon_title = (TextView) findViewById(R.id.net_set);
		mLayoutParams.setCenterTittle(wifi_icon, icon_title);
		text_info = (TextView) findViewById(R.id.wifi_num);
		TextView list_title = (TextView) findViewById(R.id.list);
		wifi_item = (ListView) findViewById(R.id.wifi_list);
		mLayoutParams.setWifiListView(text_info, list_title, wifi_item);
		mProgressBar = (CustomProgressBar) findViewById(R.id.wifiname_progressbar);
		wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		initUI();
		// Must come after initUI, because the adapter field is still null until initUI assigns it.
		wifiAdmin = new WifiAdmin_new(ActivityStartWireless.this, text_info,
				adapter, mProgressBar);
		RegisterReceiver();
	}

	/**
	 * Created while the activity is being built, so handleMessage runs on the thread that built
	 * it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PASSWORD:
				connectWifi();
				break;
			}
		};
	};

	public void connectWifi() {
		// Does nothing until both a network and a password are present; the connect result is only
		// logged.
		if (currentResult != null && password != null) {
			boolean connected = WifiAdmin.ConnectWifi(currentResult, password,
					ActivityStartWireless.this);
			Log.i(mTAG, "is:" + connected);
		}
	}

	private String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * Depends on wifi_item, image_wifiopen, text_info and wm already being set by onCreate. It
	 * switches Wi-Fi on and requests a scan, but does not read scan results itself.
	 */
	public void initUI() {

		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		adapter = new Adapter_wifi(ActivityStartWireless.this, srlist);

		wifi_item.setAdapter(adapter);
		wifi_item.setOnItemClickListener(this);
		image_wifiopen.setOnClickListener(this);
		wm.setWifiEnabled(true);
		
		image_wifiopen.setText(R.string.activityStartWireles_title1);
		
		wm.startScan();
		text_info.setText(R.string.activityStartWireles_title2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_wifi:
			
			// The toggle reads the current Wi-Fi state rather than a stored flag. Turning Wi-Fi
			// off also empties the list so that stale networks are no longer shown.
			if (wm.isWifiEnabled()) {
				wm.setWifiEnabled(false);
				image_wifiopen.setText(R.string.activityStartWireles_title3);
				srlist = null;
				srlist = new ArrayList<ScanResult>();
				// Handing the empty list to the adapter is what clears the rows;
				// notifyDataSetChanged then redraws them.
				adapter.setSrList(srlist);
				adapter.notifyDataSetChanged();
				mProgressBar.setVisibility(View.GONE);
			} else {
				
				mProgressBar.setVisibility(View.VISIBLE);
				image_wifiopen.setText(R.string.activityStartWireles_title1);
				wm.setWifiEnabled(true);
				wm.startScan();
				mProgressBar.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registered; unregistering the same receiver a
		// second time would throw IllegalArgumentException.
		wifiAdmin.clear();
		unregisterReceiver(receiverWifi);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent keyevent) {
		boolean handled = false;
		// Only the press of Back is consumed, and it closes the screen; other keys return false.
		if (keyevent.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keycode) {
			case KeyEvent.KEYCODE_BACK:

				finish();
				handled = true;
				break;

			}

		}
		return handled;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ScanResult sr = null;
		// The bounds check keeps a position outside the adapter's current list from being read,
		// leaving sr null so nothing happens.
		if (position < adapter.getSrList().size()) {
			sr = adapter.getSrList().get(position);
		}
		if (sr != null) {
			// Both WifiAdmin_new and this activity keep the chosen network: the former through
			// setResult, the latter for connectWifi.
			wifiAdmin.setResult(sr);
			currentResult = sr;
			Intent intent = new Intent(ActivityStartWireless.this,
					ActivityKeyBoard.class);
			// The prompt title names the tapped network's SSID; the other two extras tell the
			// keyboard that it is collecting a password and that the request comes from the Wi-Fi
			// screen.
			intent.putExtra(Constant.KEYBOARD_TITLE, "请输入 " + sr.SSID + " 的密码");
			intent.putExtra(Constant.KEYBOARD_ACTION, Constant.KEYBOARD_ACTION_PASSWORD);
			intent.putExtra(Constant.KEYBOARD_FROM, Constant.KEYBOARD_FROM_WIFI);
			startActivity(intent);
		}
	}

	/**
	 * Disables the toggle while Wi-Fi is turning on or off and enables it again once the state
	 * settles. Each known state redraws the list, and unknown states change nothing.
	 */
	private void handleWifiStateChanged(int state) {
		switch (state) {
		case WifiManager.WIFI_STATE_DISABLING:
			image_wifiopen.setEnabled(false);
			adapter.notifyDataSetChanged();
			break;
		case WifiManager.WIFI_STATE_DISABLED:
			image_wifiopen.setEnabled(true);
			adapter.notifyDataSetChanged();
			break;
		case WifiManager.WIFI_STATE_ENABLING:
			image_wifiopen.setEnabled(false);
			adapter.notifyDataSetChanged();
			break;
		case WifiManager.WIFI_STATE_ENABLED:
			image_wifiopen.setEnabled(true);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	public class WifiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent intent) {

			String action = intent.getAction();
			if (action.equals(CONNECTCHANGE)) {
				// connectivity changes are ignored here
			} else if (action.equals(Constant.BRODACASET_WIFI_CONNECT_SUCCESS)) {
				adapter.notifyDataSetChanged();
			} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				// wifi开关状态改变
				Log.i(mTAG,
						"++++++++++++++++++++++++++++++++++++++++++++++++++++++");
				// When the state extra is missing, the default WIFI_STATE_UNKNOWN falls into the
				// default branch and leaves the UI unchanged.
				handleWifiStateChanged(intent.getIntExtra(
						WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_UNKNOWN));
			}
		}
	}

	// 注册广播
	public void RegisterReceiver() {
		// Kept in a field so onDestroy can unregister this same instance.
		receiverWifi = new WifiReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.BRODACASET_WIFI_CONNECT_SUCCESS);
		filter.addAction(CONNECTCHANGE);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(receiverWifi, filter);
	}

}
