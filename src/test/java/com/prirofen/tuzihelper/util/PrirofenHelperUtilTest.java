package com.prirofen.tuzihelper.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrirofenHelperUtilTest {

	static String format(long bytes, boolean shorter) {
		Map<String, Object> map = PrirofenHelperUtil.formatFileSize(RuntimeEnvironment.getApplication(), bytes, shorter);
		return map.get("size") + "" + map.get("suffix");
	}

	@Test
	public void formatFileSizeStepsPast900AndRoundsByLength() {
		assertEquals("0.00B", format(0, true));
		assertEquals("900B", format(900, true));
		assertEquals("0.88KB", format(901, true));
		assertEquals("1.5KB", format(1536, true));
		assertEquals("1.50KB", format(1536, false));
		assertEquals("10MB", format(10L << 20, true));
		assertEquals("10.00MB", format(10L << 20, false));
		assertEquals("3.0GB", format(3L << 30, true));
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(Long.valueOf(3L << 30), PrirofenHelperUtil.formatFileSize(app, 3L << 30, true).get("long"));
	}
}
