/*
 * Checks the mode screen, which switches between normal and video mode, keeps the choice as an int
 * in the LUXTON_CONFIG preferences and asks for a reboot after leaving. The device commands the
 * app runs are appended to a log file. A test therefore notes the file's length first, and
 * logSince reads only what was written after that mark. leaveAndConfirm presses back, confirms the
 * dialog and waits in wall time until the reboot button shows, since the switch works off the main
 * thread.
 */
package com.prirofen.tuzihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.io.RandomAccessFile;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityModelTest {

	/**
	 * The log's path comes from the TUZI_STUB_LOG environment variable, else the /tmp file.
	 */
	private static final File LOG = new File(System.getenv().getOrDefault("TUZI_STUB_LOG", "/tmp/tuzi-stub-commands.log"));

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	/** What the device-command stand-ins logged from byte offset from on. */
	static String logSince(long from) throws Exception {
		try (RandomAccessFile f = new RandomAccessFile(LOG, "r")) {
			// max keeps the size from going negative if the file is shorter than from; e.g. length
			// 500 and from 420 reads the last 80 bytes.
			byte[] b = new byte[(int) Math.max(0, f.length() - from)];
			f.seek(from);
			f.readFully(b);
			return new String(b, "UTF-8");
		}
	}

	/** Back, then OK in the mode dialog; waits up to waits x 100 ms for the switch to offer the reboot. */
	static Dialog leaveAndConfirm(Activity a, int waits) throws InterruptedException {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.id_dialog_ok).performClick();
		View reset = dialog.findViewById(R.id.id_dialog_reset);
		// Stops as soon as the reset button is visible; waits 100 allows about 10 seconds of wall
		// time, plus pumping.
		for (int n = 0; n < waits && reset.getVisibility() != View.VISIBLE; n++) {
			AppHost.stay(100);
		}
		// Fails if the reboot button never showed within the waits.
		assertEquals(View.VISIBLE, reset.getVisibility());
		return dialog;
	}

	@Test
	public void videoModeMovesAppsWithBusyboxThenAsksForReboot() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Taken before the activity starts, so logSince returns only this test's commands.
		long mark = LOG.length();
		Activity a = AppHost.start(new Intent(app, ActivityModel.class));
		assertEquals(View.VISIBLE, a.findViewById(R.id.id_initmodel_imageView).getVisibility());
		a.findViewById(R.id.id_model_videomodel).performClick();
		// The click alone stores 1, before the screen is left.
		assertEquals(1, app.getSharedPreferences(ActivityModel.LUXTON_CONFIG, 0).getInt(ActivityModel.LUXTON_MODEL_KEY, 0));
		Dialog dialog = leaveAndConfirm(a, 100);
		View reset = dialog.findViewById(R.id.id_dialog_reset);
		assertEquals("模式已经更改，请重启设备！", ((TextView) dialog.findViewById(R.id.t_name)).getText().toString());
		// t_state shows progress as done/total, e.g. "3/3"; equal halves mean every step ran.
		String[] state = ((TextView) dialog.findViewById(R.id.t_state)).getText().toString().split("/");
		assertEquals(state[1], state[0]);
		// The switch leaves busybox in the app's files directory, marked executable.
		assertTrue(new File(app.getFilesDir(), "busybox").canExecute());
		String log = logSince(mark);
		assertTrue(log, log.contains("mount -o remount,rw system system (logged, not done)"));
		// this machine has no /system/app or /data/app: their empty listings move nothing, not the folders themselves
		String mv = app.getFilesDir() + "/busybox  mv ";
		// Each check looks for the folder path followed by a space, which is what moving the
		// folder itself would log.
		assertFalse(log, log.contains(mv + "/system/app/ "));
		assertFalse(log, log.contains(mv + "/data/app/ "));
		reset.performClick();
		// (?s) lets .* cross line breaks, so the reboot line may sit anywhere in the appended log.
		assertTrue(logSince(mark).matches("(?s).*\\d reboot +\\(logged, not done\\).*"));

		// the choice is kept
		Activity again = AppHost.start(new Intent(app, ActivityModel.class));
		// A new instance reads the stored 1: the video mark shows and the normal one is hidden.
		assertEquals(View.VISIBLE, again.findViewById(R.id.id_videomodel_imageView).getVisibility());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.id_initmodel_imageView).getVisibility());
	}

	/** Back to normal mode with no backup to restore: the switch ends at once and offers the reboot. */
	@Test
	public void normalModeWithNothingToRestoreAsksForReboot() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes at once, so the activity started next finds video mode as the current one.
		app.getSharedPreferences(ActivityModel.LUXTON_CONFIG, 0).edit().putInt(ActivityModel.LUXTON_MODEL_KEY, 1).commit();
		Activity a = AppHost.start(new Intent(app, ActivityModel.class));
		a.findViewById(R.id.id_model_initmodel).performClick();
		// Half the waits of the video test: with nothing to move back, the reboot offer comes at
		// once.
		leaveAndConfirm(a, 50);
	}
}
