/*
 * Starts the whole app through AppHost and connects to its loopback share and command ports as the
 * phone does. It then checks the screens that shares open (image, audio, video) and how remote
 * JSON commands drive them. Socket reads and waits keep running the main looper, because the
 * servers pass their work to it, and every wait is capped at 30 s. A local HttpServer serves a
 * photo in two parts so loading progress can be observed. stopRemote runs after each test to close
 * the screens and the service.
 */
package com.prirofen.tuzihelper.service.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;
import com.prirofen.tuzihelper.AppHost;
import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.util.AppInfoUtil;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The share server (phone pushes media) and the shared screens it opens, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {

	/** The app's start: the main screen's onStart starts the remote service; waits for its servers. */
	public static PrirofenHelperApplication startRemote() throws Exception {
		// Runs first because the servers bind fixed ports, and a service left by an earlier test
		// would still hold them.
		stopLeftover();
		AppHost.launch();
		// 3.1 s of looper time lets the main screen's start path run. The test then polls until
		// the share port accepts a connection.
		AppHost.pump(3100);
		PrirofenHelperApplication app = PrirofenHelperApplication.getInstance();
		until(() -> {
			try (Socket s = new Socket(InetAddress.getLoopbackAddress(), app.sharePort)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
		return app;
	}

	/**
	 * An earlier test may have left the service running, and its servers on the fixed ports: stops
	 * them. Its receivers went with that test, so unregistering them fails after the servers stop.
	 */
	public static void stopLeftover() {
		// The IllegalArgumentException from unregistering receivers that are already gone is
		// expected and ignored, since the servers have stopped by then.
		try {
			AppInfoUtil.stopRemoteService();
			AppHost.pump(0);
		} catch (IllegalArgumentException e) {
		}
	}

	/** Closes the screens, then stops the service by the app's own stop path. */
	public static void stopRemote() {
		// Re-reads the top activity after each finish and pump, until the stack is empty.
		for (Activity a = AppHost.top(); a != null; a = AppHost.top()) {
			a.finish();
			AppHost.pump(0);
		}
		AppInfoUtil.stopRemoteService();
		AppHost.pump(0);
	}

	/** Connects to the command server as the phone's remote does and reads its greeting. */
	public static Socket command(PrirofenHelperApplication app) throws Exception {
		// The one-slot array lets the lambda hand the socket back. Connection attempts repeat
		// until the command server listens, and the connection must then open with the connect
		// greeting.
		Socket[] s = new Socket[1];
		until(() -> {
			try {
				s[0] = new Socket(InetAddress.getLoopbackAddress(), app.connectionPort);
				return true;
			} catch (IOException e) {
				return false;
			}
		});
		assertEquals("{\"command\":\"connect\",\"param\":\"\"}", line(s[0]));
		return s[0];
	}

	public static void send(Socket s, String message) throws IOException {
		OutputStream os = s.getOutputStream();
		os.write(message.getBytes("UTF-8"));
		os.flush();
	}

	/** Reads one line (without its line break) while the app's main looper runs; null when closed. */
	public static String line(Socket s) throws Exception {
		// A 50 ms read timeout turns each silent wait into a 50 ms pump, so work the server posted
		// to the main looper gets done while the test is reading.
		s.setSoTimeout(50);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			try {
				int c = s.getInputStream().read();
				if (c < 0) {
					// At end of stream a partial line is still returned. null comes back only when
					// nothing arrived, which is how the tests check a connection closed without a
					// reply.
					return b.size() > 0 ? b.toString("UTF-8") : null;
				}
				if (c == '\n') {
					// CR is dropped so that lines ending in \n and in \r\n compare equal.
					return b.toString("UTF-8").replace("\r", "");
				}
				b.write(c);
			} catch (SocketTimeoutException e) {
				AppHost.pump(50);
			}
		}
		throw new AssertionError("no line in 30 s");
	}

	/** Runs the app (main looper and its threads) until the condition holds, at most 30 s. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		// The condition is checked before each 50 ms step, so a condition that already holds
		// returns at once.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met in 30 s");
			}
			AppHost.stay(50);
		}
	}

	/** Opens a connection to the share server and sends what the phone sends: name##type##url##size. */
	static Socket share(PrirofenHelperApplication app, String message) throws Exception {
		// The socket is left open so the caller can read the server's reply and see the connection
		// close.
		Socket s = new Socket(InetAddress.getLoopbackAddress(), app.sharePort);
		send(s, message);
		return s;
	}

	static String cmd(String command, String param) {
		// param is inserted raw, so it must not contain quotes. The session is always s1.
		return "{\"version\":\"1\",\"command\":\"" + command + "\",\"session\":\"s1\",\"param\":\"" + param + "\"}";
	}

	static String playable(String url) {
		// Registers 15 s of media prepared 300 ms after opening, so shared audio and video can
		// reach playing and, for video, completion.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(15000, 300));
		return url;
	}

	@After
	public void tearDown() {
		stopRemote();
	}

	@Test
	public void sharedImageLoadsWithProgressThenRotatesAndCloses() throws Exception {
		// the phone's web server sends part of the photo once the screen shows, the rest on cue
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/files/big-1.png"));
		CountDownLatch shown = new CountDownLatch(1);
		CountDownLatch rest = new CountDownLatch(1);
		HttpServer phone = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The headers announce the full length. The first 1000 bytes are sent only after the
		// screen shows and the rest only on the second latch, so the half-loaded state can be
		// observed. An interrupt skips straight to sending the rest.
		phone.createContext("/photo.png", ex -> {
			ex.sendResponseHeaders(200, png.length);
			try {
				shown.await(30, TimeUnit.SECONDS);
				ex.getResponseBody().write(png, 0, 1000);
				ex.getResponseBody().flush();
				rest.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			ex.getResponseBody().write(png, 1000, png.length - 1000);
			ex.close();
		});
		phone.start();
		try {
			PrirofenHelperApplication app = startRemote();
			Socket remote = command(app);
			Socket s = share(app, "photo##img##http://localhost:" + phone.getAddress().getPort() + "/photo.png##" + png.length);
			// The share reply comes back as one line, and the screen opens after it.
			assertEquals("OK", line(s));
			until(() -> AppHost.top() instanceof ImageActivity);
			Activity screen = AppHost.top();
			shown.countDown();
			TextView text = (TextView) screen.findViewById(R.id.textLoading);
			// With only the first 1000 bytes read, the label must reach the 39% text before the
			// rest of the photo is released.
			until(() -> text.getText().toString().equals("兔子分享，正在加载图片..39%"));
			rest.countDown();
			ImageView image = (ImageView) screen.findViewById(R.id.tuziImageView);
			until(() -> image.getDrawable() != null);
			Bitmap shownBitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
			// The loaded photo is 640 × 360. Rotating it turns the bitmap so its width becomes
			// 360.
			assertEquals(640, shownBitmap.getWidth());
			assertEquals(360, shownBitmap.getHeight());

			// Commands go over the command socket, and s_finishimage must close the image screen.
			send(remote, cmd("s_rotateimg", ""));
			until(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 360);
			send(remote, cmd("s_finishimage", ""));
			until(screen::isDestroyed);
		} finally {
			phone.stop(0);
		}
	}

	@Test
	public void sharedImageServedAtOnceShows() throws Exception {
		PrirofenHelperApplication app = startRemote();
		// Here the whole file comes at once with its declared size of 2581, and the image must
		// still show.
		assertEquals("OK", line(share(app, "photo##img##http://gw.market.example/files/big-1.png##2581")));
		until(() -> AppHost.top() instanceof ImageActivity);
		ImageView image = (ImageView) AppHost.top().findViewById(R.id.tuziImageView);
		until(() -> image.getDrawable() != null);
	}

	@Test
	public void shareServerClosesEachRequestAndOutlivesBadOnes() throws Exception {
		PrirofenHelperApplication app = startRemote();
		// A message without the ## fields, and then one whose size is not a number, must each be
		// closed without any reply.
		assertEquals(null, line(share(app, "hello")));
		assertEquals(null, line(share(app, "photo##img##http://gw.market.example/files/big-1.png##big")));
		// SO_LINGER 0 makes close send a reset, and the server must keep accepting connections
		// afterwards.
		Socket reset = new Socket(InetAddress.getLoopbackAddress(), app.sharePort);
		reset.setSoLinger(true, 0);
		reset.close();
		Socket s = share(app, "clip##video##" + playable("http://gw.market.example/files/clip.mp4") + "##4000");
		assertEquals("OK", line(s));
		// Even a valid share gets its OK and then has its connection closed.
		assertEquals(null, line(s));
	}

	@Test
	public void sharedAudioLoadsPlaysPausesAndStopsOnRemoteCommands() throws Exception {
		PrirofenHelperApplication app = startRemote();
		Socket remote = command(app);
		// A doc share is refused with No Support, then closed.
		Socket refused = share(app, "notes##doc##http://gw.market.example/files/notes.doc##10");
		assertEquals("No Support", line(refused));
		assertEquals(null, line(refused));

		String url = playable("http://gw.market.example/files/song.mp3");
		assertEquals("OK", line(share(app, "song##audio##" + url + "##4000")));
		until(() -> AppHost.top() instanceof AudioActivity);
		Activity screen = AppHost.top();
		TextView name = (TextView) screen.findViewById(R.id.autio_name);
		until(() -> name.getText().toString().equals("song"));
		// The audio screen shows the file's name but does not play until s_play.
		assertTrue(!MediaManager.MediaInstance().isPlaying());

		send(remote, cmd("s_play", ""));
		// Each playback command is echoed back to the remote as a JSON line that carries only the
		// command.
		assertEquals("{\"command\":\"s_play\"}", line(remote));
		until(() -> MediaManager.MediaInstance().isPlaying());
		send(remote, cmd("s_pause", ""));
		assertEquals("{\"command\":\"s_pause\"}", line(remote));
		// While paused, the paused label replaces the name, and playback must have stopped.
		until(() -> name.getText().toString().equals("暂停中") && !MediaManager.MediaInstance().isPlaying());
		send(remote, cmd("s_stop", ""));
		assertEquals("{\"command\":\"s_stop\"}", line(remote));
		until(screen::isDestroyed);
	}

	@Test
	public void sharedVideoPlaysSeeksAndReportsCompletion() throws Exception {
		PrirofenHelperApplication app = startRemote();
		Socket remote = command(app);
		String url = playable("http://gw.market.example/files/clip.mp4");
		assertEquals("OK", line(share(app, "clip##video##" + url + "##4000")));
		until(() -> AppHost.top() instanceof VideoActivity);
		Activity screen = AppHost.top();
		// videoView is a static field of VideoActivity and is read directly here.
		until(() -> VideoActivity.videoView.isPlaying());

		send(remote, cmd("s_pause", ""));
		assertEquals("{\"command\":\"s_pause\"}", line(remote));
		until(() -> !VideoActivity.videoView.isPlaying());
		send(remote, cmd("s_gofast", ""));
		// s_gofast works while paused and must reach at least 10 s of the 15 s clip. s_backfast
		// must then bring the position back below that.
		until(() -> VideoActivity.videoView.getCurrentPosition() >= 10000);
		send(remote, cmd("s_backfast", ""));
		until(() -> VideoActivity.videoView.getCurrentPosition() < 10000);
		send(remote, cmd("s_play", ""));
		assertEquals("{\"command\":\"s_play\"}", line(remote));
		until(() -> VideoActivity.videoView.isPlaying());

		// 15 s of looper time plays the clip to its end. Completion is reported to the remote as a
		// video event, and the screen then closes.
		AppHost.pump(15000);
		assertEquals("{\"command\":\"completed\",\"type\":\"video\"}", line(remote));
		until(screen::isDestroyed);
	}

	@Test
	public void anotherPlayerStartingClosesTheSharedScreen() throws Exception {
		PrirofenHelperApplication app = startRemote();
		String url = playable("http://gw.market.example/files/clip.mp4");
		assertEquals("OK", line(share(app, "clip##video##" + url + "##4000")));
		until(() -> AppHost.top() instanceof VideoActivity);
		Activity screen = AppHost.top();

		// The media contract start broadcast signals that another player is starting, and the
		// shared screen must close.
		app.sendBroadcast(new Intent(SocketService.MediaContractReceiverAction).putExtra("command", "start"));
		until(screen::isDestroyed);
	}
}
