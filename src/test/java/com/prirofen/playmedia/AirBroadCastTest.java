/*
 * Drives the AirPlay command receiver with broadcasts and checks which screen is on top, the video
 * position, and the position reports sent back. Each command is followed by a short pump, so its
 * effects are visible before the assertions run.
 */
package com.prirofen.playmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import com.prirofen.tuzihelper.AppHost;
import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.service.play.VideoView;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** AirPlay commands by broadcast (the manifest's AirBroadCast) and the position reports it sends. */
@RunWith(RobolectricTestRunner.class)
public class AirBroadCastTest {
	private static final String MOVIE = "http://gw.video.example/files/movie.mp4";

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	@Test
	public void commandsActOnTheScreensAndOneLoopReports() throws Exception {
		// The movie is registered with a duration of 60000 ms, which the reports must echo as
		// TOTALTIME.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE), new ShadowMediaPlayer.MediaInfo(60000, 0));
		AppHost.launch();
		AppHost.pump(3100);
		final List<Intent> reports = new ArrayList<>();
		// Every report broadcast is collected, so the count over a pumped span can be checked.
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				reports.add(intent);
			}
		}, new IntentFilter("com.prirofen.tuzi.airplay.data"));

		// a seek with no video screen opens none
		Activity main = AppHost.top();
		// The "time" value is in milliseconds; a seek before any video screen exists must leave
		// the main screen on top.
		command(AIRConstant.VIDEO, null, "seek", 5000);
		assertEquals(main, AppHost.top());

		command(AIRConstant.VIDEO, MOVIE, "play", 0);
		Activity video = AppHost.top();
		assertTrue(video instanceof VideoActivity);
		command(AIRConstant.VIDEO, null, "seek", 20000);
		// The 20000 ms seek shows as a position of 20 seconds.
		assertEquals(20, ((VideoView) video.findViewById(R.id.videoView)).getCurrentPosition() / 1000);
		reports.clear();
		AppHost.pump(3000);
		// three commands, one loop: one report a second
		assertEquals(3, reports.size());
		// The third and latest report gives the total time and the playing flag.
		assertEquals(60000, reports.get(2).getIntExtra(AIRConstant.TOTALTIME, 0));
		assertTrue(reports.get(2).getBooleanExtra(AIRConstant.ISPlaying, false));

		command(AIRConstant.IMAGE, "http://gw.market.example/files/icon-01.png", null, 0);
		Activity photo = AppHost.top();
		assertTrue(photo instanceof ShowImageActivity);
		// Opening an image closes the video screen.
		assertTrue(video.isDestroyed());
		command(AIRConstant.IMAGE, null, "stop", 0);
		assertTrue(photo.isDestroyed());
		assertFalse(AppHost.top() instanceof ShowImageActivity);
		// stop ends the reports
		reports.clear();
		AppHost.pump(3000);
		assertEquals(0, reports.size());
	}

	private static void command(int type, String url, String command, int time) {
		app().sendBroadcast(new Intent("com.prirofen.tuzi.airplay.broadcast").putExtra(AIRConstant.TYPE, type)
				.putExtra(AIRConstant.URL, url).putExtra(AIRConstant.COMMAND, command).putExtra("time", time));
		// A 100 ms pump lets the receiver act and lets any started screen come up before the
		// caller asserts.
		AppHost.pump(100);
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
