/*
 * Runs on the plain JVM, where the sysfs screen_mode file does not exist. setScreenMode must not
 * create it, and getScreenMode falls back to "0".
 */
package com.prirofen.tuzihelper.service.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import org.junit.Test;

public class ScreenModeTest {

	@Test
	public void withoutTheModeFileNothingIsWrittenAndTheModeIsNormal() {
		File mode = new File("/sys/class/video/screen_mode");
		assertFalse(mode.exists());
		ScreenMode.setScreenMode("3");
		assertFalse(mode.exists());
		assertEquals("0", ScreenMode.getScreenMode());
	}
}
