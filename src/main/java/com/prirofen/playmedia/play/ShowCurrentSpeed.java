/*
 * Reports network download speed as text in a TextView. updatetext samples TrafficStats counters
 * on a background thread, stores them in the last* fields and builds speedText from the change in
 * the total received bytes since the previous call. It then posts message 0 to the handler, which
 * writes speedText into the view. getNetworkSpeed instead reads the receive byte counter of wlan0
 * or eth0 from /proc/net/dev.
 */
package com.prirofen.playmedia.play;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ShowCurrentSpeed {
	long lastUidRxBytes = 0;
	long lastRootRxBytes = 0;
	long lastMobileRxBytes = 0;
	long lastTotalRxBytes = 0;
	long lastNetRxBytes = 0;
	Context m_Context;
	String speedText = "";
	ArrayList<String> num_list;
	TextView speedView = null;

	public ShowCurrentSpeed(Context context) {
		m_Context = context;
		num_list = new ArrayList<String>();
	}
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * creates this object.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (speedView != null)
					speedView.setText(speedText);
				break;
			
			default:
				break;
			}
		}
	};

	/**
	 * Looks up the uid of a fixed package and falls back to 0 when it is not installed.
	 */
	private int getUid() {
		int uid;
		try {
			uid = m_Context.getPackageManager().getApplicationInfo(
					"com.prirofen.tuzi",
					PackageManager.GET_ACTIVITIES).uid;
		} catch (PackageManager.NameNotFoundException e) {
			uid = 0;
			e.printStackTrace();
		}
		return uid;
	}

	/**
	 * @param receive_text
	 *            显示文本控件
	 */
	public void updatetext(TextView receive_text) {
		speedView = receive_text;
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				long receive_uid = TrafficStats.getUidRxBytes(getUid());
				long receive_uid_0 = TrafficStats.getUidRxBytes(0);
				long receive_total = TrafficStats.getTotalRxBytes();
				long receive_mobile = TrafficStats.getMobileRxBytes();
				lastUidRxBytes = receive_uid;
				lastRootRxBytes = receive_uid_0;
				// The first call only records a baseline, so speedText stays empty until the
				// second call.
				if (lastTotalRxBytes != 0) {
					// Byte delta is divided by 500 and formatted for the default locale: a rise of
					// 1,000,000 bytes shows as "2,000KB/s".
					speedText = (NumberFormat.getInstance().format(
							(receive_total - lastTotalRxBytes) / 500)
							+ "KB/s");
				}
				lastTotalRxBytes = receive_total;
				lastMobileRxBytes = receive_mobile;

				// The view is touched only in the handler, never on this worker thread.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * @return 网速最大值
	 */
	private long getMaxSpeed() {
		long max = 0;
		for (int i = 0; i < num_list.size(); i++) {
			// Each entry is parsed as a long; an empty list yields 0 and a non-numeric entry
			// throws NumberFormatException.
			if (Long.parseLong(num_list.get(i)) >= max) {
				max = Long.parseLong(num_list.get(i));
			}
		}
		return max;

	}

	public long getNetworkSpeed() {
		long readBytes = 0;
		BufferedReader reader = null;
		try {
			String[] cmd = new String[] { "/system/bin/cat", "/proc/net/dev" };
			ProcessBuilder pb = new ProcessBuilder(cmd);
			Process process = pb.start();
			reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			int index = 0;
			String line = null;
			while ((line = reader.readLine()) != null) {
				index++;
				// The first line naming either interface wins and ends the scan.
				if (line.contains("wlan0") || line.contains("eth0")) {
					String[] temp = line.split(":");
					if (temp.length >= 2) {
						// Takes the first number after the colon, the received-bytes column:
						// "wlan0: 12345 67 ..." gives 12345.
						readBytes = Long
								.parseLong(temp[1].trim().split(" ")[0].trim());

						break;
					}
				}
			}
			reader.close();
			 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
		return readBytes;

	}
}
