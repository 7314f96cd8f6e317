/*
 * MYKeyCode builds a key map from a channel name. 10moons gets its own fast-forward, rewind and
 * stop codes (76, 80, 81). An unnamed channel keeps the name it was given and falls back to
 * KeyEvent's media codes.
 */
package com.prirofen.tuzihelper.service.base;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MYKeyCodeTest {

	@Test
	public void keysFollowTheChannelsRemote() {
		MYKeyCode moons = new MYKeyCode(RuntimeEnvironment.getApplication(), "10moons");
		assertEquals(76, moons.getKEY_FF());
		assertEquals(80, moons.getKEY_REW());
		assertEquals(81, moons.getKEY_STOP());
		// a channel the key map does not name gets the generic media keys, and keeps its name
		MYKeyCode other = new MYKeyCode(RuntimeEnvironment.getApplication(), "other");
		assertEquals("other", other.getCurrentChannel());
		assertEquals(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, other.getKEY_FF());
		assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, other.getKEY_PAUSE());
	}
}
