/*
 * Drives ActivityChongXian with D-pad keys in non-touch mode. Focus starts on the big left arrow,
 * and the right key moves it. Centre on a focused arrow swaps between the big and small arrow
 * sets, and back finishes the activity. press sends a key-down then a key-up to the activity, as
 * one remote-control press.
 */
package com.prirofen.tuzihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityChongXianTest {

	@Before
	public void noTouch() {
		// a TV has no touch screen: D-pad focus works
		android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(false);
	}

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	static void press(Activity a, int key) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	}

	@Test
	public void centreSwapsArrowSetsArrowsMoveFocusBackLeaves() {
		Activity a = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ActivityChongXian.class));
		assertTrue(a.findViewById(R.id.id_big_left).isFocused());
		press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(a.findViewById(R.id.id_big_right).isFocused());
		press(a, KeyEvent.KEYCODE_DPAD_CENTER);
		// After centre, the big up arrow is hidden and the small one shown, so the whole set was
		// swapped.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.id_big_up).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.id_small_up).getVisibility());
		press(a, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(a.findViewById(R.id.id_small_up).isFocused());
		press(a, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.VISIBLE, a.findViewById(R.id.id_big_up).getVisibility());
		// Swapping back puts focus on the big left arrow, not on the arrow that was pressed.
		assertTrue(a.findViewById(R.id.id_big_left).isFocused());
		press(a, KeyEvent.KEYCODE_BACK);
		// Back only starts finishing the activity; it is checked with isFinishing rather than
		// isDestroyed.
		assertTrue(a.isFinishing());
	}
}
