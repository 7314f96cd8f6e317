/*
 * Follows the settings tab's network tile into the Wi-Fi and wired status screens. Each test sets
 * the connection on Robolectric shadows and the DHCP lease as system properties before launch,
 * since the status screen shows them when it opens. The shown texts are then searched for each
 * value followed by a newline.
 */
package com.prirofen.tuzihelper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import com.prirofen.tuzihelper.network.ActivityStartWireless;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	/** The settings tab's network tile with Wi-Fi up shows the Wi-Fi status; "scan again" opens the scan. */
	@Test
	public void networkTileShowsWifiStatusThenScan() {
		Context app = RuntimeEnvironment.getApplication();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Made both the active network and the Wi-Fi entry; with the driver property at ok the
		// tile opens the Wi-Fi screen rather than the wired one.
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		ShadowSystemProperties.override("wlan.driver.status", "ok");
		// The Wi-Fi lease is set under the wlan0 properties, while the wired test uses eth0.
		ShadowSystemProperties.override("dhcp.wlan0.ipaddress", "192.0.2.23");
		ShadowSystemProperties.override("dhcp.wlan0.mask", "255.255.255.0");
		ShadowSystemProperties.override("dhcp.wlan0.gateway", "192.0.2.1");
		ShadowSystemProperties.override("net.dns1", "192.0.2.1");

		AppHost.launch();
		AppHost.pump(3100);
		AppHost.top().findViewById(R.id.id_relative_network).performClick();
		AppHost.pump(100);
		assertTrue(AppHost.top() instanceof ActivityWifiUi);
		String shown = AppHost.texts(AppHost.top());
		// The SSID is expected inside double quotes. Gateway and DNS are set to the same value, so
		// one entry covers both.
		for (String value : new String[] { "\"HomeNet\"", "192.0.2.23", "255.255.255.0", "192.0.2.1" }) {
			// Adding the newline makes each value match only where a line ends, so a prefix of a
			// longer value does not pass.
			assertTrue(shown, shown.contains(value + "\n"));
		}
		AppHost.top().findViewById(R.id.scan_again).performClick();
		AppHost.pump(100);
		assertTrue(AppHost.top() instanceof ActivityStartWireless);
	}

	/** Connected otherwise (here by Ethernet), the tile shows the wired status from the eth0 lease. */
	@Test
	public void networkTileShowsWiredStatus() {
		Context app = RuntimeEnvironment.getApplication();
		NetworkInfo lan = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
		// Only the active network is set, with Ethernet type and no Wi-Fi entry, so the tile takes
		// the wired path.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(lan);
		ShadowSystemProperties.override("dhcp.eth0.ipaddress", "192.0.2.45");
		ShadowSystemProperties.override("dhcp.eth0.mask", "255.255.255.0");
		ShadowSystemProperties.override("dhcp.eth0.gateway", "192.0.2.1");
		ShadowSystemProperties.override("dhcp.eth0.dns1", "192.0.2.53");

		AppHost.launch();
		AppHost.pump(3100);
		AppHost.top().findViewById(R.id.id_relative_network).performClick();
		AppHost.pump(100);
		assertTrue(AppHost.top() instanceof ActivityWiredUi);
		String shown = AppHost.texts(AppHost.top());
		for (String value : new String[] { "192.0.2.45", "255.255.255.0", "192.0.2.1", "192.0.2.53" }) {
			assertTrue(shown, shown.contains(value + "\n"));
		}
	}
}
