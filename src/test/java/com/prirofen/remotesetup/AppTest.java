package com.prirofen.remotesetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import com.prirofen.remotesetup.util.UploadFile;
import com.prirofen.tuzihelper.ActivityRemoteInstall;
import com.prirofen.tuzihelper.ActivityRemoteInstallTest;
import com.prirofen.tuzihelper.AppHost;
import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.util.AppInfoUtil;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private File files;
	/**
	 * Overwritten by every request, so these fields hold the last one only.
	 */
	private int status;
	private String type;
	private String connection;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		// Showing this screen starts the server that every test talks to.
		ActivityRemoteInstallTest.shown((ActivityRemoteInstall) AppHost.start(
				new Intent(PrirofenHelperApplication.getInstance(), ActivityRemoteInstall.class)));
		files = PrirofenHelperApplication.getInstance().getFilesDir();
	}

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	private String get(String path) throws Exception {
		return send(path, null, null);
	}

	private String send(String path, String contentType, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppInfoUtil.getPort() + path)
				.openConnection();
		// A hung server fails the test after 10 s instead of blocking the run.
		c.setReadTimeout(10000);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			try (OutputStream os = c.getOutputStream()) {
				os.write(body);
			}
		}
		status = c.getResponseCode();
		type = c.getContentType();
		connection = c.getHeaderField("Connection");
		// getInputStream throws for error statuses, so bodies for 400 and above are read from
		// getErrorStream.
		try (InputStream is = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			is.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	private String asset(String name) throws Exception {
		try (InputStream is = PrirofenHelperApplication.getInstance().getAssets().open(name)) {
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void servesPageItsFilesAndNotFound() throws Exception {
		String index = asset("webapp/index.html");
		// A GET on /upload also returns the index page.
		for (String path : new String[] { "/", "/index.html", "/upload" }) {
			assertEquals(index, get(path));
			assertEquals(200, status);
			assertEquals("text/html", type);
			// one request a connection: the client is told not to reuse it
			assertTrue(connection, "close".equalsIgnoreCase(connection));
		}
		assertEquals(asset("webapp/js/index.js"), get("/js/index.js"));
		assertEquals("application/javascript", type);
		assertEquals(asset("webapp/css/index.css"), get("/css/index.css"));
		assertEquals("text/css", type);
		get("/images/loading.gif");
		assertEquals("image/gif", type);
		get("/images/logo.png");
		assertEquals("image/png", type);
		assertEquals(asset("webapp/404.html"), get("/nothing.html"));
		assertEquals(404, status);
		assertEquals("text/html", type);
	}

	@Test
	public void actionsListDownloadAndDeleteTheAppsFiles() throws Exception {
		Files.write(new File(files, "note.txt").toPath(), "hello".getBytes());
		new File(files, "sub").mkdir();
		String root = files.getAbsolutePath();
		// navigate lists one dirName object per path segment, with the root's leading slash
		// dropped. Example: /data/files gives [{"dirName":"data"},{"dirName":"files"}].
		assertEquals("[{\"dirName\":\"" + root.substring(1).replace("/", "\"},{\"dirName\":\"") + "\"}]",
				get("/tuziHelp/navigate"));
		assertEquals("application/json", type);
		assertTrue(get("/tuziHelp/sdInfo").matches("\\[\\{\"availaSize\":\".*MB\",\"totalSize\":\".*\",\"usedSize\":\".*\"\\}\\]"));
		String list = get("/tuziHelp/fileList?dirName=" + URLEncoder.encode(root, "UTF-8"));
		// note.txt is listed by bare name with size "5" and directory "1", while the
		// subdirectory's fileName is its absolute path.
		assertTrue(list, list.contains("{\"fileName\":\"note.txt\",") && list.contains("\"size\":\"5\",\"directory\":\"1\"}"));
		assertTrue(list, list.contains("{\"fileName\":\"" + root + "/sub\","));
		assertEquals("hello", get("/tuziHelp/download?fileName=note.txt"));
		assertEquals("application/octet-stream", type);
		// Deleting answers with the successdel page and removes the file from disk.
		assertEquals(asset("webapp/successdel.html"), get("/tuziHelp/deleteFile?fileName=note.txt"));
		assertEquals("text/html", type);
		assertTrue(!new File(files, "note.txt").exists());
	}

	@Test
	public void uploadSavesTheFileAndInstallsAnApk() throws Exception {
		// A single multipart part with boundary XyZ, named file, carrying demo.apk with content
		// APKDATA.
		String body = "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"demo.apk\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\nAPKDATA\r\n--XyZ--\r\n";
		String reply = send("/tuziHelp/upload", "multipart/form-data; boundary=XyZ", body.getBytes());
		assertEquals(asset("webapp/success.html"), reply);
		assertEquals("text/html", type);
		File apk = new File(files, "demo.apk");
		assertEquals("APKDATA", new String(Files.readAllBytes(apk.toPath())));
		// A saved .apk starts an ACTION_VIEW intent for the file URI with the package-archive MIME
		// type.
		Intent install = shadowOf(PrirofenHelperApplication.getInstance()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void uploadFindsTheNameInAnyHeaderLayoutAndLeavesTheApkReadOnlyToOthers() throws Exception {
		// Content-Type comes before Content-Disposition and there are no spaces after the
		// semicolons, yet the filename is still found.
		String body = "--XyZ\r\nContent-Type: application/octet-stream\r\n"
				+ "Content-Disposition: form-data;name=\"file\";filename=\"other.apk\"\r\n\r\nAPKDATA\r\n--XyZ--\r\n";
		assertEquals(asset("webapp/success.html"),
				send("/tuziHelp/upload", "multipart/form-data; boundary=XyZ", body.getBytes()));
		Path apk = new File(files, "other.apk").toPath();
		assertEquals("APKDATA", new String(Files.readAllBytes(apk)));
		// Owner can read and write; group and others can only read.
		assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(apk)));
	}

	@Test
	public void uploadFileParsesTheBodyLineByLineUpToItsEnd() throws Exception {
		// A plain field followed by a two-line file part, with an extra CRLF after the closing
		// boundary.
		String body = "--XyZ\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nhi\r\n--XyZ\r\n"
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\n"
				+ "line1\r\nline2\r\n--XyZ--\r\n\r\n";
		byte[] bytes = body.getBytes();
		// Runs on a daemon thread with a 10 s limit, so a parser that never reaches the end fails
		// the test instead of hanging it.
		FutureTask<HashMap> parsed = new FutureTask<>(
				() -> UploadFile.uploadFile(new ByteArrayInputStream(bytes), "UTF-8", bytes.length, files + "/"));
		Thread parser = new Thread(parsed);
		parser.setDaemon(true);
		parser.start();
		HashMap params = parsed.get(10, TimeUnit.SECONDS);
		assertEquals("hi", params.get("note"));
		assertEquals("a.txt", params.get("file"));
		// The CRLF before the next boundary is not part of the saved file.
		assertEquals("line1\r\nline2", new String(Files.readAllBytes(new File(files, "a.txt").toPath())));
	}

	@Test
	public void queryValuesKeepTheirAmpersandsOnOldApiLevels() throws Exception {
		Files.write(new File(files, "a&b.txt").toPath(), "x".getBytes());
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is a static shared by all tests, so it is restored in finally. The request must
		// still map a%26b.txt to a&b.txt.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
		try {
			assertEquals("x", get("/tuziHelp/download?fileName=a%26b.txt"));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void downloadAndDeleteTakeTheNameAsGivenAndFailPlainly() throws Exception {
		Files.write(new File(files, "a+b%20c.txt").toPath(), "x".getBytes());
		// URLEncoder turns the name into a%2Bb%2520c.txt. The server must decode it once and not
		// read + as a space.
		assertEquals("x", get("/tuziHelp/download?fileName=" + URLEncoder.encode("a+b%20c.txt", "UTF-8")));
		assertEquals(asset("webapp/404.html"), get("/tuziHelp/download"));
		assertEquals(404, status);
		assertEquals("text/html", type);
		get("/tuziHelp/download?fileName=" + URLEncoder.encode("../shared_prefs", "UTF-8"));
		assertEquals(404, status);
		// Deleting with no name, or a name that doesn't exist, returns the index page rather than
		// an error status.
		assertEquals(asset("webapp/index.html"), get("/tuziHelp/deleteFile"));
		assertEquals(asset("webapp/index.html"), get("/tuziHelp/deleteFile?fileName=missing.txt"));
		assertEquals(asset("webapp/successdel.html"),
				get("/tuziHelp/deleteFile?fileName=" + URLEncoder.encode("a+b%20c.txt", "UTF-8")));
	}

	@Test
	public void listingsStayValidJsonForOddDirsAndNames() throws Exception {
		// A missing directory and navigate from the root both give an empty JSON array.
		assertEquals("[]", get("/tuziHelp/fileList?dirName=%2Fno%2Fsuch%2Fdir"));
		assertEquals("[]", get("/tuziHelp/navigate?dirName=%2F"));
		File dir = new File(files, "odd");
		dir.mkdir();
		Files.write(new File(dir, "say \"hi\".txt").toPath(), "x".getBytes());
		// Quotes in a file name are escaped as \" so the listing stays valid JSON; only the part
		// before updateDate is compared.
		assertEquals("[{\"fileName\":\"say \\\"hi\\\".txt\",", get("/tuziHelp/fileList?dirName="
				+ URLEncoder.encode(dir.getAbsolutePath(), "UTF-8")).split("\"updateDate")[0]);
	}
}
