/*
 * Checks the one-key optimise screen. It scans running processes and app caches, shows the free
 * memory as a percent and the total cache, then frees memory and goes back to the main screen.
 * install and process give Robolectric's package manager and activity manager shadows the apps,
 * processes and memory figures each test chooses. The second test calls setMemoryContentTextView
 * under locales whose percent formats differ, and checks that the text is still the rounded number
 * followed by %.
 */
package com.prirofen.tuzihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityOptimizeTest {

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	/** Installs an app with the given process name and cache size (bytes). */
	static void install(String pkg, String label, String process, long cache) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.processName = process;
		pi.applicationInfo.nonLocalizedLabel = label;
		pi.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
		pi.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		PackageStats stats = new PackageStats(pkg);
		// Reported through PackageStats in bytes; 3 MiB here is shown as "3.0MB".
		stats.cacheSize = cache;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(pi, stats);
	}

	static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(name, pid, null);
		return p;
	}

	@Test
	public void oneKeyOptimiseFromSettingsTab() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// the stand-in ps lists this machine's processes, where the test JVM runs as "java"
		install("com.example.video", "视频", "java", 3L * 1024 * 1024);
		install("com.example.music", "音乐", "com.example.music", 0);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// The app's own process, pid 101, is listed too, yet the memory list is expected to have
		// one row, for the video app.
		shadowOf(am).setProcesses(Arrays.asList(process(app.getPackageName(), 101), process("java", 100)));
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// 1 GiB free and lowMemory true; for this state the title is expected to read 运行缓慢.
		mi.availMem = 1L << 30;
		mi.lowMemory = true;
		shadowOf(am).setMemoryInfo(mi);

		AppHost.launch();
		AppHost.pump(3100);
		Activity main = AppHost.top();
		assertTrue(main instanceof MainActivity);
		main.findViewById(R.id.id_relative_onekey).performClick();
		AppHost.pump(100);
		Activity opt = AppHost.top();
		assertTrue(opt instanceof ActivityOptimize);
		// Focus is given twice on purpose; the row counts below would grow if each gain scanned
		// again.
		AppHost.focus();
		AppHost.focus();
		// Wall time for the scans off the main thread to finish.
		AppHost.stay(1500);
		ListView memory = (ListView) opt.findViewById(R.id.id_listview_memory);
		ListView cache = (ListView) opt.findViewById(R.id.id_listview_cache);
		// a second focus gain scans nothing again: one row per shown process, one per app
		assertEquals(1, memory.getAdapter().getCount());
		assertEquals(3, cache.getAdapter().getCount());
		View row = memory.getAdapter().getView(0, null, memory);
		assertEquals("视频", ((TextView) row.findViewById(R.id.id_textview_memory_name)).getText().toString());
		String freed = ((TextView) row.findViewById(R.id.id_textview_memory_size)).getText().toString();
		// The first number in /proc/meminfo is the total in kB, times 1024 for bytes; e.g. 1 GiB
		// free of 16 GiB total gives 6.25, shown as 6%.
		long total = Long.parseLong(new java.util.Scanner(new java.io.File("/proc/meminfo")).useDelimiter("\\D+").next()) * 1024;
		assertEquals(Math.round(100.0 * mi.availMem / total) + "%", text(opt, R.id.id_memory_number));
		// 3 MiB of cache in MB with one decimal.
		assertEquals("3.0MB", text(opt, R.id.id_dust_number));
		assertEquals("运行缓慢", text(opt, R.id.id_textveiw_saomiao_title));
		assertEquals(View.VISIBLE, opt.findViewById(R.id.id_button_onkey).getVisibility());

		opt.findViewById(R.id.id_button_onkey).performClick();
		assertEquals("清理完成", text(opt, R.id.id_textveiw_saomiao_title));
		// After cleaning, the memory number shows what the video row said it would free.
		assertEquals(freed, text(opt, R.id.id_memory_number));
		// The activity manager shadow records the package last passed to killBackgroundProcesses.
		assertEquals("com.example.video", shadowOf(am).getBackgroundPackage());
		// A second press on the same button leaves the screen; the pump lets the host step destroy
		// it and resume the main screen.
		opt.findViewById(R.id.id_button_onkey).performClick();
		AppHost.pump(100);
		assertTrue(opt.isDestroyed());
		assertTrue(AppHost.top() instanceof MainActivity);
		AppHost.stay(300);
	}

	@Test
	public void freeMemoryPercentInLocalesThatPlacePercentFirst() {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.availMem = 1L << 30;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
		ActivityOptimize opt = (ActivityOptimize) AppHost.start(new android.content.Intent(app, ActivityOptimize.class));
		// The same total the screen divides by, read from MemoryManager's result under the "long"
		// key.
		long total = (Long) new com.prirofen.tuzihelper.manager.MemoryManager().getTotalMemory(app).get("long");
		java.util.Locale was = java.util.Locale.getDefault();
		try {
			for (String tag : new String[] { "tr-TR", "fr-FR" }) {
				// The expected text is built by string concatenation, so it stays number then %
				// whatever the locale does with percent formats.
				java.util.Locale.setDefault(java.util.Locale.forLanguageTag(tag));
				opt.setMemoryContentTextView();
				assertEquals(Math.round(100.0 * mi.availMem / total) + "%", text(opt, R.id.id_memory_number));
			}
		} finally {
			// Restores the JVM's default locale even when an assertion fails, so later tests do
			// not run under tr-TR or fr-FR.
			java.util.Locale.setDefault(was);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
