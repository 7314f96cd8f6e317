/*
 * Tests the speed-test screen, which fetches a list of sites from a server, measures each with a
 * download through ImageRequest and orders the rows by speed. ActivitySpeed keeps its run in
 * static fields (weblist, map_asynctask, isSpeed), so the tests read those to follow a run. ranked
 * reports a finished ranking once every site has an id. The tests cover a full run, the helper
 * called off the main thread, exit in the middle of a run, and the screen made again while the
 * list is still being fetched.
 */
package com.prirofen.tuzihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.prirofen.tuzihelper.util.ImageRequest;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitySpeedTest {

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	static boolean ranked() {
		// No list yet, or an empty one, counts as not ranked.
		if (ActivitySpeed.weblist == null || ActivitySpeed.weblist.isEmpty()) {
			return false;
		}
		for (HashMap<String, Object> site : ActivitySpeed.weblist) {
			// One site without an id is enough to count the run as unfinished.
			if (site.get("id") == null) {
				return false;
			}
		}
		return true;
	}

	/** The settings tab's speed test measures each site of the server's list by a real download, then ranks them. */
	@Test
	public void speedTestMeasuresEachSiteThenRanks() throws Exception {
		AppHost.launch();
		AppHost.pump(3100);
		AppHost.top().findViewById(R.id.id_relative_cesu).performClick();
		AppHost.pump(100);
		ActivitySpeed speed = (ActivitySpeed) AppHost.top();
		// Up to 600 waits of 100 ms, about a minute of wall time, since each download is real.
		for (int i = 0; i < 600 && !ranked(); i++) {
			AppHost.stay(100);
		}
		LinearLayout rows = (LinearLayout) speed.findViewById(R.id.id_scrollview_linear);
		assertEquals(4, rows.getChildCount());
		// Rows must fall in speed: each value is at most the one above, and MAX_VALUE lets the
		// first row pass.
		float last = Float.MAX_VALUE;
		for (int i = 0; i < 4; i++) {
			View row = rows.getChildAt(i);
			String kbs = ((TextView) row.findViewById(R.id.test_speed)).getText().toString();
			// Two decimals then KB/s, e.g. "123.45KB/s"; the whole-number part may be empty.
			assertTrue(kbs, kbs.matches("\\d*\\.\\d\\dKB/s"));
			float value = Float.parseFloat(kbs.replace("KB/s", ""));
			assertTrue(value > 0 && value <= last);
			last = value;
			assertEquals(View.VISIBLE, row.findViewById(R.id.id_speed_icom_state2).getVisibility());
		}
		speed.findViewById(R.id.exit_speed).performClick();
		AppHost.pump(100);
		assertTrue(AppHost.top() instanceof MainActivity);
		// Leaving through the exit button clears isSpeed.
		assertFalse(ActivitySpeed.isSpeed);
	}

	/** The measuring helper runs on a worker thread (it does network I/O) and still shows the speed on its view. */
	@Test
	public void imageRequestShowsTheSpeedMeasuredOnAWorkerThread() throws Exception {
		// A plain activity only hosts one row's layout; no speed screen is involved here.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		a.setContentView(R.layout.web_item); // a row of the speed screen
		TextView speed = (TextView) a.findViewById(R.id.test_speed);
		AppHost.pump(100);
		// performTest runs off the main thread; the loop below keeps the main looper running, so
		// whatever the helper posts to it is run.
		Thread worker = new Thread(() -> new ImageRequest().performTest("http://gw.example/files/speedtest.bin?rate=2000", "youku", null, speed));
		worker.start();
		// Up to 20 seconds of wall time, ending as soon as the worker thread is done.
		for (int i = 0; i < 200 && worker.isAlive(); i++) {
			AppHost.stay(100); // the app's clock moves while the host runs
		}
		AppHost.pump(100);
		// Only the number with two decimals, without the KB/s suffix.
		assertTrue(speed.getText().toString(), speed.getText().toString().matches("\\d*\\.\\d\\d"));
		assertTrue(speed.getWidth() > 0); // laid out again with the speed, so it is on the screen
	}

	/** The exit button during the run stops it: the sites after the one being measured are never tried. */
	@Test
	public void exitStopsTheRun() throws Exception {
		AppHost.launch();
		AppHost.pump(3100);
		// The watcher thread below polls every 10 ms until the map differs from this one and its
		// first task has left PENDING, meaning the first site is being measured. It then posts the
		// exit click.
		Map<Integer, ActivitySpeed.AsyncTaskWapper> before = ActivitySpeed.map_asynctask;
		// the host's looper stays busy while a site is measured: the exit press comes through it, as a key's would
		new Thread(() -> {
			while (ActivitySpeed.map_asynctask == before || ActivitySpeed.map_asynctask.isEmpty()
					|| ActivitySpeed.map_asynctask.get(0).task.getStatus() == AsyncTask.Status.PENDING) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
			}
			// Posting makes the click run on the main thread between looper steps, not on the
			// watcher thread.
			new Handler(Looper.getMainLooper()).post(() -> AppHost.top().findViewById(R.id.exit_speed).performClick());
		}).start();
		AppHost.top().findViewById(R.id.id_relative_cesu).performClick();
		// stay keeps pumping, so the watcher's posted click is handled during the run.
		AppHost.stay(3000);
		assertTrue(AppHost.top() instanceof MainActivity);
		// The first site's task ran to its end.
		assertEquals(AsyncTask.Status.FINISHED, ActivitySpeed.map_asynctask.get(0).task.getStatus());
		// Sites 1 to 3 were never started.
		for (int i = 1; i < 4; i++) {
			assertEquals(AsyncTask.Status.PENDING, ActivitySpeed.map_asynctask.get(i).task.getStatus());
		}
	}

	/** The screen made again while the first one still fetches the site list lists each site once. */
	@Test
	public void screenMadeAgainListsEachSiteOnce() throws Exception {
		AppHost.launch();
		AppHost.pump(3100);
		// the site list's request waits until the screen has been made again
		CountDownLatch made = new CountDownLatch(1);
		// A latch made just above holds the list request's proxy lookup until the finally block
		// releases it.
		ProxySelector direct = ProxySelector.getDefault();
		// Every URI's proxy lookup comes here; only gw.example waits for the latch, and others
		// pass at once to the selector in place before.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				try {
					if (uri.getHost().equals("gw.example")) {
						made.await();
					}
				} catch (InterruptedException e) {
				}
				return direct.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			AppHost.top().findViewById(R.id.id_relative_cesu).performClick();
			AppHost.pump(100);
			// Makes the speed screen's activity again while its first instance's list request is
			// still held.
			AppHost.activities.get(AppHost.activities.size() - 1).recreate();
		} finally {
			// Released and restored in finally, so a failure never leaves the request blocked or
			// the selector changed for later tests.
			made.countDown();
			ProxySelector.setDefault(direct);
		}
		ActivitySpeed speed = (ActivitySpeed) AppHost.top();
		LinearLayout rows = (LinearLayout) speed.findViewById(R.id.id_scrollview_linear);
		// Waits up to 10 seconds for the first rows, then 1 second more so a second listing would
		// have time to appear.
		for (int i = 0; i < 100 && rows.getChildCount() == 0; i++) {
			AppHost.stay(100);
		}
		AppHost.stay(1000);
		// Four sites both in the list and in the rows: each is listed once, not once per instance
		// of the screen.
		assertEquals(4, ActivitySpeed.weblist.size());
		assertEquals(4, rows.getChildCount());
		speed.findViewById(R.id.exit_speed).performClick();
		AppHost.pump(100);
	}
}
