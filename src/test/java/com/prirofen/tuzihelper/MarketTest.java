/*
 * Runs the recommended grid, app detail and big-image screens against the market servers reached
 * over HTTPS, polling in real time for their answers. openAppsTile starts from the launcher and
 * opens a tile on the apps tab. waitFor polls a condition while the main looper keeps running.
 * serverDown makes every HTTPS request fail, or undoes that. MyAppTest uses all three. Names,
 * counts and ratings are the ones the servers answer with.
 */
package com.prirofen.tuzihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The market screens from the apps tab: recommended grid, app detail and its big images. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	/** From the start: main screen, apps tab, then the tile with this id; returns the screen it opens. */
	public static Activity openAppsTile(int tileId) {
		// Same start as MainActivityTest.main: 3100 ms covers the splash and 500 ms the switch to
		// the apps page.
		AppHost.launch();
		AppHost.pump(3100);
		Activity main = AppHost.top();
		main.findViewById(R.id.id_text_app).performClick();
		AppHost.pump(500);
		main.findViewById(tileId).performClick();
		AppHost.pump(100);
		// Returns whatever is on top; if the tile opened nothing this is the main screen, which
		// the callers' instanceof checks catch.
		return AppHost.top();
	}

	/** Keeps the app running until the condition holds (at most ms of real time). */
	public static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// The condition is checked before each wait, so one that already holds returns at once;
		// each round keeps the looper running 100 ms so posted results can land.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			AppHost.stay(100);
		}
		// A final check after the deadline turns a timeout into an assertion failure instead of a
		// quiet return.
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Makes the stand-in servers unreachable (every HTTPS request goes to a closed port), or reachable again. */
	public static void serverDown(boolean down) {
		if (down) {
			// Java's default proxy selector reads these properties for HTTPS connections JVM-wide
			// until they are cleared, which is why callers undo them in finally.
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", "9");
		} else {
			// Clearing both brings back direct connections, so later tests are not left without
			// the servers.
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}

	/** True once the image view shows a picture other than the placeholder of that resource. */
	static boolean loaded(ImageView v, int placeholder) {
		// Assumes a BitmapDrawable; the placeholder is decoded again and compared pixel by pixel
		// with sameAs, since the shown bitmap is a different object either way.
		Bitmap shown = ((BitmapDrawable) v.getDrawable()).getBitmap();
		return !shown.sameAs(BitmapFactory.decodeResource(v.getResources(), placeholder));
	}

	static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	static int starRes(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void recommendedGridShowsCatalogueAppsWithIcons() throws Exception {
		Activity rec = openAppsTile(R.id.id_rela_remoapp);
		assertTrue(rec instanceof ActivityRecommendApp);
		// The grid exists only after the answer arrives, so the null check comes first. Ten
		// children fill the first page, and the other 2 of the 12 apps go to a second page.
		waitFor(() -> rec.findViewById(R.id.id_gridview_recommend) != null
				&& ((GridView) rec.findViewById(R.id.id_gridview_recommend)).getChildCount() == 10, 20000);
		View first = ((GridView) rec.findViewById(R.id.id_gridview_recommend)).getChildAt(0);
		assertEquals("天气预报", text(first, R.id.id_textview_app_name));
		assertEquals("15230次↓", text(first, R.id.id_textview_app_size));
		// 12 apps in the category: a second page
		assertEquals(View.VISIBLE, rec.findViewById(R.id.recommend_arrow_right).getVisibility());
		ImageView icon = (ImageView) first.findViewById(R.id.id_imageview_app_icon);
		// The icon loads separately from the list, so it gets its own wait for a picture other
		// than default_app_icon.
		waitFor(() -> loaded(icon, R.drawable.default_app_icon), 10000);
	}

	@Test
	public void noAnswerShowsNoData() throws Exception {
		// Set before the screen opens, so even its first request fails.
		serverDown(true);
		try {
			Activity rec = openAppsTile(R.id.id_rela_remoapp);
			waitFor(() -> AppHost.texts(rec).contains("暂无数据"), 20000);
			// With no answer the grid view is never made; only the no-data text appears.
			assertEquals(null, rec.findViewById(R.id.id_gridview_recommend));
		} finally {
			serverDown(false);
		}
	}

	@Test
	public void appDetailShowsTheAppAndItsBigImages() throws Exception {
		Activity rec = openAppsTile(R.id.id_rela_remoapp);
		waitFor(() -> rec.findViewById(R.id.id_gridview_recommend) != null
				&& ((GridView) rec.findViewById(R.id.id_gridview_recommend)).getChildCount() > 0, 20000);
		GridView grid = (GridView) rec.findViewById(R.id.id_gridview_recommend);
		// Item position 0 opens the detail screen for the first app in the grid.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		AppHost.pump(100);
		Activity info = AppHost.top();
		assertTrue(info instanceof ActivityAppInfo);
		// The detail screen fills after its own request, so the wait is on the app name before all
		// texts are read once.
		waitFor(() -> AppHost.texts(info).contains("天气预报"), 20000);
		String texts = AppHost.texts(info);
		for (String s : new String[] { "版本：2.3.1", "大小：0.4 MB", "开发者：示例工作室", "4.5分", "七天天气预报", "下载" }) {
			assertTrue(s + " in " + texts, texts.contains(s));
		}
		// 4.5 of 5: four full stars and a half
		assertEquals(R.drawable.star_full, starRes(info, R.id.star4));
		assertEquals(R.drawable.star_half, starRes(info, R.id.star5));
		waitFor(() -> loaded((ImageView) info.findViewById(R.id.id_imageview_appinfo_icon), R.drawable.default_app_icon),
				10000);

		ViewGroup thumbs = (ViewGroup) info.findViewById(R.id.id_lin_image_thru);
		// Two thumbnails for this app; clicking the first opens the big images at index 0.
		assertEquals(2, thumbs.getChildCount());
		thumbs.getChildAt(0).findViewById(R.id.appinfo_thu_focus).performClick();
		AppHost.pump(100);
		Activity big = AppHost.top();
		assertTrue(big instanceof AppInfoImageActivity);
		ViewFlipper flipper = (ViewFlipper) big.findViewById(R.id.appinfo_viewflipper);
		assertEquals(0, flipper.getDisplayedChild());
		// On the first image the left arrow is hidden. One click right moves the flipper at once,
		// with no pump, to the last of two, which hides the right arrow.
		assertEquals(View.INVISIBLE, big.findViewById(R.id.appinfo_arrowleft).getVisibility());
		big.findViewById(R.id.appinfo_arrowright).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(View.INVISIBLE, big.findViewById(R.id.appinfo_arrowright).getVisibility());
		// The shown big image must end up replacing the da placeholder.
		waitFor(() -> loaded((ImageView) flipper.getChildAt(1), R.drawable.da), 10000);
	}

	/** An app with thumbnails but no big images: its page shows the thumbnails. */
	@Test
	public void appDetailWithoutBigImagesShowsItsThumbnails() throws Exception {
		// Opened straight from its intent extras, without the grid; app 203 has thumbnails but no
		// big images.
		Activity info = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ActivityAppInfo.class)
				.putExtra("id", "203").putExtra("type", " "));
		waitFor(() -> AppHost.texts(info).contains("版本：1.2"), 20000);
		assertEquals(1, ((ViewGroup) info.findViewById(R.id.id_lin_image_thru)).getChildCount());
	}
}
