/*
 * Runs market downloads end to end against the catalogue's snake and weather apks. Tests build
 * download rows with snake() and range rows with thread(), and write partial or wrong files into
 * DownloadHelper.getFilePath(). They then start work through DownLoadManager, either with toggle
 * or addDownloadQueue, and poll installer() until the package-archive intent appears in
 * AppHost.unresolved. Results are checked in the file bytes, the download state, the threadinfo
 * rows and the toasts. fetch() provides the expected bytes and MD5 from the same source the
 * download reads.
 */
package com.prirofen.tuzihelper.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import com.prirofen.tuzihelper.ActivityAppInfo;
import com.prirofen.tuzihelper.AppHost;
import com.prirofen.tuzihelper.MarketTest;
import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.api.impl.DownloadAppInfoBuilder;
import com.prirofen.tuzihelper.db.DownloadDatabase;
import com.prirofen.tuzihelper.util.MD5Util;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Market downloads: queue, two ranged threads, saved positions, MD5 check and the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * fetch(SNAKE) gives the whole file, which a resumed download must reproduce byte for byte.
	 */
	static final String SNAKE = "https://gw.market.example/files/snake-3.apk";

	Context app;
	DownloadDatabase db;

	@Before
	public void setUp() {
		// Each test has a new application and database; the manager of an earlier test would keep the old ones.
		ReflectionHelpers.setStaticField(DownLoadManager.class, "instance", null);
		AppHost.reset();
		app = RuntimeEnvironment.getApplication();
		db = PrirofenHelperApplication.getInstance().getDownloadDatabase();
	}

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	/**
	 * Reads the whole response into memory; the tests use it as the reference for the file
	 * contents and its MD5.
	 */
	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/** A download row as the market screens make it, for the catalogue's snake game. */
	DownloadAppInfo snake(int state, long size, long downloaded, String md5) {
		DownloadAppInfo a = new DownloadAppInfo();
		a.setPackagename("org.example.snake");
		a.setAppName("贪吃蛇");
		a.setDownloadURL(SNAKE);
		a.setFilePath(DownloadHelper.getFilePath());
		// The file name is derived from the row, so it is set after the package name. The tests
		// expect it to be "org.example.snake.apk".
		a.setFileName(DownloadHelper.getFileName(a));
		// Two threads match the two threadinfo rows the resume tests write, one per half of the
		// file.
		a.setThreadnum(2);
		a.setState(state);
		// Size and downloaded size are stored as strings; the row holds them as text.
		a.setSize(size + "");
		a.setDownloadSize(downloaded + "");
		a.setMd5(md5);
		return a;
	}

	/**
	 * Returns the first unresolved intent of the apk archive type, or null, so a wait can poll it
	 * until the installer is asked.
	 */
	static Intent installer() {
		for (Intent i : AppHost.unresolved) {
			if ("application/vnd.android.package-archive".equals(i.getType())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void detailButtonDownloadsAndHandsTheApkToTheInstaller() throws Exception {
		Activity rec = MarketTest.openAppsTile(R.id.id_rela_remoapp);
		MarketTest.waitFor(() -> rec.findViewById(R.id.id_gridview_recommend) != null
				&& ((GridView) rec.findViewById(R.id.id_gridview_recommend)).getChildCount() > 0, 20000);
		GridView grid = (GridView) rec.findViewById(R.id.id_gridview_recommend);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		AppHost.pump(100);
		Activity info = AppHost.top();
		assertTrue(info instanceof ActivityAppInfo);
		MarketTest.waitFor(() -> info.findViewById(R.id.id_imageview_appinfo_download).isShown(), 20000);
		info.findViewById(R.id.id_imageview_appinfo_download).performClick();
		MarketTest.waitFor(() -> installer() != null, 30000);

		File apk = new File(app.getFilesDir(), "org.example.tvweather.apk");
		// The installer gets a file URI of the apk saved in the app's files dir.
		assertEquals("file://" + apk, installer().getDataString());
		assertArrayEquals(fetch("https://gw.market.example/files/tvweather-12.apk"), Files.readAllBytes(apk.toPath()));
		assertEquals(DownloadFile.state_over, db.getAppDownloadState("org.example.tvweather"));
		// A finished download leaves no threadinfo rows behind.
		assertTrue(db.selectToThreadInfo("org.example.tvweather").isEmpty());
	}

	/** Resumes both ranges from the positions saved in threadinfo and fetches only what is missing. */
	@Test
	public void resumeFetchesOnlyTheRangesLeftAtTheSavedPositions() throws Exception {
		byte[] whole = fetch(SNAKE);
		// Range 0 is [0, half) and range 1 is [half, length). The saved positions done0 = 10000
		// and done1 = half + 20000 mean 10000 and 20000 bytes are present, so the saved download
		// size is done0 + done1 - half = 30000.
		int length = whole.length, half = length / 2, done0 = 10000, done1 = half + 20000;
		byte[] partial = new byte[length];
		System.arraycopy(whole, 0, partial, 0, done0);
		// Only the saved bytes are copied and the rest stay zero, so a range left unfetched would
		// fail the byte comparison below.
		System.arraycopy(whole, half, partial, half, done1 - half);
		File file = new File(DownloadHelper.getFilePath(), "org.example.snake.apk");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(partial);
		}
		// The MD5 comes from a temp copy of the whole file, so the finished file passes the check
		// only if every byte is right.
		String md5 = MD5Util.getFileMD5String(writeTemp(whole));
		db.insertToAppInfo(snake(DownloadFile.state_cancel, length, done0 + done1 - half, md5));
		db.insertToThreadInfo(thread("0", done0, half));
		db.insertToThreadInfo(thread("1", done1, length));

		DownLoadManager manager = DownLoadManager.getInstance(app);
		manager.toggle(DownloadAppInfoBuilder.addInfoToDownloadAppInfo(db.selectToAppInfo("org.example.snake")), -1, -1);
		MarketTest.waitFor(() -> installer() != null, 30000);

		assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
		// saved bytes plus the bytes of this run (written just after the install): nothing fetched twice
		MarketTest.waitFor(() -> (length + "").equals(db.selectToAppInfo("org.example.snake").getDownloadSize()), 5000);
		assertEquals(DownloadFile.state_over, db.getAppDownloadState("org.example.snake"));
	}

	/** A range whose saved positions are missing (it had no bytes when paused) fails the download; the file is not handed on as finished. */
	@Test
	public void resumeWithARangeThatCannotStartFailsAndInstallsNothing() throws Exception {
		int length = fetch(SNAKE).length, half = length / 2;
		// Range 0 is saved at 10000 of [0, half). Range 1's row below has only its package and id,
		// and no positions.
		db.insertToAppInfo(snake(DownloadFile.state_cancel, length, 10000, null));
		db.insertToThreadInfo(thread("0", 10000, half));
		DownloadThreadInfo unsaved = new DownloadThreadInfo(); // as DownloadFile first inserts it
		unsaved.setPackageName("org.example.snake");
		unsaved.setThreadId("1");
		db.insertToThreadInfo(unsaved);

		DownLoadManager.getInstance(app).toggle(DownloadAppInfoBuilder.addInfoToDownloadAppInfo(db.selectToAppInfo("org.example.snake")), -1, -1);
		// Waits for either outcome, so a wrong install ends the wait as fast as the expected
		// failure toast.
		MarketTest.waitFor(() -> installer() != null || ShadowToast.showedToast(app.getString(R.string.info_app_download_fail)), 30000);
		// The extra second would catch an installer intent that arrives after the toast.
		AppHost.stay(1000);
		assertEquals(null, installer());
		assertTrue(ShadowToast.showedToast(app.getString(R.string.info_app_download_fail)));
		assertNotEquals(DownloadFile.state_over, db.getAppDownloadState("org.example.snake"));
	}

	/** A write that fails (storage full) or a file that cannot be opened is reported, not counted as written. */
	@Test
	public void saveItemFileReportsAFailedWrite() {
		byte[] buf = new byte[100];
		// /dev/full opens but fails every write for lack of space, and the files dir is a
		// directory that cannot be opened as a file. Both must throw IOException.
		assertThrows(IOException.class, () -> new SaveItemFile("/dev/full", 0).write(buf, 0, 100, 0));
		assertThrows(IOException.class, () -> new SaveItemFile(app.getFilesDir().getPath(), 0).write(buf, 0, 100, 0));
	}

	File writeTemp(byte[] b) throws Exception {
		File f = File.createTempFile("whole", ".apk");
		f.deleteOnExit();
		Files.write(f.toPath(), b);
		return f;
	}

	/**
	 * The start is the saved position of the range and the end is its bound, both stored as
	 * strings.
	 */
	static DownloadThreadInfo thread(String id, long start, long end) {
		DownloadThreadInfo t = new DownloadThreadInfo();
		t.setPackageName("org.example.snake");
		t.setThreadId(id);
		t.setStartPos(start + "");
		t.setEndPos(end + "");
		return t;
	}

	/** A file whose size cannot be had fails (not left "downloading") and the next in the queue starts. */
	@Test
	public void failedSizeLookupMarksTheItemFailedAndStartsTheNext() throws Exception {
		DownloadAppInfo gone = snake(1, 0, 0, null);
		gone.setPackagename("org.example.gone");
		gone.setDownloadURL("https://gw.market.example/files/gone.apk");
		DownLoadManager manager = DownLoadManager.getInstance(app);
		// The failing item is queued first, so the installer intent for snake proves the queue
		// moved past the failure.
		manager.addDownloadQueue(gone);
		manager.addDownloadQueue(snake(1, 0, 0, null));
		MarketTest.waitFor(() -> installer() != null, 30000);
		// failed (or paused, when the manager's stop lands first), not left "downloading" to be resumed at the next start
		assertNotEquals(DownloadFile.state_downing, db.getAppDownloadState("org.example.gone"));
		assertTrue(ShadowToast.showedToast(app.getString(R.string.info_app_download_fail)));
		assertTrue(installer().getDataString().endsWith("/org.example.snake.apk"));
	}

	/** A waiting download found at start-up stays queued when the network is down. */
	@Test
	public void waitingItemStaysQueuedWhenOfflineAtStart() {
		// The waiting row must exist and the network must be down before getInstance, because
		// setUp cleared the instance and the manager is built there.
		db.insertToAppInfo(snake(DownloadFile.state_waiting, 0, 0, null));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		DownLoadManager manager = DownLoadManager.getInstance(app);
		// The item must stay in the wait list and not move to downloading while offline.
		assertEquals(1, manager.getWaitArray().size());
		assertEquals("org.example.snake", manager.getWaitArray().get(0).getPackagename());
		assertTrue(manager.getDownloadingArray().isEmpty());
	}

	/** A finished file that does not match its MD5 is not handed to the installer. */
	@Test
	public void finishedFileWithWrongMd5IsNotInstalled() throws Exception {
		byte[] whole = fetch(SNAKE);
		File file = new File(DownloadHelper.getFilePath(), "org.example.snake.apk");
		// A file of zeros with the right length differs from the real one only in its MD5.
		Files.write(file.toPath(), new byte[whole.length]);
		String md5 = MD5Util.getFileMD5String(writeTemp(whole));
		// The row is finished with its full size, so toggle goes straight to checking and
		// installing the file.
		db.insertToAppInfo(snake(DownloadFile.state_over, whole.length, whole.length, md5));
		DownLoadManager.getInstance(app).toggle(
				DownloadAppInfoBuilder.addInfoToDownloadAppInfo(db.selectToAppInfo("org.example.snake")), -1, -1);
		// After 500 ms no installer intent may have been sent, and the install-fail toast must
		// have been shown.
		AppHost.stay(500);
		assertEquals(null, installer());
		assertTrue(ShadowToast.showedToast(app.getString(R.string.app_install_fail)));
	}
}
