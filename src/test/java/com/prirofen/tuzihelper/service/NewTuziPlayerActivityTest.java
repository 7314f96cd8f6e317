/*
 * Drives NewTuziPlayerActivity end to end. Each test sends the remote "start" broadcast through
 * DefaultRemoteController and runs the main looper with AppHost. It then presses keys, clicks
 * buttons or issues remote commands, and checks the VideoView, the on-screen labels, the static
 * Contant screen mode and the recorded broadcasts. ShadowMediaPlayer serves two fake videos, 20
 * and 5 minutes long, each prepared 200 ms after it is opened. AppHost.reset in setUp and
 * AppHost.shutdown in tearDown keep screens and looper state from carrying over between tests.
 */
package com.prirofen.tuzihelper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.prirofen.tuzihelper.AppHost;
import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.service.base.Contant;
import com.prirofen.tuzihelper.service.play.VideoView;
import com.prirofen.tuzihelper.service.remote.DefaultRemoteController;
import com.prirofen.tuzihelper.service.remote.MediaCommandController;
import java.text.NumberFormat;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewTuziPlayerActivityTest {
	/**
	 * These are only keys into ShadowMediaPlayer's media table, registered in setUp so the player
	 * can prepare them.
	 */
	static final String URL1 = "http://127.0.0.1/video/one.mp4";
	static final String URL2 = "http://127.0.0.1/video/two.mp4";

	PrirofenHelperApplication app;

	@Before
	public void setUp() {
		AppHost.reset();
		// Non-touch mode, as on a TV box, lets requestFocus land on buttons, which the D-pad focus
		// checks below depend on.
		android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(false);
		app = PrirofenHelperApplication.getInstance();
		// URL1 is 1,200,000 ms of media, ready after 200 ms. The 5-minute URL2 lets tests see the
		// total time and completion change.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL1), new ShadowMediaPlayer.MediaInfo(20 * 60 * 1000, 200));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL2), new ShadowMediaPlayer.MediaInfo(5 * 60 * 1000, 200));
	}

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	/** The remote "start" command's broadcast, as MediaCommandController builds it. */
	Activity start(String url, String cate) {
		Intent intent = new Intent(MediaCommandController.vedioCast);
		intent.putExtra("command", "start");
		intent.putExtra("url", url);
		intent.putExtra("webname", "tuziDlna");
		intent.putExtra("vid", "12");
		intent.putExtra("tv_id", "1");
		intent.putExtra("current_video_name", "第1集");
		intent.putExtra("video_name", "测试片");
		intent.putExtra("cate", cate);
		// startPlay is the path under test, not a raw sendBroadcast. pump(0) runs what it queued,
		// so the player is on top when this returns. A second start can return the same player.
		new DefaultRemoteController(app).startPlay(intent);
		AppHost.pump(0);
		return AppHost.top();
	}

	@Test
	public void remoteStartPlaysDirectUrl() throws Exception {
		// the KB/s label samples the received bytes once a second on a thread of its own
		ShadowTrafficStats.setTotalRxBytes(1000000);
		// The tests pair category "7" with a direct .mp4 URL, and category "1" with a web page URL
		// in the parse-error test.
		Activity player = start(URL1, "7");
		assertTrue(player instanceof NewTuziPlayerActivity);
		// the first sample is taken before the counter moves, however late its thread runs
		Object speed = ReflectionHelpers.getField(player, "showCurrentSpeed");
		// Waits up to 100 × 50 ms = 5 s of real time for the speed thread to store its first
		// sample, so the counter is raised only after that.
		for (int n = 0; n < 100 && (long) ReflectionHelpers.getField(speed, "lastTotalRxBytes") == 0; n++) {
			Thread.sleep(50);
		}
		ShadowTrafficStats.setTotalRxBytes(2024000);
		// Both looper time and real time must pass. The pump advances the player and its timers,
		// the sleep lets the sampling thread take its second reading, and the last pump posts the
		// new label.
		AppHost.pump(1000);
		Thread.sleep(1000);
		AppHost.pump(500);
		VideoView vv = (VideoView) player.findViewById(R.id.player_view);
		assertTrue(vv.isPlaying());
		boolean prepared = false;
		// PreparedCast is one among many recorded broadcasts, so every intent is scanned.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			prepared |= NewTuziPlayerActivity.PreparedCast.equals(i.getAction());
		}
		assertTrue(prepared);
		assertEquals("/00:20:00", ((TextView) player.findViewById(R.id.player_total_time)).getText().toString());
		// After 1.5 s of pumped time the position label still reads within the first ten seconds.
		assertTrue(((TextView) player.findViewById(R.id.player_temp_time)).getText().toString().startsWith("00:00:0"));
		// A progress of at least 1000 shows the bar moved along with playback.
		assertTrue(((SeekBar) player.findViewById(R.id.player_seekbar)).getProgress() >= 1000);
		// 1,024,000 bytes in the one second between two samples
		assertEquals(NumberFormat.getInstance().format(1024) + "KB/s",
				((TextView) player.findViewById(R.id.temp_speed_txt)).getText().toString());
	}

	/** A key press after the screen's next frame (a view shown just now gets its bounds). */
	static void key(Activity a, int keyCode, int scanCode) {
		AppHost.pump(50);
		// Sends a down and an up event with the same codes and repeat count 0. The pump that
		// follows runs whatever the key posted.
		a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 0, scanCode));
		a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, 0, 0, scanCode));
		AppHost.pump(0);
	}

	static void key(Activity a, int keyCode) {
		key(a, keyCode, 0);
	}

	@Test
	public void controlsDriveThePlayer() {
		Activity player = start(URL1, "7");
		AppHost.pump(1500);
		VideoView vv = (VideoView) player.findViewById(R.id.player_view);
		View controls = player.findViewById(R.id.player_operate_lay);
		// The controls start hidden even after 1.5 s of playback.
		assertEquals(View.GONE, controls.getVisibility());
		// up/down: volume, shown in the volume box
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The volume is set to 5 directly, so each D-pad press can be checked as a single step of
		// one.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		key(player, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("6", ((TextView) player.findViewById(R.id.volume_show_txt)).getText().toString());
		key(player, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// any other key shows the controls with play/pause focused; ENTER on it pauses and plays
		key(player, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertTrue(player.findViewById(R.id.player_pause_btn).isFocused());
		key(player, KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(vv.isPlaying());
		key(player, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(vv.isPlaying());
		// the size button cycles the five modes
		View size = player.findViewById(R.id.player_size_btn);
		int[] modes = new int[5];
		for (int n = 0; n < 5; n++) {
			// Each click moves Contant.SCREENSTATUS to the next mode. From the starting mode the
			// recorded order is 2, 1, 4, 3, 5, and in mode 1 the view is 960 px wide.
			size.performClick();
			modes[n] = Contant.SCREENSTATUS;
			if (Contant.SCREENSTATUS == 1) {
				assertEquals(960, vv.getLayoutParams().width);
			}
		}
		assertEquals("[2, 1, 4, 3, 5]", java.util.Arrays.toString(modes));
		// forward opens the time bubble: RIGHT moves it 4 steps (30 s each here), ENTER seeks there
		player.findViewById(R.id.player_forward_btn).performClick();
		assertTrue(player.findViewById(R.id.current_time_lay).isFocused());
		// One RIGHT press moves 4 steps of 30 s, so the bubble shows 00:02:0x: 120 s past the
		// couple of seconds already played.
		key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(((TextView) player.findViewById(R.id.current_time_txt)).getText().toString().startsWith("00:02:0"));
		key(player, KeyEvent.KEYCODE_DPAD_CENTER);
		AppHost.pump(100);
		// The 100 ms pump lets the seek land before the position is read.
		assertTrue(vv.getCurrentPosition() >= 120000);
		// the media key of the channel's map fast-forwards one step and hides the controls
		int before = vv.getCurrentPosition();
		// The player reads keys through MYKeyCode. Here the generic fast-forward key must move at
		// least one 30 s step.
		key(player, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
		AppHost.pump(100);
		assertTrue(vv.getCurrentPosition() >= before + 30000);
		assertEquals(View.GONE, controls.getVisibility());
		// Back with the controls shown hides them; with them hidden it asks, and only "sure" quits
		key(player, KeyEvent.KEYCODE_DPAD_CENTER);
		key(player, KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, controls.getVisibility());
		key(player, KeyEvent.KEYCODE_BACK);
		// The quit dialog is taken from the shadow. The player must keep running until the
		// dialog's positive button is clicked.
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(quit.isShowing());
		assertFalse(player.isFinishing());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.pump(0);
		// isDestroyed rather than isFinishing proves the pump carried the activity all the way
		// through onDestroy.
		assertTrue(player.isDestroyed());
	}

	@Test
	public void remoteCommandsDriveThePlayer() throws Exception {
		Activity player = start(URL1, "7");
		AppHost.pump(1500);
		VideoView vv = (VideoView) player.findViewById(R.id.player_view);
		DefaultRemoteController remote = new DefaultRemoteController(app);
		// Seeks to 60 s. The "current" command then refreshes the report that getDuration returns
		// as JSON, with duration and position as millisecond strings.
		remote.executeCommand("seek", "60000");
		AppHost.pump(0);
		remote.executeCommand("current", "");
		AppHost.pump(0);
		JSONObject current = new JSONObject(remote.getDuration()).getJSONObject("param");
		assertEquals("1200000", current.getString("duration"));
		assertTrue(Integer.parseInt(current.getString("position")) >= 60000);
		remote.executeCommand("pause", "");
		AppHost.pump(0);
		assertFalse(vv.isPlaying());
		remote.executeCommand("play", "");
		AppHost.pump(0);
		assertTrue(vv.isPlaying());
		int before = vv.getCurrentPosition();
		remote.executeCommand("movefast", "");
		AppHost.pump(0);
		assertTrue(vv.getCurrentPosition() >= before + 30000);
		remote.executeCommand("backfast", "");
		AppHost.pump(0);
		assertTrue(vv.getCurrentPosition() < before + 30000);
		// Each remote name sets one screen mode. In this order they give 5, 4, 2, 1, 3, so normal
		// is 5, fullstretch 4, ratio16_9 2, ratio4_3 1 and normal_noscaleup 3.
		String[] names = { "normal", "fullstretch", "ratio16_9", "ratio4_3", "normal_noscaleup" };
		int[] modes = new int[5];
		for (int n = 0; n < 5; n++) {
			remote.executeCommand(names[n], "");
			AppHost.pump(0);
			modes[n] = Contant.SCREENSTATUS;
		}
		assertEquals("[5, 4, 2, 1, 3]", java.util.Arrays.toString(modes));
		// a new start while playing switches the open player to the new URL
		assertTrue(start(URL2, "7") == player);
		// Once URL2 is prepared, the total-time label changes to its 5 minutes.
		AppHost.pump(1000);
		assertEquals("/00:05:00", ((TextView) player.findViewById(R.id.player_total_time)).getText().toString());
		assertTrue(vv.isPlaying());
		// stop closes the player 2 s later (a thread of its own)
		remote.executeCommand("stop", "");
		// Waits up to 50 × 100 ms = 5 s, enough for the 2 s delay on the closing thread.
		for (int n = 0; n < 50 && !player.isDestroyed(); n++) {
			AppHost.stay(100);
		}
		assertTrue(player.isDestroyed());
		// After closing, the controller reports that nothing is playing.
		assertFalse(remote.isPlaying());
	}

	@Test
	public void secondDirectLinkEndsAtItsCompletion() {
		Activity player = start(URL1, "7");
		AppHost.pump(1000);
		assertTrue(start(URL2, "7") == player);
		AppHost.pump(1000);
		// URL2 lasts 300,000 ms. Seeking to 299,000 leaves 1 s, so the 2 s pump passes its end and
		// the player must be gone.
		new DefaultRemoteController(app).executeCommand("seek", "299000");
		AppHost.pump(2000);
		assertTrue(player.isDestroyed());
	}

	@Test
	public void stopKeyReportsThePlayedTime() {
		Activity player = start(URL1, "7");
		AppHost.pump(1000);
		new DefaultRemoteController(app).executeCommand("seek", "60000");
		AppHost.pump(0);
		// The stop key must close the player at once. Only the 60 s seek and a short pump moved
		// the position, so the reported played time must fall between 60,000 and 62,000 ms.
		key(player, KeyEvent.KEYCODE_MEDIA_STOP);
		assertTrue(player.isDestroyed());
		String played = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// Keeps the last matching extra, so a later history broadcast overrides an earlier
			// one.
			played = "com.prirofen.VIDEO.HISTORY".equals(i.getAction()) ? i.getStringExtra("played") : played;
		}
		assertTrue(played, played != null && Integer.parseInt(played) >= 60000 && Integer.parseInt(played) < 62000);
	}

	@Test
	public void pageUrlWithoutParseKeyEndsInParseError() throws Exception {
		// the key service may refuse before the first pump ends: the player's toast tells it ran
		start("http://v.example/show/1.html", "1");
		// Polls up to 100 × 100 ms = 10 s for the player to leave the stack before the toast is
		// checked.
		for (int n = 0; n < 100 && AppHost.top() != null; n++) {
			AppHost.stay(100);
		}
		assertNull(AppHost.top());
		assertEquals(app.getString(R.string.parse_url_error1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareStartClosesThePlayer() {
		Activity player = start(URL1, "7");
		AppHost.pump(1000);
		// A share service's start broadcast must end this player.
		app.sendBroadcast(new Intent("com.tuzi.share.mediastart").putExtra("command", "start"));
		AppHost.pump(0);
		assertTrue(player.isDestroyed());
	}

	@Test
	public void happylink3FastForwardKeepsFocusOnForward() {
		// The channel preference is committed before start, so the player's key map is built for
		// happylink3.
		app.getSharedPreferences("CHANNEL", Context.MODE_PRIVATE).edit().putString("channel", "happylink3").commit();
		Activity player = start(URL1, "7");
		AppHost.pump(1000);
		key(player, KeyEvent.KEYCODE_DPAD_CENTER);
		// This key has an unknown key code and only scan code 76. On this channel it must hide the
		// controls.
		key(player, KeyEvent.KEYCODE_UNKNOWN, 76);
		assertEquals(View.GONE, player.findViewById(R.id.player_operate_lay).getVisibility());
		key(player, KeyEvent.KEYCODE_DPAD_CENTER);
		// Showing the controls again after that key must put focus on the forward button, not back
		// on play/pause.
		assertTrue(player.findViewById(R.id.player_forward_btn).isFocused());
	}

	@Test
	public void fullScreenFitKeepsTheVideoInsideTheScreen() {
		Activity player = start(URL1, "7");
		AppHost.pump(1000);
		VideoView vv = (VideoView) player.findViewById(R.id.player_view);
		// The test plants a 1000 × 720 video in the static size. In "normal" mode a video that
		// fits the screen keeps its own size. The finally block restores 0 so later tests see no
		// leftover size.
		Contant.mVideoWidth = 1000;
		Contant.mVideoHeight = 720;
		try {
			new DefaultRemoteController(app).executeCommand("normal", "");
			AppHost.pump(0);
			assertEquals(1000, vv.getLayoutParams().width);
			assertEquals(720, vv.getLayoutParams().height);
		} finally {
			Contant.mVideoWidth = 0;
			Contant.mVideoHeight = 0;
		}
	}
}
