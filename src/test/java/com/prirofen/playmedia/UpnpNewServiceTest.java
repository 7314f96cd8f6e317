package com.prirofen.playmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;
import com.prirofen.tuzihelper.AppHost;
import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.service.play.VideoView;
import com.prirofen.tuzihelper.service.remote.ImageActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Random;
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
	/**
	 * Registered with a preparation delay of -1, so this media never becomes ready.
	 */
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
		// Type 0 on this port opens UpnpVideoActivity.
		assertTrue(sender.send("state").matches("total=60000 current=\\d+ playing=true paused=false .*"));
		sender.send("seek 15000");
		sender.send("pause");
		// After seek and pause, current stays near 15000 and the state reads playing=false
		// paused=true.
		assertTrue(sender.send("state").matches("total=60000 current=15\\d\\d\\d playing=false paused=true .*"));
		// A second pause toggles playback back on.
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
		// The pump lets the view notice the size set on the player's shadow after preparation.
		AppHost.pump(1100);
		assertEquals(720, view.getLayoutParams().width);
		assertEquals(720, view.getLayoutParams().height);
		sender.send("stop");
		// a screen closed before its media is ready
		sender.send("play " + SLOW + " 0 0");
		video = AppHost.top();
		// SLOW never prepares, so its spinner keeps turning until the screen is closed.
		assertTrue(AirplayServiceTest.spins(video));
		sender.send("stop");
		assertTrue(video.isDestroyed());
		assertFalse(AirplayServiceTest.spins(video));
	}

	@Test
	public void largeImageIsDecodedSmallerAndAFailedOneClosesItsScreen() throws Exception {
		// Random pixels keep PNG compression from shrinking the file, so it stays over 200000
		// bytes. Seed 1 makes the bytes the same on every run.
		Bitmap noise = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		int[] pixels = new int[320 * 240];
		Random random = new Random(1);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = random.nextInt();
		}
		noise.setPixels(pixels, 0, 320, 0, 0, 320, 240);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		noise.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] bytes = png.toByteArray();
		assertTrue(bytes.length > 200 * 1000);
		// Port 0 picks a free port, read back later through getAddress.
		HttpServer media = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		media.createContext("/noise.png", ex -> {
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		media.start();
		try {
			sender = ReceiverClient.startApp(7102);
			sender.send("play http://127.0.0.1:" + media.getAddress().getPort() + "/noise.png 0 2");
			ImageView view = null;
			// Waits at most 50 x 100 ms for the image screen's view and its drawable.
			for (int n = 0; n < 50 && (view == null || view.getDrawable() == null); n++) {
				AppHost.stay(100);
				view = (ImageView) AppHost.top().findViewById(R.id.tuziImageView);
			}
			// A 320-pixel-wide source is shown at 80, a quarter of its width, so a large download
			// is decoded at reduced size.
			assertEquals(80, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		} finally {
			// The server is stopped even when an assertion above fails.
			media.stop(0);
		}
		// a picture that cannot be fetched closes the image screen
		sender.send("play http://127.0.0.1:9/photo.png 0 2");
		// Two seconds give the failed fetch time to close the screen before the check.
		AppHost.stay(2000);
		assertFalse(AppHost.top() instanceof ImageActivity);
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
		// A second picture replaces the first one in the same activity.
		assertSame(shown, AppHost.top());
		assertNotNull(((ImageView) shown.findViewById(R.id.tuziImageView)).getDrawable());
		sender.send("stop");
		assertTrue(shown.isDestroyed());
	}
}
