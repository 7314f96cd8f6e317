/*
 * Checks ActivityDigitalSetting. It shows the current resolution, and clicking the 1080p option
 * stores the choice in SelectFlag and marks it with its check image. A new instance of the screen
 * shows the stored choice. tearDown puts SelectFlag back to 720p, because that choice outlives the
 * activity and would otherwise carry into the next test.
 */
package com.prirofen.tuzihelper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.prirofen.tuzihelper.network.SelectFlag;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityDigitalSettingTest {

	@After
	public void tearDown() {
		AppHost.shutdown();
		SelectFlag.setSelect("720p");
	}

	@Test
	public void showsResolutionAndKeepsChoice() {
		Activity a = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ActivityDigitalSetting.class));
		// With 720p selected, the screen shows 1280×720, written with the multiplication sign.
		assertEquals("1280×720", ((TextView) a.findViewById(R.id.resolution_now)).getText().toString());
		a.findViewById(R.id.id_digital_big).performClick();
		assertEquals("1080p", SelectFlag.getSelect());
		assertEquals("1080p", ((TextView) a.findViewById(R.id.resolution_show)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.id_digital_big_imageView).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.id_digital_small_imageView).getVisibility());
		// A second instance reads the choice from SelectFlag, not from the first activity.
		Activity again = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ActivityDigitalSetting.class));
		assertEquals(View.VISIBLE, again.findViewById(R.id.id_digital_big_imageView).getVisibility());
	}
}
