package com.prirofen.playmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.ImageView;
import com.prirofen.tuzihelper.AppHost;
import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.service.play.VideoView;
import com.prirofen.tuzihelper.service.remote.ImageActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** DLNA through the native receiver's stand-in (TCP 7102), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class UpnpNewServiceTest {
	private static final String MOVIE = "http://gw.video.example/files/movie.mp4";
	private static final String SLOW = "http://gw.video.example/files/slow.mp4";

	private ReceiverClient sender;

	@Before
	public void setUp() {
		// a receiver an earlier test left running (the app's own stop, as SocketService.onDestroy does)
		if (UpnpNewService.playUtil != null) {
			UpnpNewService.playUtil.stopDLNA();
			UpnpNewService.playUtil = null;
		}
	}

	@After
	public void tearDown() throws Exception {
		if (sender != null) {
			sender.close();
		}
		AppHost.shutdown();
	}

	@Test
	public void videoPlaysPausesAndStops() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE), new ShadowMediaPlayer.MediaInfo(60000, 0));
		sender = ReceiverClient.startApp(7102);
		// no screen yet: not paused (and no failure)
		assertTrue(sender.send("state").contains("paused=false"));

		sender.send("play " + MOVIE + " 0 0");
		Activity video = AppHost.top();
		assertTrue(video instanceof UpnpVideoActivity);
		assertTrue(sender.send("state").matches("total=60000 current=\\d+ playing=true paused=false .*"));
		sender.send("seek 15000");
		sender.send("pause");
		assertTrue(sender.send("state").matches("total=60000 current=15\\d\\d\\d playing=false paused=true .*"));
		sender.send("pause");
		assertTrue(sender.send("state").contains("playing=true paused=false"));
		sender.send("stop");
		assertTrue(video.isDestroyed());
	}

	@Test
	public void videoStartsAtTheSentPositionFitsALateSizeAndItsSpinnerStops() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SLOW), new ShadowMediaPlayer.MediaInfo(60000, -1));
		sender = ReceiverClient.startApp(7102);
		sender.send("play " + MOVIE + " 20000 0");
		Activity video = AppHost.top();
		assertTrue(sender.send("state").matches(".* current=20\\d\\d\\d .*"));
		assertFalse(AirplayServiceTest.spins(video));
		// a new URL on the open screen starts at its own position
		sender.send("play " + MOVIE + " 3000 0");
		assertTrue(sender.send("state").matches(".* current=3\\d\\d\\d .*"));
		// its size known only after it was prepared: a square video fits the 1280x720 screen's height
		VideoView view = (VideoView) video.findViewById(R.id.videoView);
		MediaPlayer player = ReflectionHelpers.getField(view, "mMediaPlayer");
		ReflectionHelpers.setField(Shadows.shadowOf(player), "videoWidth", 700);
		ReflectionHelpers.setField(Shadows.shadowOf(player), "videoHeight", 700);
		AppHost.pump(1100);
		assertEquals(720, view.getLayoutParams().width);
		assertEquals(720, view.getLayoutParams().height);
		sender.send("stop");
		// a screen closed before its media is ready
		sender.send("play " + SLOW + " 0 0");
		video = AppHost.top();
		assertTrue(AirplayServiceTest.spins(video));
		sender.send("stop");
		assertTrue(video.isDestroyed());
		assertFalse(AirplayServiceTest.spins(video));
	}

	@Test
	public void imageServedAtOnceShows() throws Exception {
		sender = ReceiverClient.startApp(7102);
		sender.send("play http://gw.market.example/files/big-2.png 0 2");
		AppHost.stay(1000);
		assertNotNull(((ImageView) AppHost.top().findViewById(R.id.tuziImageView)).getDrawable());
	}

	@Test
	public void imageOpensTheImageScreenAndStopClosesIt() throws Exception {
		sender = ReceiverClient.startApp(7102);
		sender.send("play http://gw.market.example/files/big-1.png 0 2");
		AppHost.stay(1000);
		Activity shown = AppHost.top();
		assertTrue(shown instanceof ImageActivity);
		sender.send("play http://gw.market.example/files/icon-01.png 0 2");
		AppHost.stay(1000);
		assertSame(shown, AppHost.top());
		assertNotNull(((ImageView) shown.findViewById(R.id.tuziImageView)).getDrawable());
		sender.send("stop");
		assertTrue(shown.isDestroyed());
	}
}
