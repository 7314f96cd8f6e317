/*
 * Exercises the main screen after the splash. Focus, clicks and swipes on the titles switch the
 * pager pages and slide the nav bar. D-pad moves focus over the tiles, followed by a floating
 * focus frame window. Back twice within two seconds, or the exit broadcast, closes the screen, and
 * the pager adapter accepts new pages. The helpers read results from Robolectric: the shadow
 * window manager's views for frames and the running animation's matrix for the nav bar. main() is
 * the entry the other main-screen tests share.
 */
package com.prirofen.tuzihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;
import com.prirofen.tuzihelper.adapter.CopyOfMainFragmentPagerAdapter;
import com.prirofen.tuzihelper.util.AppInfoUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void tearDown() throws Exception {
		// FragmentSetting.onStart's thread posts its network refresh; let it land before the screen goes
		AppHost.stay(500);
		AppHost.shutdown();
	}

	/** From the start: the splash's 3 s, then the main screen. */
	static MainActivity main() {
		AppHost.launch();
		// 3100 ms is just past the splash's 3 s; with less, the splash is still on top and the
		// cast throws ClassCastException.
		AppHost.pump(3100);
		return (MainActivity) AppHost.top();
	}

	static View focus(Activity a) {
		// Asks the decor view which view holds focus; findFocus gives null when none does.
		return a.getWindow().getDecorView().findFocus();
	}

	/** Where the nav focus bar ends its slide. */
	static float navX(Activity a) {
		View nav = a.findViewById(R.id.id_imageview_nav_focus);
		Transformation t = new Transformation();
		// Samples the animation at the current animation clock, so after frames() has run it gives
		// the end of the slide; m[2] is the matrix's x translation.
		nav.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		return m[2];
	}

	/** The focus frame windows (CustomFloatView) now shown. */
	static List<View> frames(Activity a) {
		// A copy, so removeIf does not touch the shadow's own list; only windows whose layout type
		// is 1003 count as focus frames.
		List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(a.getSystemService(Activity.WINDOW_SERVICE))).getViews());
		views.removeIf(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type != 1003);
		return views;
	}

	/** The one focus frame is 1.1 times the tile and centred on it (offsets from the screen's centre). */
	static void assertFrameOn(Activity a, View tile) {
		List<View> frames = frames(a);
		assertEquals(1, frames.size());
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) frames.get(0).getLayoutParams();
		int[] at = new int[2];
		tile.getLocationOnScreen(at);
		// x and y are offsets from the screen centre, so 640 and 360 are half of a 1280x720
		// screen. For example, a 200 wide tile at x 100 has its centre at 200, giving lp.x = -440.
		assertEquals(at[0] + tile.getWidth() / 2 - 640, lp.x);
		assertEquals(at[1] + tile.getHeight() / 2 - 360, lp.y);
		// Only the width is checked for the 1.1 scale; the cast truncates, so a 205 wide tile
		// needs 225, not 225.5.
		assertEquals((int) (tile.getWidth() * 1.1), lp.width);
	}

	@Test
	public void titlesSwitchThePagesByFocusClickAndSwipe() {
		MainActivity main = main();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		TextView settings = (TextView) main.findViewById(R.id.id_text_optimize);
		TextView apps = (TextView) main.findViewById(R.id.id_text_app);
		int press = main.getResources().getColor(R.color.banner_textview_press);
		int normal = main.getResources().getColor(R.color.banner_textview_normal);
		assertSame(settings, focus(main));

		AppHost.key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		AppHost.frames(2500);
		assertSame(apps, focus(main));
		assertEquals(1, pager.getCurrentItem());
		// scrollX equal to one page width means page 1 has fully settled, not just been selected.
		assertEquals(pager.getWidth(), pager.getScrollX());
		assertEquals(press, apps.getCurrentTextColor());
		assertEquals(normal, settings.getCurrentTextColor());
		assertTrue(apps.getTextSize() > settings.getTextSize());
		// the bar (500 wide: two 200 titles 100 apart) leaves its 200 wide image 300 to slide
		assertEquals(300f, navX(main), 0);

		settings.performClick();
		AppHost.frames(2500);
		assertEquals(0, pager.getScrollX());
		assertEquals(press, settings.getCurrentTextColor());
		assertEquals(0f, navX(main), 0);

		// A drag of 700 pixels to the left carries far enough that the pager settles on page 1
		// when released, as the asserts below check.
		pager.beginFakeDrag();
		pager.fakeDragBy(-700);
		pager.endFakeDrag();
		AppHost.frames(2500);
		assertEquals(pager.getWidth(), pager.getScrollX());
		assertEquals(press, apps.getCurrentTextColor());
		assertEquals(300f, navX(main), 0);
	}

	@Test
	public void dpadMovesOverTheTilesAndTheFocusFrameFollows() {
		MainActivity main = main();
		AppHost.key(main, KeyEvent.KEYCODE_DPAD_DOWN);
		View first = focus(main);
		assertEquals(R.id.id_relative_onekey, first.getId());
		assertFrameOn(main, first);

		AppHost.key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		View second = focus(main);
		assertNotSame(first, second);
		assertFrameOn(main, second);

		// up from the top row gives the focus back to the page's title; the frame goes
		AppHost.key(main, KeyEvent.KEYCODE_DPAD_UP);
		// The asserts check only where focus ends after both presses, not where it stops in
		// between.
		AppHost.key(main, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(R.id.id_text_optimize, focus(main).getId());
		assertTrue(frames(main).isEmpty());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainActivity main = main();
		// The first Back only shows the quit toast and keeps the screen open.
		AppHost.key(main, KeyEvent.KEYCODE_BACK);
		assertEquals(main.getString(R.string.quit_toast), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// a second Back after 2 s (of the wall clock) only warns again
		AppHost.stay(2100);
		// Clearing the toast record makes the next assert see a toast raised by the second Back,
		// not the leftover one from the first.
		ShadowToast.reset();
		AppHost.key(main, KeyEvent.KEYCODE_BACK);
		assertEquals(main.getString(R.string.quit_toast), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// The third Back comes well within 2 s of wall-clock time after the second, so this one
		// exits.
		AppHost.pump(1000);
		AppHost.key(main, KeyEvent.KEYCODE_BACK);
		assertTrue(main.isDestroyed());
		// Exiting destroys the main screen and leaves no activity, so top() gives null.
		assertEquals(null, AppHost.top());
	}

	@Test
	public void exitBroadcastClosesTheMainScreen() {
		MainActivity main = main();
		// A finish broadcast whose command is not exit leaves the main screen running.
		main.sendBroadcast(new Intent(AppInfoUtil.FINISH_BR_ACTION).putExtra(AppInfoUtil.BR_COMMAND, "restart"));
		AppHost.pump(100);
		assertFalse(main.isFinishing());

		main.sendBroadcast(new Intent(AppInfoUtil.FINISH_BR_ACTION).putExtra(AppInfoUtil.BR_COMMAND, "exit"));
		AppHost.pump(100);
		assertTrue(main.isDestroyed());
	}

	/** New pages given to the main pager replace the shown ones. */
	@Test
	public void mainPagerShowsNewPages() {
		MainActivity main = main();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// A fresh page not yet in any fragment manager, so isAdded below can only come from
		// setFragments.
		Fragment page = FragmentSetting.newInstance(0);
		((CopyOfMainFragmentPagerAdapter) pager.getAdapter()).setFragments(new ArrayList<>(Arrays.asList(page, FragmentAppManager.newInstance(1))));
		AppHost.pump(100);
		assertTrue(page.isAdded());
		// The new page's view must be a direct child of the pager, showing it took the place of
		// the shown page.
		assertSame(pager, page.getView().getParent());
	}
}
