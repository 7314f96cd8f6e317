/*
 * Checks MemoryManager against the host. getTotalMemory must return the first /proc/meminfo value,
 * in kB times 1024, under the key "long". With two listed processes, getRunningProces must return
 * one entry whose share is 45 split two ways. It must never call the per-item callback and must
 * call the finishing callback exactly once.
 */
package com.prirofen.tuzihelper.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import com.prirofen.tuzihelper.module.MemoryInfo;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoryManagerTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void totalMemoryIsMemTotalInBytes() throws Exception {
		String first;
		try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
			first = r.readLine();
		}
		// Every non-digit is stripped, so "MemTotal: 16384 kB" becomes 16384, which is 16777216
		// bytes.
		long kb = Long.parseLong(first.replaceAll("\\D", ""));
		assertEquals(Long.valueOf(kb * 1024), new MemoryManager().getTotalMemory(app).get("long"));
	}

	@Test
	public void progressShareSplitsFortyFiveAmongProcesses() {
		final List<MemoryInfo> reported = new ArrayList<>();
		// A one-element array lets the anonymous callback count calls into a local.
		final int[] done = new int[1];
		MemoryManager.UpdaeMemoryCallBack cb = new MemoryManager.UpdaeMemoryCallBack() {
			public void memoryCallBack(MemoryInfo m) {
				reported.add(m);
			}

			public void memoryCallBack() {
				done[0]++;
			}
		};
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// this app's own process is listed (not reported); its share is 45 / 2
		ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.example.none", 2, null);
		shadowOf(am).setProcesses(Arrays.asList(own, other));
		List<MemoryInfo> list = new MemoryManager(cb).getRunningProces(app);
		assertEquals(1, list.size());
		// 45 shared among the 2 listed processes gives 45 / 2 = 22.5 for the one entry returned.
		assertEquals(22.5f, list.get(0).getCount(), 0f);
		assertEquals(0, reported.size());
		// The finishing callback runs once, after the list is built.
		assertEquals(1, done[0]);
	}
}
