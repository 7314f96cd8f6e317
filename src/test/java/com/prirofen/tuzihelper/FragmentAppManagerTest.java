/*
 * Switches the main screen to its apps tab and checks that the my-apps and recommended-apps tiles
 * each open their own screen. Teardown waits for the settings page's background refresh before
 * shutting the app down.
 */
package com.prirofen.tuzihelper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentAppManagerTest {

	@After
	public void tearDown() throws Exception {
		// FragmentSetting.onStart's thread posts its network refresh; let it land before the screen goes
		AppHost.stay(500);
		AppHost.shutdown();
	}

	@Test
	public void myAppsAndRecommendedAppsOpenTheirScreens() {
		Activity main = MainActivityTest.main();
		main.findViewById(R.id.id_text_app).performClick();
		// Lets the page change finish before the apps page's tiles are clicked; open() then
		// confirms the main screen is back on top after each one.
		AppHost.frames(2500);
		assertEquals(ActivityMyApp.class, FragmentSettingTest.open(main, R.id.id_rela_myapp));
		assertEquals(ActivityRecommendApp.class, FragmentSettingTest.open(main, R.id.id_rela_remoapp));
	}
}
