/*
 * Opens WebActivity and checks the page it loads. It then fetches the page's HTML to find the APK
 * link, as the browser engine would, and calls the WebView's download listener with that link
 * directly. AppHost.unresolved collects intents that no activity took. installers counts those
 * typed as Android packages, which is how a finished download becomes visible to the test.
 */
package com.prirofen.tuzihelper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import com.prirofen.tuzihelper.AppHost;
import com.prirofen.tuzihelper.MarketTest;
import com.prirofen.tuzihelper.R;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone-app download page: a download ends in the installer once, a failed one not at all. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	static int installers() {
		int n = 0;
		for (Intent i : AppHost.unresolved) {
			n += "application/vnd.android.package-archive".equals(i.getType()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void pageDownloadGoesToTheInstallerOnce() throws Exception {
		AppHost.reset();
		Activity web = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class));
		WebView view = (WebView) web.findViewById(R.id.web);
		String page = shadowOf(view).getLastLoadedUrl();
		// The address comes from the shadow WebView, so this checks which URL the screen loaded on
		// creation.
		assertEquals("https://downloads.example/download", page);
		// the browser engine's part: the page's link is an APK, which goes to the download listener
		String html;
		// The page is fetched with plain java.net.URL because the shadow WebView renders nothing.
		try (InputStream in = new URL(page).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher link = Pattern.compile("href=\"([^\"]+\\.apk)\"").matcher(html);
		assertTrue(html, link.find());
		DownloadListener listener = shadowOf(view).getDownloadListener();

		// Replacing tuziphone-3 in the path points at a file the server lacks. One second later
		// there must be no installer intent.
		listener.onDownloadStart(link.group(1).replace("tuziphone-3", "missing"), "", "", "", 0);
		AppHost.stay(1000);
		assertEquals(0, installers());

		// This is the real link, with a declared length of 450,007 bytes. waitFor allows up to 20
		// s, and one more second then checks that no second installer intent follows.
		listener.onDownloadStart(link.group(1), "", "attachment", "application/vnd.android.package-archive", 450007);
		MarketTest.waitFor(() -> installers() > 0, 20000);
		AppHost.stay(1000);
		assertEquals(1, installers());
		File apk = new File(Uri.parse(AppHost.unresolved.get(0).getDataString()).getPath());
		// The APK is saved as tuziphone_version.apk rather than under the link's file name, and
		// its size must equal the declared length.
		assertEquals("tuziphone_version.apk", apk.getName());
		assertEquals(450007, apk.length());
	}
}
