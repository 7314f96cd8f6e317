/*
 * Drives the launcher through AppHost and checks what is on top afterwards. Launching must show
 * SplashActivity, and once its delay has run out the splash is destroyed and MainActivity is on
 * top. Pressing back during the delay must cancel the switch, so no activity is left at the end.
 */
package com.prirofen.tuzihelper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void tearDown() {
		// Shutting AppHost down after each test lets the next launch start with no activities left
		// over.
		AppHost.shutdown();
	}

	@Test
	public void launcherShowsSplashThenMain() {
		Activity splash = AppHost.launch();
		assertTrue(splash instanceof SplashActivity);
		assertNotNull(splash.findViewById(R.id.id_rela_splash));
		// 3100 ms is enough for the splash's delay to pass, so the splash must be destroyed and
		// MainActivity must be on top.
		AppHost.pump(3100);
		assertTrue(splash.isDestroyed());
		assertTrue(AppHost.top() instanceof MainActivity);
	}

	/** Back during the splash's delay leaves the app: the main screen does not open later. */
	@Test
	public void backOnSplashOpensNoMainScreen() {
		Activity splash = AppHost.launch();
		splash.onBackPressed();
		AppHost.pump(3100);
		assertTrue(splash.isDestroyed());
		assertNull(AppHost.top());
	}
}
