/*
 * Checks the manifest receiver for package broadcasts against the "my apps" grid and the download
 * records. The test installs one app and saves a finished download row with its apk, plus a
 * remote-install copy of the same package. It then opens the my-apps screen and sends added,
 * removed and replaced broadcasts through broadcast(). After each broadcast it reads the grid
 * through names() and checks the database and the files.
 */
package com.prirofen.tuzihelper.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;
import com.prirofen.tuzihelper.AppHost;
import com.prirofen.tuzihelper.MarketTest;
import com.prirofen.tuzihelper.MyAppTest;
import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.db.DownloadDatabase;
import com.prirofen.tuzihelper.download.DownLoadManager;
import com.prirofen.tuzihelper.download.DownloadAppInfo;
import com.prirofen.tuzihelper.download.DownloadHelper;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Package broadcasts refresh my apps and clean up the downloaded files. */
@RunWith(RobolectricTestRunner.class)
public class PackagerReceiverTest {

	@Before
	public void setUp() {
		// Each test has a new application and database; the manager of an earlier test would keep the old ones.
		ReflectionHelpers.setStaticField(DownLoadManager.class, "instance", null);
	}

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.id_gridview_recommend);
	}

	/**
	 * Each grid child becomes "name/state", and the items are joined with spaces and trimmed. An
	 * app with empty state text ends in "/", as in "天气预报/ 中国象棋/", and an absent or empty grid
	 * gives "".
	 */
	static String names(Activity a) {
		StringBuilder sb = new StringBuilder();
		// The grid is looked up again on every pass, so a grid that is not laid out yet ends the
		// loop at once.
		for (int i = 0; grid(a) != null && i < grid(a).getChildCount(); i++) {
			{
				TextView name = (TextView) grid(a).getChildAt(i).findViewById(R.id.id_textview_app_name);
				TextView state = (TextView) grid(a).getChildAt(i).findViewById(R.id.id_textview_app_size);
				sb.append(name.getText()).append('/').append(state.getText()).append(' ');
			}
		}
		return sb.toString().trim();
	}

	/**
	 * The system's part: delivers a package broadcast to the manifest receiver that answers it, a new instance each
	 * time as Android does (the sandbox's own delivery drops intent filters' data schemes).
	 */
	static void broadcast(String action, String pkg) throws Exception {
		Intent intent = new Intent(action, Uri.parse("package:" + pkg));
		Application app = RuntimeEnvironment.getApplication();
		// Exactly one receiver must answer a "package:" data intent. Finding none or two means the
		// manifest filters no longer match, and the test fails here.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
		// Pumping 500 ms lets work the receiver posts finish before the caller asserts.
		AppHost.pump(500);
	}

	@Test
	public void installUninstallAndReplaceRefreshMyApps() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MyAppTest.install("org.example.chess", "中国象棋", 9);
		// a finished market download of the weather app
		DownloadDatabase db = PrirofenHelperApplication.getInstance().getDownloadDatabase();
		DownloadAppInfo row = new DownloadAppInfo();
		row.setPackagename("org.example.tvweather");
		row.setAppName("天气预报");
		row.setFilePath(DownloadHelper.getFilePath());
		row.setSize("3");
		row.setDownloadSize("3");
		row.setState(3);
		db.insertToAppInfo(row);
		// The downloaded apk is named after its package inside DownloadHelper.getFilePath(). The
		// ADDED broadcast must delete it along with its row.
		File apk = new File(DownloadHelper.getFilePath(), "org.example.tvweather.apk");
		Files.write(apk.toPath(), new byte[3]);
		// the remote-install copy of the same package
		File temp = new File(app.getFilesDir(), "cachedir/dlnatemp.apk");
		temp.getParentFile().mkdirs();
		Files.write(temp.toPath(), new byte[3]);

		Activity my = MarketTest.openAppsTile(R.id.id_rela_myapp);
		// Waits up to 20000 ms for two rows: the download row of the uninstalled weather app and
		// the installed chess app.
		MarketTest.waitFor(() -> grid(my) != null && grid(my).getChildCount() == 2, 20000);
		// The download row comes first and carries a state text; the installed app's state text is
		// empty.
		assertEquals("天气预报/未安装 中国象棋/", names(my));

		PackageInfo weather = MyAppTest.install("org.example.tvweather", "天气预报", 12);
		// The temp copy now reads as the package that is about to be added, and the assertions
		// below expect the ADDED broadcast to delete it.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(temp.getAbsolutePath(), weather);
		broadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.tvweather");
		assertNull(db.selectToAppInfo("org.example.tvweather"));
		assertFalse(apk.exists());
		assertFalse(temp.exists());
		// Once installed, the weather app shows with empty state text, like any installed app.
		assertEquals("天气预报/ 中国象棋/", names(my));

		// The package is removed from the package manager before the broadcast, so the receiver's
		// refresh no longer finds chess.
		shadowOf(app.getPackageManager()).removePackage("org.example.chess");
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "org.example.chess");
		assertEquals("天气预报/", names(my));

		// an update replaces the package: removed, added, replaced
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "org.example.tvweather");
		// A REMOVED broadcast on its own takes the app out of the grid, even in the middle of an
		// update.
		assertEquals("", names(my));
		broadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.tvweather");
		broadcast(Intent.ACTION_PACKAGE_REPLACED, "org.example.tvweather");
		// A wait instead of a plain assert, because the refresh after REPLACED can finish later
		// than the 500 ms that broadcast() pumps.
		MarketTest.waitFor(() -> "天气预报/".equals(names(my)), 5000);
	}
}
