package com.prirofen.playmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.prirofen.tuzihelper.AppHost;
import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.service.play.VideoView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** AirPlay through the native receiver's stand-in (TCP 7100), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AirplayServiceTest {
	/**
	 * Keys for the fake media registered with ShadowMediaPlayer; SLOW is registered with a
	 * preparation delay of -1, so it never finishes preparing.
	 */
	private static final String MOVIE = "http://gw.video.example/files/movie.mp4";
	private static final String SONG = "http://gw.video.example/files/song.mp3";
	private static final String SLOW = "http://gw.video.example/files/slow.mp4";

	/**
	 * Stays null if a test fails before connecting, which is why tearDown checks it.
	 */
	private ReceiverClient sender;

	@After
	public void tearDown() throws Exception {
		if (sender != null) {
			sender.close();
		}
		// Runs after every test, pass or fail, and only after the socket is closed.
		AppHost.shutdown();
	}

	@Test
	public void videoAndAudioPlayInOneScreenTakeCommandsAndClose() throws Exception {
		// 60000 ms is the length that state later reports as total=60000.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// Returns only once port 7100 accepts a connection.
		sender = ReceiverClient.startApp(7100);

		// A play line is URL, start position in ms, then type; type 0 is video.
		assertEquals("OK", sender.send("play " + MOVIE + " 0 0"));
		Activity video = AppHost.top();
		assertTrue(video instanceof VideoActivity);
		// The volume field must match the current STREAM_MUSIC volume read from AudioManager.
		assertTrue(state().matches("total=60000 current=\\d+ playing=true paused=false volume=" + volume()));
		sender.send("seek 20000");
		// After seek 20000, next leaves current at 30xxx, so next jumps about 10000 ms ahead of
		// the current position.
		sender.send("next");
		assertTrue(state().matches(".* current=30\\d\\d\\d .*"));
		sender.send("pause");
		assertTrue(state().contains("playing=false"));
		sender.send("stop");
		assertTrue(video.isDestroyed());

		// audio (type 1) opens the same screen; a new URL switches it; it closes at the end
		sender.send("play " + SONG + " 0 1");
		video = AppHost.top();
		assertTrue(video instanceof VideoActivity);
		// A second play while the screen is open reuses the same activity instead of starting a
		// new one.
		sender.send("play " + MOVIE + " 0 0");
		assertSame(video, AppHost.top());
		assertTrue(state().startsWith("total=60000"));
		// 61000 ms of looper time runs past the 60000 ms length, so playback completion closes the
		// screen.
		AppHost.pump(61000);
		assertTrue(video.isDestroyed());
	}

	@Test
	public void videoStartsAtTheSentPositionAndItsSpinnerStops() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SLOW), new ShadowMediaPlayer.MediaInfo(60000, -1));
		sender = ReceiverClient.startApp(7100);
		// Start position 20000, so current must read 20000 to 20999.
		sender.send("play " + MOVIE + " 20000 0");
		Activity video = AppHost.top();
		assertTrue(state().matches(".* current=20\\d\\d\\d .*"));
		// Prepared media stops the loading spinner.
		assertFalse(spins(video));
		// a new URL on the open screen starts at its own position
		sender.send("play " + SONG + " 3000 1");
		assertTrue(state().matches(".* current=3\\d\\d\\d .*"));
		sender.send("stop");
		// a screen closed before its media is ready
		sender.send("play " + SLOW + " 0 0");
		video = AppHost.top();
		// SLOW never finishes preparing, so its spinner keeps turning.
		assertTrue(spins(video));
		sender.send("stop");
		assertTrue(video.isDestroyed());
		// Even after destroy the spinner must stand still, so closing the screen stops its
		// animation.
		assertFalse(spins(video));
	}

	/** Whether the screen's loading spinner still turns. */
	static boolean spins(Activity a) {
		View spinner = a.findViewById(R.id.remote_video_loading_run);
		AppHost.pump(100);
		// Reads the private direction field twice, 100 ms of looper time apart. A changed value
		// means the view advanced its animation; the same value means it has stopped.
		float before = ReflectionHelpers.getField(spinner, "direction");
		AppHost.pump(100);
		return before != (float) ReflectionHelpers.getField(spinner, "direction");
	}

	@Test
	public void squareVideoFitsTheScreenHeight() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE), new ShadowMediaPlayer.MediaInfo(60000, 0));
		sender = ReceiverClient.startApp(7100);
		sender.send("play " + MOVIE + " 0 0");
		VideoView view = (VideoView) AppHost.top().findViewById(R.id.videoView);
		// The player sits in a private field of VideoView. Its shadow's size is set only after
		// playback started, so the 1100 ms pump lets the view's resize logic see the late size.
		MediaPlayer player = ReflectionHelpers.getField(view, "mMediaPlayer");
		ReflectionHelpers.setField(org.robolectric.Shadows.shadowOf(player), "videoWidth", 700);
		ReflectionHelpers.setField(org.robolectric.Shadows.shadowOf(player), "videoHeight", 700);
		AppHost.pump(1100);
		// 1280x720 screen: a 700x700 video becomes 720x720, not 1280x1280
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		assertEquals(720, lp.width);
		assertEquals(720, lp.height);
	}

	@Test
	public void photoOpensIsReplacedAndClosesOnStop() throws Exception {
		// A real 40x30 PNG in the cache dir gives the photo screen a local file to decode.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream os = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		sender = ReceiverClient.startApp(7100);

		// Type 2 is a picture, and here the source is a plain file path.
		sender.send("play " + photo.getAbsolutePath() + " 0 2");
		Activity shown = AppHost.top();
		assertTrue(shown instanceof ShowImageActivity);
		// A before value of -1 means any decoded picture ends the wait.
		assertEquals(40, shownWidth(shown, -1));
		sender.send("play http://gw.market.example/files/icon-01.png 0 2");
		assertSame(shown, AppHost.top());
		// Waits until the width is no longer 40; the replacement picture is 96 pixels wide.
		assertEquals(96, shownWidth(shown, 40));
		sender.send("stop");
		assertTrue(shown.isDestroyed());
	}

	/** The width of the picture the photo screen shows once its loading thread has delivered one other than before. */
	private static int shownWidth(Activity shown, int before) throws Exception {
		ImageView view = (ImageView) ((ViewGroup) shown.findViewById(R.id.image_layout)).getChildAt(0);
		// Polls at most 50 times, 100 ms apart (about 5 s), while there is no drawable or its
		// width still equals before. It returns -1 if no picture arrived.
		for (int n = 0; n < 50 && (view.getDrawable() == null
				|| ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == before); n++) {
			AppHost.stay(100);
		}
		return view.getDrawable() == null ? -1 : ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	private String state() throws Exception {
		return sender.send("state");
	}

	/**
	 * The state answer is expected to echo this STREAM_MUSIC volume.
	 */
	private static int volume() {
		android.media.AudioManager am = (android.media.AudioManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.AUDIO_SERVICE);
		return am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
	}
}
