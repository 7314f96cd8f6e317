/*
 * Checks that WifiAdmin.ConnectWifi builds a WifiConfiguration that matches a scanned network's
 * capability string, reading back what the shadowed WifiManager recorded. Each case goes through
 * connect, which asserts the call succeeded and then fetches the configuration of the network that
 * was enabled last.
 */
package com.prirofen.tuzihelper.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiAdminTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

	/**
	 * Connects to a network named Net with signal level -60 and password pw. The shadow's last
	 * enabled network id finds the configuration this call added, so each case sees only its own.
	 */
	private WifiConfiguration connect(String capabilities) {
		assertTrue(WifiAdmin.ConnectWifi(ActivityStartWirelessTest.network("Net", capabilities, -60), "pw", app));
		return shadowOf(wm).getWifiConfiguration(shadowOf(wm).getLastEnabledNetwork().first);
	}

	/** The configuration follows the network's security: WEP key, WPA pre-shared key, or none for an open network. */
	@Test
	public void configFollowsCapabilities() {
		WifiConfiguration wep = connect("[WEP][ESS]");
		// Keys and SSIDs are stored inside double quotes, so the password pw is read back as "pw"
		// with its quotes.
		assertEquals("\"pw\"", wep.wepKeys[0]);
		assertTrue(wep.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		assertTrue(wep.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.SHARED));

		WifiConfiguration psk = connect("[WPA2-PSK-CCMP][ESS]");
		assertEquals("\"pw\"", psk.preSharedKey);
		assertTrue(psk.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

		WifiConfiguration open = connect("[ESS]");
		assertEquals("\"Net\"", open.SSID);
		assertNull(open.preSharedKey);
		assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

		// Once the shadow makes addNetwork fail, ConnectWifi must report false.
		shadowOf(wm).setAddNetworkFailure();
		assertFalse(WifiAdmin.ConnectWifi(ActivityStartWirelessTest.network("Net", "[ESS]", -60), "pw", app));
	}
}
