/*
 * Connects a WiFi list screen to scan results and keyboard password broadcasts through one
 * receiver registered in the constructor. A scan broadcast rebuilds the adapter's list and the
 * status text and hides the progress bar. A password broadcast connects the network last passed to
 * setResult and reports the outcome as text and as a success or fail broadcast. setResult must
 * come before the password, or the password is ignored. clear unregisters the receiver and must be
 * called exactly once per instance, because unregistering twice throws.
 */
package com.prirofen.tuzihelper.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.view.CustomProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi 列表界面的扫描和连接：扫描结果到来时刷新列表（信号强的在前）和网络个数，
 * 收到键盘发来的密码时用它连接最后选中的网络，显示并广播结果。用完调用 clear() 注销广播。
 */
public class WifiAdmin_new {
	private static final String mTAG = WifiAdmin_new.class.getSimpleName();
	private Activity activity;
	private TextView info;
	private Adapter_wifi adapter;
	private CustomProgressBar progressBar;
	private WifiManager wm;
	/** 最后选中的网络，收到密码时连接它 */
	private ScanResult result;
	private BroadcastReceiver receiver;

	public WifiAdmin_new(Activity activity, TextView info, Adapter_wifi adapter,
			CustomProgressBar progressBar) {
		this.activity = activity;
		this.info = info;
		this.adapter = adapter;
		this.progressBar = progressBar;
		wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// Registered without a Handler, the receiver runs on the main thread, so it can update the
		// views directly.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
					showScanResults();
				} else if (Constant.BRODACASET_WIFI_PASSWORD.equals(action)) {
					String password = intent.getStringExtra(Constant.KEYBOARD_COMMIT);
					// A password with no selected network, or a broadcast without the extra, is
					// dropped with no feedback.
					if (result != null && password != null) {
						// The outer activity is reached through WifiAdmin_new.this, because inside
						// the anonymous receiver this refers to the receiver.
						boolean connected = WifiAdmin.ConnectWifi(result, password, WifiAdmin_new.this.activity);
						Log.i(mTAG, "ConnectWifi " + result.SSID + ":" + connected);
						// The connecting text only means the network was added and enabled, not
						// that it is connected.
						info.setText(result.SSID + " " + WifiAdmin_new.this.activity.getString(
								connected ? R.string.wifi_status_connecting : R.string.wifi_status_failed));
						WifiAdmin_new.this.activity.sendBroadcast(new Intent(
								connected ? Constant.BRODACASET_WIFI_CONNECT_SUCCESS : Constant.BRODACASET_WIFI_CONNECT_FAIL));
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(Constant.BRODACASET_WIFI_PASSWORD);
		activity.registerReceiver(receiver, filter);
	}

	private void showScanResults() {
		// 复制一份，setSrList 会就地按信号强度降序排序
		List<ScanResult> list = new ArrayList<ScanResult>();
		// getScanResults may return null. The list then stays empty and the count reads 0.
		List<ScanResult> scanResults = wm.getScanResults();
		if (scanResults != null) {
			list.addAll(scanResults);
		}
		adapter.setSrList(list);
		adapter.notifyDataSetChanged();
		info.setText("共搜索到" + list.size() + "个无线网络");
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Stores the tapped network; a later password applies to whichever network was set last.
	 */
	public void setResult(ScanResult result) {
		this.result = result;
	}

	public void clear() {
		activity.unregisterReceiver(receiver);
	}
}
