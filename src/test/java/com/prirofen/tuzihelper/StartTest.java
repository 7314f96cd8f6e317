package com.prirofen.tuzihelper;

import static org.junit.Assert.assertNotNull;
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
		AppHost.shutdown();
	}

	@Test
	public void launcherShowsSplashThenMain() {
		Activity splash = AppHost.launch();
		assertTrue(splash instanceof SplashActivity);
		assertNotNull(splash.findViewById(R.id.id_rela_splash));
		AppHost.pump(3100);
		assertTrue(splash.isDestroyed());
		assertTrue(AppHost.top() instanceof MainActivity);
	}
}
