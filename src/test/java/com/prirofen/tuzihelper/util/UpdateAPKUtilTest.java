package com.prirofen.tuzihelper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import com.prirofen.tuzihelper.ActivityAboutInfo;
import com.prirofen.tuzihelper.AppHost;
import com.prirofen.tuzihelper.R;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateAPKUtilTest {
	static final Signature[] OURS = { new Signature("30820122300d06092a864886f70d0101") };
	static final String APK = "tuzihelper-2.apk"; // the stand-in server's catalogue offers version 2

	final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		AppHost.stay(500);
		AppHost.shutdown();
	}

	/** What the device's package parser tells of the downloaded file; this app is signed with OURS. */
	void archive(String pkg, Signature[] signatures) {
		PackageInfo archive = new PackageInfo();
		archive.packageName = pkg;
		archive.signatures = signatures;
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(new File(app.getFilesDir(), APK).getAbsolutePath(), archive);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = OURS;
	}

	/** Waits (running the app) for the download to end: the installer's intent, or null after the toast. */
	static Intent installer(Activity a, int toasts) throws Exception {
		for (int i = 0; i < 300; i++) {
			ShadowActivity.IntentForResult started;
			while ((started = shadowOf(a).getNextStartedActivityForResult()) != null) {
				if (Intent.ACTION_VIEW.equals(started.intent.getAction())) {
					return started.intent;
				}
			}
			if (ShadowToast.shownToastCount() >= toasts) {
				return null;
			}
			AppHost.stay(100);
		}
		throw new AssertionError("download did not end");
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		archive(app.getPackageName(), OURS);
		AppHost.launch();
		AppHost.pump(3100);
		Activity main = AppHost.top();
		AlertDialog offer = null;
		for (int i = 0; i < 200 && offer == null; i++) {
			AppHost.stay(100);
			offer = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals("是否更新兔子助手", shadowOf(offer).getTitle());
		assertEquals("修复了已知问题，优化了下载速度。", shadowOf(offer).getMessage());

		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.pump(100);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.dialog_update_title), shadowOf(progress).getTitle());
		Intent install = installer(main, 1);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File(app.getFilesDir(), APK), new File(install.getData().getPath()));
		assertEquals(980001, progress.getMax());
		AppHost.pump(100);
		assertFalse(progress.isShowing());
	}

	/** A download that fails (the file is gone from the server) is reported and its progress dialog closes. */
	@Test
	public void failedDownloadIsReportedAndItsDialogCloses() throws Exception {
		Activity screen = AppHost.start(new Intent(app, ActivityAboutInfo.class));
		new UpdateAPKUtil().showDownloadDialog(screen, "https://gw.update.example/files/gone.apk", "0", "");
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertNull(installer(screen, 1));
		assertEquals("下载异常,请稍后重试", ShadowToast.getTextOfLatestToast());
		AppHost.pump(100);
		assertFalse(progress.isShowing());
	}

	@Test
	public void onlyTheVouchedApkOfThisAppIsInstalled() throws Exception {
		Activity screen = AppHost.start(new Intent(app, ActivityAboutInfo.class));
		UpdateAPKUtil util = new UpdateAPKUtil();
		PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		self.versionCode = 2;
		assertFalse(util.showNoticeDialog(screen));
		self.versionCode = 1;
		assertTrue(util.showNoticeDialog(screen));
		String url = UpdateAPKUtil.url;
		String md5 = UpdateAPKUtil.md5;

		// the server's MD5 does not match the file
		archive(app.getPackageName(), OURS);
		util.showDownloadDialog(screen, url, "00000000000000000000000000000000", "");
		assertNull(installer(screen, 1));
		assertEquals("无法安装", ShadowToast.getTextOfLatestToast());
		// the vouched file, but another app's
		archive("org.example.other", OURS);
		util.showDownloadDialog(screen, url, md5, "");
		assertNull(installer(screen, 2));
		// the vouched file of this app, signed by someone else
		archive(app.getPackageName(), new Signature[] { new Signature("3082") });
		util.showDownloadDialog(screen, url, md5, "");
		assertNull(installer(screen, 3));
		assertEquals("无法安装", ShadowToast.getTextOfLatestToast());
	}
}
