/*
 * DeviceUtil.setDeviceVolume takes either an absolute level or a negative code. The test expects
 * -1 to raise the music volume by two and -2 to lower it by two, clamped to 0 and to the stream
 * maximum. Worked through: 5 goes to 7 and back to 5; from 1, -2 gives 0; from max - 1, -1 gives
 * max.
 */
package com.prirofen.tuzihelper.service.remote;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

	@Test
	public void volumeStepsMoveByTwoWithinTheDeviceScale() {
		Context ctx = RuntimeEnvironment.getApplication();
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		DeviceUtil.setDeviceVolume(ctx, -1);
		assertEquals(7, DeviceUtil.getDeviceVolume(ctx));
		DeviceUtil.setDeviceVolume(ctx, -2);
		assertEquals(5, DeviceUtil.getDeviceVolume(ctx));
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		DeviceUtil.setDeviceVolume(ctx, -2);
		assertEquals(0, DeviceUtil.getDeviceVolume(ctx));
		am.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
		DeviceUtil.setDeviceVolume(ctx, -1);
		assertEquals(max, DeviceUtil.getDeviceVolume(ctx));
	}

	@Test
	public void absoluteVolumeIsSetAsGiven() {
		Context ctx = RuntimeEnvironment.getApplication();
		// A non-negative value such as 5 is applied as it is, with no stepping.
		DeviceUtil.setDeviceVolume(ctx, 5);
		assertEquals(5, DeviceUtil.getDeviceVolume(ctx));
	}
}
