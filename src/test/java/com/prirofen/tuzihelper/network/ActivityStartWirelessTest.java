/*
 * Drives the wifi scan screen from the launcher with no active network and the scan results set
 * through Robolectric's shadows. Each test launches, pumps past the splash and clicks the network
 * tile. The first test checks the order by strength and the lock icons, then types a password on
 * ActivityKeyBoard by key positions, commits it, and checks the saved configuration and the status
 * text. The second checks that only an exact match of the connected SSID is marked.
 */
package com.prirofen.tuzihelper.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.prirofen.tuzihelper.AppHost;
import com.prirofen.tuzihelper.R;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ActivityStartWirelessTest {

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	/**
	 * level is the RSSI in dBm, so the higher value is the stronger network: -50 beats -70, which
	 * beats -88.
	 */
	static ScanResult network(String ssid, String capabilities, int rssi) {
		ScanResult sr = new ScanResult();
		sr.SSID = ssid;
		sr.capabilities = capabilities;
		sr.level = rssi;
		return sr;
	}

	/** Offline, the network tile opens the scan: strongest first, a lock on secured networks only; a password connects. */
	@Test
	public void scanListsNetworksAndConnectsWithPassword() {
		Context app = RuntimeEnvironment.getApplication();
		// No active network means offline, which per the javadoc makes the tile open the scan.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wifi starts off; the scan screen is expected to turn it on.
		wm.setWifiEnabled(false);
		shadowOf(wm).setScanResults(Arrays.asList(network("Cafe", "[ESS]", -88),
				network("Home", "[WPA2-PSK-CCMP][ESS]", -50), network("Office", "[WEP][ESS]", -70)));
		AppHost.launch();
		AppHost.pump(3100);
		AppHost.top().findViewById(R.id.id_relative_network).performClick();
		AppHost.pump(500);

		Activity scan = AppHost.top();
		assertTrue(scan instanceof ActivityStartWireless);
		assertTrue(wm.isWifiEnabled());
		ListView list = (ListView) scan.findViewById(R.id.wifi_list);
		// The three rows are sorted by level: Home at -50, Office at -70, Cafe at -88.
		assertEquals(3, list.getChildCount());
		String[] names = { "Home", "Office", "Cafe" };
		// WPA2 and WEP networks show a lock; the open "[ESS]" network does not.
		int[] locks = { View.VISIBLE, View.VISIBLE, View.GONE };
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.wifi_name)).getText().toString());
			assertEquals(names[i], locks[i], row.findViewById(R.id.lock).getVisibility());
		}

		list.performItemClick(list.getChildAt(0), 0, 0);
		AppHost.pump(100);
		Activity keyboard = AppHost.top();
		assertTrue(keyboard instanceof ActivityKeyBoard);
		GridView keys = (GridView) keyboard.findViewById(R.id.keyboard_gridview);
		// Keys are clicked by grid position, and the configuration assertion below expects these
		// four to type "abc1".
		for (int k : new int[] { 10, 11, 12, 0 }) {
			keys.performItemClick(null, k, k);
		}
		keyboard.findViewById(R.id.keyboard_text_commit).performClick();
		AppHost.pump(100);

		assertSame(scan, AppHost.top());
		// getLastEnabledNetwork().first is the id of the network last enabled, which is used to
		// read back its saved configuration.
		WifiConfiguration config = shadowOf(wm).getWifiConfiguration(shadowOf(wm).getLastEnabledNetwork().first);
		// WifiConfiguration stores text SSIDs and keys in double quotes.
		assertEquals("\"Home\"", config.SSID);
		assertEquals("\"abc1\"", config.preSharedKey);
		// The failure message prints all texts on the scan screen, so a missing status line can be
		// seen in the test output.
		assertTrue(AppHost.texts(scan), AppHost.texts(scan).contains("Home 正在连接…"));
	}

	/** Only the network the device is connected to is marked, not one whose name is part of its name. */
	@Test
	public void onlyTheConnectedNetworkIsMarked() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// "Home" is a prefix of "HomeNet" and the third SSID is empty. Both must stay unmarked, so
		// the match has to be exact.
		shadowOf(info).setSSID("HomeNet");
		shadowOf(wm).setConnectionInfo(info);
		shadowOf(wm).setScanResults(Arrays.asList(network("HomeNet", "[ESS]", -50), network("Home", "[ESS]", -70),
				network("", "[ESS]", -88)));
		AppHost.launch();
		AppHost.pump(3100);
		AppHost.top().findViewById(R.id.id_relative_network).performClick();
		AppHost.pump(500);

		ListView list = (ListView) AppHost.top().findViewById(R.id.wifi_list);
		// Only the first row, HomeNet, is the strongest and the connected network, so only it
		// shows the mark.
		int[] marks = { View.VISIBLE, View.INVISIBLE, View.INVISIBLE };
		for (int i = 0; i < 3; i++) {
			assertEquals(i + "", marks[i], list.getChildAt(i).findViewById(R.id.wifi_right).getVisibility());
		}
	}
}
