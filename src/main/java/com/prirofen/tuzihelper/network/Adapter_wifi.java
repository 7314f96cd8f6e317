/*
 * List adapter that draws one row per Wi-Fi scan result and keeps the rows ordered from strongest
 * to weakest signal. Every list handed to it goes through orderList before it is stored. getView
 * shows a lock icon for secured networks and a mark on the network the device is connected to, and
 * it picks one of four signal icons. Row views are laid out once through LayoutParamsUtil and then
 * reused through a ViewHolder.
 */
package com.prirofen.tuzihelper.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Adapter_wifi extends BaseAdapter {

	private static final String mTAG = Adapter_wifi.class.getSimpleName();
	public Context context;
	public List<ScanResult> srlist;

	/**
	 * The list is sorted in place, so the caller's own list is reordered as well; items added to
	 * it later are not re-sorted until setSrList is called again.
	 */
	public Adapter_wifi(Context context, List<ScanResult> srlist) {
		this.context = context;
		orderList(srlist);
		this.srlist = srlist;
	}

	/**
	 * Sorts and stores the list but does not call notifyDataSetChanged; the caller does that.
	 */
	public void setSrList(List<ScanResult> srlist) {
		orderList(srlist);
		this.srlist = srlist;
	}

	public List<ScanResult> getSrList() {
		return this.srlist;
	}

	@Override
	public int getCount() {
		return srlist.size();
	}

	@Override
	public Object getItem(int position) {
		return srlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		ImageView image_right;
		TextView text_Name;
		ImageView image_signal;
		ImageView lock;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The connection info is fetched again for every row, so the connected mark follows the
		// current connection each time rows are redrawn.
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wm.getConnectionInfo();
		ScanResult sr = srlist.get(position);
		String capabilities = sr.capabilities.toString();
		Log.i(mTAG, "锁的状态==========" + capabilities);
		String currentWifiName = wifiInfo.getSSID();
		String itemwifiName = sr.SSID;
		ViewHolder vholder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wifi, null);
			RelativeLayout item_layout=(RelativeLayout) convertView.findViewById(R.id.id_item_layout);
			vholder = new ViewHolder();
			vholder.image_right = (ImageView) convertView
					.findViewById(R.id.wifi_right);
			vholder.text_Name = (TextView) convertView
					.findViewById(R.id.wifi_name);
			ImageView next_wifi = (ImageView) convertView
					.findViewById(R.id.next_wifi);
			ImageView line_wifi = (ImageView) convertView
					.findViewById(R.id.line_wifi);
			vholder.image_signal = (ImageView) convertView
					.findViewById(R.id.wifi_signal);
			vholder.lock = (ImageView) convertView.findViewById(R.id.lock);
			// Sizing is applied only when a row view is first inflated; recycled rows keep their
			// layout.
			LayoutParamsUtil mLayoutParams=new LayoutParamsUtil(context);
			mLayoutParams.setWifiItemView(item_layout,vholder.image_right, vholder.text_Name, next_wifi,
					line_wifi, vholder.image_signal, vholder.lock);
			
			convertView.setTag(vholder);
		} else {
			vholder = (ViewHolder) convertView.getTag();
		}
		// 开放网络的 capabilities 不是 null 而是没有 WEP/PSK/WPA，如 "[ESS]"
		if (!capabilities.contains("WEP") && !capabilities.contains("PSK") && !capabilities.contains("WPA")) {
			vholder.lock.setVisibility(View.GONE);
		} else {
			vholder.lock.setVisibility(View.VISIBLE);
		}

		// getSSID may return the name wrapped in double quotes, so the quoted scan SSID matches
		// too. When no SSID is reported the mark keeps the visibility the view already had.
		if (currentWifiName != null) {
			if (currentWifiName.equals(itemwifiName)
					|| currentWifiName.equals("\"" + itemwifiName + "\"")) {
				vholder.image_right.setVisibility(View.VISIBLE);
			} else {
				vholder.image_right.setVisibility(View.INVISIBLE);
			}
		}
		vholder.text_Name.setText(sr.SSID);
		// With 4 levels, calculateSignalLevel returns 0 to 3, which selects one of the four icons
		// below.
		int signalLevel = WifiManager.calculateSignalLevel(sr.level, 4);
		switch (signalLevel) {
		case 0:
			vholder.image_signal.setImageResource(R.drawable.wifi_signal_0);
			break;
		case 1:
			vholder.image_signal.setImageResource(R.drawable.wifi_signal_1);
			break;
		case 2:
			vholder.image_signal.setImageResource(R.drawable.wifi_signal_2);
			break;
		case 3:
			vholder.image_signal.setImageResource(R.drawable.wifi_signal_3);
			break;
		default:
			break;

		}

		return convertView;
	}

	/**
	 * 根据信号强度降序排序
	 */
	@SuppressWarnings("unchecked")
	public void orderList(List<ScanResult> srlist) {
		// Compares the 0 to 3 signal buckets rather than raw levels, with the arguments reversed
		// to sort in descending order. If x is in bucket 1 and y is in bucket 3, s2 > s1 gives 1,
		// so y sorts first. Results in the same bucket compare as 0, and because Collections.sort
		// is stable they keep their scan order.
		Comparator c = new Comparator() {

			@Override
			public int compare(Object o1, Object o2) {
				ScanResult x = (ScanResult) o1;
				ScanResult y = (ScanResult) o2;
				int s1 = WifiManager.calculateSignalLevel(x.level, 4);
				int s2 = WifiManager.calculateSignalLevel(y.level, 4);
				int result;
				if (s2 > s1)
					result = 1;
				else if (s2 == s1)
					result = 0;
				else
					result = -1;
				return result;
			}

		};

		Collections.sort(srlist, c);
	}
}
