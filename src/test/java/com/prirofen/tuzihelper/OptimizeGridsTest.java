/*
 * Tests the optimizer's list screens for running processes, caches, services and boot receivers,
 * each started directly with its list as a serializable extra. Lists come from the app's own
 * managers, which read Robolectric's package and activity managers, or are built by hand where no
 * manager lists them. Each test clicks grid items and presses the screen's clean button. It then
 * checks the result on the shadow system services, in the title counts and in the pager. Packages
 * are installed through ActivityOptimizeTest's helper.
 */
package com.prirofen.tuzihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.prirofen.tuzihelper.manager.CacheManager;
import com.prirofen.tuzihelper.manager.MemoryManager;
import com.prirofen.tuzihelper.manager.PowerbootManager;
import com.prirofen.tuzihelper.module.MemoryInfo;
import com.prirofen.tuzihelper.module.MyRunningServiceInfo;
import com.prirofen.tuzihelper.module.PowerbootInfo;
import com.prirofen.tuzihelper.view.CustomFloatView;
import com.prirofen.tuzihelper.view.CustomViewPager;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptimizeGridsTest {

	/**
	 * Read once per test, as JUnit makes a new instance for each test method.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// the grids' focus frame is a window of its own, left up when a screen closes
		CustomFloatView.removeFloatView();
		// A pump with no added time lets work posted by the removal run before shutdown.
		AppHost.pump(0);
		AppHost.shutdown();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the item at pos on the shown page's grid. */
	static void clickItem(Activity a, int pos) {
		// All four screens use id_gridview_memory for their grid, so one helper serves them.
		GridView grid = (GridView) a.findViewById(R.id.id_gridview_memory);
		// pos is both the child index and the position, so only items on the page now shown can be
		// reached.
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
	}

	static Activity show(Class<?> cls, List<?> list, String sizeKey, long size) {
		// A null list is still put as a null Serializable, which gridsWithoutListShowNone relies
		// on.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("list", (Serializable) list);
		// Services and boot screens take no size extra, so their callers pass a null key.
		if (sizeKey != null) {
			i.putExtra(sizeKey, size);
		}
		Activity a = AppHost.start(i);
		AppHost.pump(100);
		return a;
	}

	@Test
	public void memoryGridKillsMarkedProcesses() {
		ActivityOptimizeTest.install("com.example.video", "视频", "com.example.video", 0);
		ActivityOptimizeTest.install("com.example.music", "音乐", "com.example.music", 0);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(ActivityOptimizeTest.process("com.example.video", 100),
				ActivityOptimizeTest.process("com.example.music", 101)));
		// The callbacks are left empty; only the list that getRunningProces returns is used.
		List<MemoryInfo> list = new MemoryManager(new MemoryManager.UpdaeMemoryCallBack() {
			public void memoryCallBack(MemoryInfo m) {
			}

			public void memoryCallBack() {
			}
		}).getRunningProces(app);

		Activity a = show(ActivityMemory.class, list, "memorySize", 0L);
		assertEquals("共2个，占用0.00B", text(a, R.id.id_text_memory_title));
		clickItem(a, 0);
		a.findViewById(R.id.id_imageview_memory_clean).performClick();
		AppHost.pump(100);
		// getBackgroundPackage gives the last package passed to killBackgroundProcesses. After the
		// click the clean ends on the music app, and the title counts one process left.
		assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
		assertEquals("共1个，占用0.00B", text(a, R.id.id_text_memory_title));
	}

	@Test
	public void cacheGridPagesAndCleans() {
		final List<List<MemoryInfo>> found = new ArrayList<>();
		final long[] total = new long[1];
		// Twelve packages with 1024 bytes of cache each make 12 × 1024 = 12288 bytes, which the
		// title shows as 12KB.
		for (int n = 0; n < 12; n++) {
			ActivityOptimizeTest.install("com.example.app" + n, "应用" + n, "com.example.app" + n, 1024);
		}
		// The answer comes through a main-looper handler, so the callback runs only once pump lets
		// the looper run; without it found.get(0) throws.
		new CacheManager(new Handler(Looper.getMainLooper())).queryToatalCache(app, new CacheManager.QueryTotalCacheCallBack() {
			public void getTotalCache(List<MemoryInfo> list, long totalcache) {
				found.add(list);
				total[0] = totalcache;
			}
		});
		AppHost.pump(100);
		List<MemoryInfo> list = found.get(0);
		assertEquals(12, list.size());

		Activity a = show(ActivityCache.class, list, "cacheSizes", total[0]);
		assertEquals("共12个，占用12KB", text(a, R.id.id_text_cache_title));
		// two pages: items 0-9, then 10-11
		CustomViewPager pager = (CustomViewPager) a.findViewById(R.id.viewpager_cache);
		assertEquals(2, pager.getAdapter().getCount());
		// pageList reads the items each page fragment was given, so pages are compared by content
		// against subList.
		assertEquals(list.subList(0, 10), pageList(pager, 0));
		assertEquals(list.subList(10, 12), pageList(pager, 1));
		a.findViewById(R.id.id_imageview_cache_clean).performClick();
		AppHost.pump(100);
		// After the clean both pages are gone and the title's count and size go back to zero.
		assertEquals(0, pager.getAdapter().getCount());
		assertEquals("共0个，占用0.00B", text(a, R.id.id_text_cache_title));
	}

	/** Started without a list, the cache screen shows no items, also after cleaning. */
	@Test
	public void gridsWithoutListShowNone() {
		// No list at all: every screen must show zero both before and after a clean instead of
		// failing.
		Activity a = show(ActivityCache.class, null, "cacheSizes", 0L);
		assertEquals("共0个，占用0.00B", text(a, R.id.id_text_cache_title));
		a.findViewById(R.id.id_imageview_cache_clean).performClick();
		AppHost.pump(100);
		assertEquals("共0个，占用0.00B", text(a, R.id.id_text_cache_title));
		assertEquals("共0个，占用0.00B", text(show(ActivityMemory.class, null, "memorySize", 0L), R.id.id_text_memory_title));
		assertEquals("0个正着运行服务", text(show(ActivityServices.class, null, null, 0), R.id.id_text_service_title));
		assertEquals("0个开机启动软件", text(show(ActivityPowerboot.class, null, null, 0), R.id.id_text_powerboot_title));
	}

	static List<?> pageList(CustomViewPager pager, int page) {
		android.support.v4.app.FragmentStatePagerAdapter adapter = (android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter();
		// The page's items sit as the first element of the list array in the fragment's arguments.
		return (List<?>) adapter.getItem(page).getArguments().getParcelableArrayList("list").get(0);
	}

	static MyRunningServiceInfo service(String pkg, String cls, String name) throws Exception {
		MyRunningServiceInfo s = new MyRunningServiceInfo();
		for (String[] f : new String[][] { { "packageName", pkg }, { "serviceName", cls }, { "appName", name } }) {
			// Set by reflection, so each name must match a declared field of MyRunningServiceInfo,
			// or getDeclaredField throws NoSuchFieldException.
			Field field = MyRunningServiceInfo.class.getDeclaredField(f[0]);
			field.setAccessible(true);
			field.set(s, f[1]);
		}
		return s;
	}

	@Test
	public void servicesGridStopsMarkedServices() throws Exception {
		// nothing in the app lists running services, so the rows are made here
		List<MyRunningServiceInfo> list = new ArrayList<>(Arrays.asList(
				service("com.example.video", "com.example.video.PlayService", "视频"),
				service("com.example.music", "com.example.music.SyncService", "音乐")));
		Activity a = show(ActivityServices.class, list, null, 0);
		assertEquals("2个正着运行服务", text(a, R.id.id_text_service_title));
		clickItem(a, 1);
		a.findViewById(R.id.id_imageview_service_clean).performClick();
		// After item 1 is clicked, the clean stops the other row's service, com.example.video's,
		// and only that one: the next query gives null.
		assertEquals(new ComponentName("com.example.video", "com.example.video.PlayService"),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
		AppHost.pump(100);
		// One page remains for the service that is left.
		assertEquals(1, ((CustomViewPager) a.findViewById(R.id.viewpager_service)).getAdapter().getCount());
	}

	@Test
	public void powerbootGridSwitchesReceiversThroughPm() throws Exception {
		ActivityOptimizeTest.install("com.example.boot", "开机", "com.example.boot", 0);
		ComponentName receiver = new ComponentName("com.example.boot", "com.example.boot.BootReceiver");
		// A BOOT_COMPLETED receiver on the installed package is what fetchPowerbootApps picks up,
		// giving one row.
		shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
		shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
		List<PowerbootInfo> list = new PowerbootManager().fetchPowerbootApps(app);
		assertEquals(1, list.size());

		Activity a = show(ActivityPowerboot.class, list, null, 0);
		assertEquals("1个开机启动软件", text(a, R.id.id_text_powerboot_title));
		clickItem(a, 0);
		// Clicking the only enabled receiver disables it at once. The title counts enabled ones,
		// and the item shows its disabled label and start image.
		assertEquals("0个开机启动软件", text(a, R.id.id_text_powerboot_title));
		GridView grid = (GridView) a.findViewById(R.id.id_gridview_memory);
		assertEquals("已禁止", ((TextView) grid.getChildAt(0).findViewById(R.id.id_textview_memory_size)).getText().toString());
		assertEquals(ImageView.VISIBLE, grid.getChildAt(0).findViewById(R.id.id_imageview_memory_start).getVisibility());
		// The disable goes out as a shell pm command written to a log whose path comes from
		// TUZI_STUB_LOG, with a fixed default.
		String log = new String(Files.readAllBytes(Paths.get(System.getenv().getOrDefault("TUZI_STUB_LOG", "/tmp/tuzi-stub-commands.log"))), "UTF-8");
		assertTrue(log.contains("pm disable com.example.boot/com.example.boot.BootReceiver"));
	}

	/** A grid reports its clicks to its own screen, also after another grid screen above it has closed. */
	@Test
	public void gridReportsToItsOwnScreen() {
		PowerbootInfo boot = new PowerbootInfo();
		boot.setPackageName("com.example.boot");
		boot.setClassName("com.example.boot.BootReceiver");
		boot.setEnable(true);
		Activity a = show(ActivityPowerboot.class, new ArrayList<>(Arrays.asList(boot)), null, 0);
		// A cache screen opened over the boot screen and closed at once; the boot grid's click
		// must still update the boot screen's own title.
		show(ActivityCache.class, new ArrayList<>(Arrays.asList(new MemoryInfo())), "cacheSizes", 0L).finish();
		AppHost.pump(100);
		clickItem(a, 0);
		assertEquals("0个开机启动软件", text(a, R.id.id_text_powerboot_title));
	}
}
