/*
 * Opens the about screen from the main activity's about tile and checks that its collected texts
 * include the title string, version 1.0, Build.MODEL and the Android release. tearDown first gives
 * a background refresh 500 ms to land, then shuts the app down.
 */
package com.prirofen.tuzihelper;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityAboutInfoTest {

	@After
	public void tearDown() throws Exception {
		// FragmentSetting.onStart's thread posts its network refresh; let it land before the screen goes
		AppHost.stay(500);
		AppHost.shutdown();
	}

	@Test
	public void aboutTileShowsTheAboutTexts() {
		Activity main = MainActivityTest.main();
		main.findViewById(R.id.id_relative_about).performClick();
		// The pump lets the activity started by the click come up before AppHost.top is read.
		AppHost.pump(100);
		Activity about = AppHost.top();
		assertTrue(about instanceof ActivityAboutInfo);
		String texts = AppHost.texts(about);
		assertTrue(texts, texts.contains(about.getString(R.string.about_info_title1)));
		assertTrue(texts, texts.contains("版本号：1.0"));
		assertTrue(texts, texts.contains("设备型号：" + Build.MODEL));
		assertTrue(texts, texts.contains("系统版本：Android " + Build.VERSION.RELEASE));
	}
}
