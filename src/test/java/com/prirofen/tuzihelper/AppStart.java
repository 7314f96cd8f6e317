/*
 * Launches the app as Android would and prints the first screen's texts. It then runs the app's
 * clock, prints the top screen, and can keep the looper going in real time before printing it
 * again. Last, it writes the top screen as a PNG under target.
 */
package com.prirofen.tuzihelper;

import android.app.Activity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): runs the app as Android would, from its launcher activity, prints the shown
 * screen's texts and saves a PNG of it. -Dstart.ms is how long the app's clock runs (its timers);
 * -Dstay.seconds keeps the main looper running that long in real time, so the app's servers can
 * be used from this machine. Not a test: surefire runs it only when named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity shown = AppHost.launch();
		print(shown);
		// Falls back to 4000 ms when start.ms is unset or does not parse as a long.
		AppHost.pump(Long.getLong("start.ms", 4000));
		print(AppHost.top());
		long stay = Long.getLong("stay.seconds", 0);
		if (stay > 0) {
			System.out.println("staying " + stay + " s");
			AppHost.stay(stay * 1000);
			print(AppHost.top());
		}
		// The PNG is always taken of whichever activity is on top at the end, after any stay.
		File png = AppHost.png(AppHost.top(), new File("target/screen.png"));
		System.out.println("screen saved: " + png.getAbsolutePath());
	}

	private static void print(Activity a) {
		System.out.println("== shown: " + a.getClass().getName());
		System.out.print(AppHost.texts(a));
	}
}
