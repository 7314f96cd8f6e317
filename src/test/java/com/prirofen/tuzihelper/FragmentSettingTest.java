/*
 * Drives the settings page of the main screen. Each tile must open its screen, show memory,
 * remote-service and network state, and follow connectivity changes sent as the CONNECTCHANGE
 * broadcast. Device state is set on Robolectric shadows before MainActivityTest.main() builds the
 * screen, so the page finds it when first shown. Later changes reach the page only on return to
 * the main screen or through the broadcast. open() always ends on the main screen, which lets one
 * test try many tiles, and FragmentAppManagerTest reuses it.
 */
package com.prirofen.tuzihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;
import com.prirofen.tuzihelper.network.ActivityStartWireless;
import com.prirofen.tuzihelper.util.AppInfoUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class FragmentSettingTest {

	@After
	public void tearDown() throws Exception {
		// FragmentSetting.onStart's thread posts its network refresh; let it land before the screen goes
		AppHost.stay(500);
		AppHost.shutdown();
	}

	/** Clicks the tile and gives back the screen it opened, then goes back to the main screen. */
	static Class<?> open(Activity main, int tile) {
		main.findViewById(tile).performClick();
		AppHost.pump(100);
		Activity shown = AppHost.top();
		// If the click opened nothing, top() is the main screen itself, so this finish removes it
		// and the assertSame below fails instead of passing quietly.
		shown.finish();
		AppHost.pump(100);
		assertSame(main, AppHost.top());
		return shown.getClass();
	}

	static int art(View v) {
		// Compares icons by the drawable resource id the background was inflated from, not by
		// bitmap, using what Robolectric recorded.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void tilesOpenTheirScreens() {
		Activity main = MainActivityTest.main();
		// Each open() returns to the same main screen, so the tiles are tried one after another
		// without relaunching.
		assertEquals(ActivityOptimize.class, open(main, R.id.id_relative_onekey));
		assertEquals(ActivityInteract.class, open(main, R.id.id_relative_hudong));
		assertEquals(ActivityRemoteInstall.class, open(main, R.id.id_relative_moshi));
		assertEquals(ActivitySpeed.class, open(main, R.id.id_relative_cesu));
		assertEquals(ActivityAboutInfo.class, open(main, R.id.id_relative_about));
		// the host's network is not Wi-Fi: wired
		assertEquals(ActivityWiredUi.class, open(main, R.id.id_relative_network));
	}

	@Test
	public void tilesShowTheirState() {
		// Low memory and the remote-service switch are set before main() builds the page, so the
		// first display already has to reflect them.
		ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
		low.lowMemory = true;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(low);
		AppInfoUtil.setRemoteServiceConfig(false, "tv");
		Activity main = MainActivityTest.main();
		assertEquals(R.drawable.icon_s, art(main.findViewById(R.id.id_imageview_onekey_icon)));
		assertEquals(main.getString(R.string.setting_lowmemeory), text(main, R.id.id_textview_onekey_title_content));
		assertEquals(main.getString(R.string.set_close), text(main, R.id.service_switch));
		// wired: no name row, the LAN icon, IP and MAC rows
		assertEquals(View.GONE, main.findViewById(R.id.wireless_name).getVisibility());
		assertEquals(R.drawable.icon_lan, art(main.findViewById(R.id.signal_tag)));
		assertTrue(text(main, R.id.wireless_ip).startsWith(main.getString(R.string.set_ip)));
		assertTrue(text(main, R.id.wireless_mac).startsWith(main.getString(R.string.set_mac)));

		// the switch is read again when the main screen comes back
		main.findViewById(R.id.id_relative_hudong).performClick();
		AppHost.pump(100);
		// Changed while the interact screen is on top, so only a fresh read on return can make the
		// switch show open.
		AppInfoUtil.setRemoteServiceConfig(true, "tv");
		AppHost.top().finish();
		AppHost.pump(100);
		assertEquals(main.getString(R.string.set_open), text(main, R.id.service_switch));
	}

	@Test
	public void networkTileFollowsTheConnectionState() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected Wi-Fi info is made both the active network and the TYPE_WIFI entry, so
		// either way of asking the ConnectivityManager sees Wi-Fi.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		// An RSSI of -50 must give the strongest bar icon, signal_wifi5, as asserted below.
		shadowOf(info).setRssi(-50);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// With the driver property at ok the tile opens the Wi-Fi screen; the second half shows
		// that any other value sends it to the wired screen.
		ShadowSystemProperties.override("wlan.driver.status", "ok");

		Activity main = MainActivityTest.main();
		assertTrue(text(main, R.id.wireless_name).contains("HomeNet"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.wireless_name).getVisibility());
		assertEquals(R.drawable.signal_wifi5, art(main.findViewById(R.id.signal_tag)));
		assertEquals(ActivityWifiUi.class, open(main, R.id.id_relative_network));

		// Wi-Fi up but its driver not reporting ok: the wired screen
		ShadowSystemProperties.override("wlan.driver.status", "unloaded");
		assertEquals(ActivityWiredUi.class, open(main, R.id.id_relative_network));

		// no connection at all: the tile says so and opens the wireless start screen
		shadowOf(cm).setActiveNetworkInfo(null);
		// The page learns of the change from the CONNECTCHANGE broadcast its
		// ConnectionChangeReceiver handles; the pump lets the refresh run before the asserts.
		main.sendBroadcast(new android.content.Intent(FragmentSetting.CONNECTCHANGE));
		AppHost.pump(100);
		assertEquals(main.getString(R.string.net_no_connect), text(main, R.id.wireless_ip));
		assertEquals(R.drawable.net_none, art(main.findViewById(R.id.signal_tag)));
		assertEquals(ActivityStartWireless.class, open(main, R.id.id_relative_network));
	}

	static int networkReceivers() {
		int n = 0;
		// Counts only receivers of type FragmentSetting.ConnectionChangeReceiver among those
		// registered for CONNECTCHANGE. Zero means none is registered; two means a registration
		// was never undone.
		for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(FragmentSetting.CONNECTCHANGE))) {
			n += r instanceof FragmentSetting.ConnectionChangeReceiver ? 1 : 0;
		}
		return n;
	}

	/** The settings page's view made again, as when its page is detached and attached: one network receiver stays. */
	@Test
	public void viewMadeAgainKeepsOneNetworkReceiver() {
		MainActivity main = MainActivityTest.main();
		FragmentManager fm = main.getSupportFragmentManager();
		// FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so position
		// 0 finds the settings page.
		Fragment setting = fm.findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
		fm.beginTransaction().detach(setting).commit();
		// Running the detach at once destroys the page's view before the attach makes a new one.
		fm.executePendingTransactions();
		fm.beginTransaction().attach(setting).commit();
		fm.executePendingTransactions();
		// Exactly one passes only if the receiver registered for the first view is gone once the
		// view is made again.
		assertEquals(1, networkReceivers());
	}
}
