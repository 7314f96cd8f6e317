/*
 * Checks the my-apps screen. Packages installed on Robolectric's package manager are listed and
 * marked when the market reports an update. The item popup can start an update download that ends
 * in an install intent, or send an uninstall intent. No activity on the test device handles
 * ACTION_VIEW or ACTION_DELETE, so those intents are read from AppHost.unresolved. Before each
 * test two apps are installed and the download manager singleton is cleared, so it is rebuilt for
 * this test's application.
 */
package com.prirofen.tuzihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.prirofen.tuzihelper.adapter.AppManagerAdapter;
import com.prirofen.tuzihelper.download.DownLoadManager;
import com.prirofen.tuzihelper.download.DownloadAppInfo;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** My apps: installed apps with the market's update check, and the item popup's actions. */
@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

	@Before
	public void setUp() {
		// Each test has a new application and database; the manager of an earlier test would keep the old ones.
		ReflectionHelpers.setStaticField(DownLoadManager.class, "instance", null);
		// Version codes 3 and 9 decide the update check: only the clock app is expected to be
		// marked for update.
		install("org.example.tvclock", "桌面时钟", 3);
		install("org.example.chess", "中国象棋", 9);
	}

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	/** Installs a package on the host's package manager, as the test's device has it. */
	public static PackageInfo install(String pkg, String label, int versionCode) {
		// versionName is derived from the code, so 3 gives 3.0; the label is set as
		// nonLocalizedLabel so it needs no string resource.
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = versionCode;
		pi.versionName = versionCode + ".0";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		// Registered on the shadow package manager, so later queries by the app in this test see
		// the package.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
		return pi;
	}

	static GridView grid(Activity a) {
		// Null until the list screen has built its grid, which is why the waits check for null
		// before counting children.
		return (GridView) a.findViewById(R.id.id_gridview_recommend);
	}

	static String text(Activity a, int position, int id) {
		return ((TextView) grid(a).getChildAt(position).findViewById(id)).getText().toString();
	}

	static Intent unresolved(String action) {
		// Gives the first recorded intent with this action, or null; it is polled during the
		// download, so null here means not yet.
		for (Intent i : AppHost.unresolved) {
			if (action.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void installedAppsWithUpdatesFirstAndThePopupActions() throws Exception {
		Activity my = MarketTest.openAppsTile(R.id.id_rela_myapp);
		assertTrue(my instanceof ActivityMyApp);
		// Both apps show in one grid; the wait covers the update check, which answers over the
		// network.
		MarketTest.waitFor(() -> grid(my) != null && grid(my).getChildCount() == 2, 20000);
		assertEquals("我的应用", ((TextView) my.findViewById(R.id.id_my_app_title)).getText().toString());
		assertEquals("桌面时钟", text(my, 0, R.id.id_textview_app_name));
		assertEquals("更新", text(my, 0, R.id.id_textview_app_size));
		assertEquals("中国象棋", text(my, 1, R.id.id_textview_app_name));
		assertEquals("", text(my, 1, R.id.id_textview_app_size));

		// update: downloaded with progress on the item, then handed to the installer
		grid(my).performItemClick(grid(my).getChildAt(0), 0, 0);
		// The item click opens a popup window, taken as the latest one the application has shown.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Button update = (Button) popup.findViewById(R.id.id_button_btn_zanting);
		assertEquals("更新", update.getText().toString());
		update.performClick();
		// Waits for both the install VIEW intent and the item's changed status text; the file name
		// is the package name plus .apk.
		MarketTest.waitFor(() -> unresolved(Intent.ACTION_VIEW) != null
				&& "未安装".equals(text(my, 0, R.id.id_textview_app_size)), 30000);
		assertTrue(unresolved(Intent.ACTION_VIEW).getDataString().endsWith("/org.example.tvclock.apk"));

		// uninstall
		grid(my).performItemClick(grid(my).getChildAt(1), 1, 1);
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Button uninstall = (Button) pw.getContentView().findViewById(R.id.id_button_btn_xiezai);
		assertEquals("卸载", uninstall.getText().toString());
		uninstall.performClick();
		AppHost.pump(100);
		// Uninstall sends a DELETE intent with a package: URI; nothing handles it, so it is
		// recorded as unresolved.
		assertEquals("package:org.example.chess", unresolved(Intent.ACTION_DELETE).getDataString());
		// The popup must close after the action.
		assertTrue(!pw.isShowing());
	}

	/** With the market server unreachable the installed apps are still listed. */
	@Test
	public void deadServerKeepsTheLocalList() throws Exception {
		// Only the market check fails; the installed apps come from the package manager, so both
		// rows still show, with no status text.
		MarketTest.serverDown(true);
		try {
			Activity my = MarketTest.openAppsTile(R.id.id_rela_myapp);
			MarketTest.waitFor(() -> grid(my) != null && grid(my).getChildCount() == 2, 20000);
			assertEquals("我的应用", ((TextView) my.findViewById(R.id.id_my_app_title)).getText().toString());
			assertEquals("", text(my, 0, R.id.id_textview_app_size));
			assertEquals("", text(my, 1, R.id.id_textview_app_size));
		} finally {
			MarketTest.serverDown(false);
		}
	}

	/** A row with neither icon nor picture shows the installed app's own icon in front of the default one. */
	@Test
	public void rowWithoutIconShowsTheInstalledAppsIcon() {
		// A plain colour drawable set as the chess app's icon, so assertSame can tell it from any
		// resource icon.
		Drawable own = new ColorDrawable(Color.RED);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("org.example.chess", own);
		DownloadAppInfo row = new DownloadAppInfo();
		row.setPackagename("org.example.chess");
		// The adapter runs without a screen: with no convertView and no parent it inflates a fresh
		// item, given the myapp mode string.
		View item = new AppManagerAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(row), "myapp").getView(0, null, null);
		ImageView icon = (ImageView) item.findViewById(R.id.id_imageview_app_icon);
		assertSame(own, icon.getDrawable());
		// No background means the default icon was not also put behind the app's own.
		assertNull(icon.getBackground());
	}
}
