/*
 * A start and a seekTo issued while the player is still preparing are held and applied once it is
 * prepared. Until then isPlaying is false and getDuration returns -1. Idling the main looper for
 * 600 ms passes the 500 ms preparation delay, after which playback runs from the 20 s mark and the
 * 60 s duration is reported.
 */
package com.prirofen.tuzihelper.service.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.prirofen.tuzihelper.service.base.Contant;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

	@Test
	public void startAndSeekBeforePreparedTakeEffectWhenPrepared() {
		String url = "http://127.0.0.1/video/early.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 500));
		VideoView vv = new VideoView(RuntimeEnvironment.getApplication(), null);
		// Set to 640 first, so the test can see preparation overwrite the shared static size.
		Contant.mVideoWidth = 640;
		vv.setVideoPath(url);
		vv.seekTo(20000);
		vv.start();
		assertFalse(vv.isPlaying());
		assertEquals(-1, vv.getDuration());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(vv.isPlaying());
		assertEquals(60000, vv.getDuration());
		assertTrue(vv.getCurrentPosition() >= 20000);
		// the prepared player's video size replaces the last one's
		assertEquals(0, Contant.mVideoWidth);
		vv.stopPlayback();
		assertFalse(vv.isPlaying());
	}
}
