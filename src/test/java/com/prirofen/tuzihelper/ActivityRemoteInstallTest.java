/*
 * Checks that the remote-install tile starts a server, shows its http address and stops listening
 * once the screen is left. It also checks that destroying the screen before its server starts
 * throws nothing. shown polls AppHost.texts in wall time, because the address appears only once
 * the server reports it.
 */
package com.prirofen.tuzihelper;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prirofen.tuzihelper.util.AppInfoUtil;
import java.net.ConnectException;
import java.net.Socket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityRemoteInstallTest {

	/** Waits until the screen shows the address its server tells it. */
	public static ActivityRemoteInstall shown(ActivityRemoteInstall screen) throws Exception {
		// At most 100 polls of 50 ms, about 5 seconds; it returns even without an address, leaving
		// the failure to the caller's assertion.
		for (int i = 0; i < 100 && !AppHost.texts(screen).contains("http://"); i++) {
			AppHost.stay(50);
		}
		return screen;
	}

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	@Test
	public void tileStartsServerShowsAddressAndLeavingStopsIt() throws Exception {
		AppHost.launch();
		AppHost.pump(3100);
		AppHost.top().findViewById(R.id.id_relative_moshi).performClick();
		AppHost.pump(100);
		ActivityRemoteInstall screen = shown((ActivityRemoteInstall) AppHost.top());
		int port = AppInfoUtil.getPort();
		assertTrue(AppHost.texts(screen), AppHost.texts(screen).contains(" http://127.0.0.1:" + port + " "));
		// Throws if nothing listens on the port, so reaching the next line proves the server is
		// up.
		new Socket("127.0.0.1", port).close();
		screen.onBackPressed();
		AppHost.pump(100);
		assertTrue(screen.isDestroyed());
		// Wall time for the server to close; a refused connection is the expected outcome, and any
		// other IOException fails the test.
		AppHost.stay(200);
		try {
			new Socket("127.0.0.1", port).close();
			fail("server still listening on " + port);
		} catch (ConnectException e) {
		}
	}

	@Test
	public void leavingBeforeTheServerStartsDoesNotFail() {
		// created, then destroyed before the looper runs the posted start of the server
		Robolectric.buildActivity(ActivityRemoteInstall.class).create().destroy();
	}
}
