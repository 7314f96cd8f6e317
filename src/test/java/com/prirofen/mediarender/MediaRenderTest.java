/*
 * Exercises the app's DLNA media renderer from end to end, as a control point would: SSDP
 * multicast to find it, HTTP to fetch its device description, and SOAP posts to its AVTransport
 * and RenderingControl services. Each test starts the remote service and learns the renderer's
 * LOCATION from its alive notice. url() reads the description once and resolves control and event
 * URLs against that LOCATION, and post() and soap() send to those URLs. Effects inside the app are
 * checked through Robolectric: broadcast intents, the top activity, a player handler installed by
 * the test, and the music stream volume. Local HttpServers act as media hosts and event
 * subscribers, and the @After method stops them together with the service.
 */
package com.prirofen.mediarender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import com.prirofen.tuzihelper.AppHost;
import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.service.NewTuziPlayerActivity;
import com.prirofen.tuzihelper.service.remote.ImageActivity;
import com.prirofen.tuzihelper.util.AppInfoUtil;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The DLNA renderer from the remote service's start, driven by a plain SSDP/HTTP/SOAP control
 * point on loopback (run inside stubs/netns.sh, as stubs/run.sh does).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaRenderTest {
	static final String RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
	static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
	static final String RC = "urn:schemas-upnp-org:service:RenderingControl:1";

	/**
	 * HTTP/1.1 is forced, and connection attempts give up after 5 seconds, so an absent renderer
	 * fails the test instead of hanging it.
	 */
	final HttpClient http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
			.connectTimeout(Duration.ofSeconds(5)).build();
	/**
	 * Every server created by server() is collected here and stopped after each test.
	 */
	final List<HttpServer> servers = new ArrayList<>();
	String location;
	/**
	 * url() fetches the description on first use if the test has not read it itself.
	 */
	String description;

	/**
	 * The app's start of its remote service (SocketService), with the host's part done; the
	 * renderer's LOCATION comes from its alive notification.
	 */
	void startRemoteService() throws Exception {
		// The group is joined on port 1900 before the service starts, so its first alive notice
		// cannot be missed; receive fails after 30 seconds without one.
		try (MulticastSocket group = new MulticastSocket(1900)) {
			group.joinGroup(InetAddress.getByName("239.255.255.250"));
			group.setSoTimeout(30000);
			AppHost.reset();
			AppInfoUtil.startRemoteService();
			AppHost.pump(0);
			String notify;
			// Other devices and services announce too, so notices are skipped until one is an
			// alive notice for the MediaRenderer device type.
			do {
				notify = receive(group);
			} while (!notify.contains("NT: " + RENDERER) || !notify.contains("NTS: ssdp:alive"));
			location = header(notify, "LOCATION");
		}
	}

	@After
	public void stopRemoteService() {
		// Drops any handler a test installed, so later commands cannot reach the queue of a
		// finished test.
		app().remotePlayerHandler = null;
		// the player screen a pushed video asks for is not the job of these tests
		shadowOf(app()).clearNextStartedActivities();
		// Activities are finished from the top down, with a pump after each so that the next one
		// becomes the top.
		while (AppHost.top() != null) {
			AppHost.top().finish();
			AppHost.pump(0);
		}
		AppInfoUtil.stopRemoteService();
		AppHost.pump(0);
		AppHost.destroy(TuziAndroidUpnpService.class);
		// A zero delay stops each server at once, which ends any exchange that is still waiting.
		for (HttpServer s : servers) {
			s.stop(0);
		}
	}

	@Test
	public void discoveryAnnouncesAnswersSearchAndServesTheDescription() throws Exception {
		startRemoteService();
		// a search for the renderer is answered with the announced LOCATION (else the receive times out)
		search(RENDERER, location);
		description = get(location);
		// The friendly name is the app's service name with "@1" appended.
		assertTrue(description, description.contains("<friendlyName>" + AppInfoUtil.getServiceName() + "@1</friendlyName>"));
		for (String type : new String[] { AVT, RC, "urn:schemas-upnp-org:service:ConnectionManager:1",
				"urn:microsoft.com:service:X_MS_MediaReceiverRegistrar:1" }) {
			assertTrue(type, description.contains("<serviceType>" + type + "</serviceType>"));
		}
		// the app's own SSDP socket shares 239.255.255.250:1900 and answers the same search
		assertTrue(search("urn:schemas-microsoft-com:service:MSContentDirectory:1", null).endsWith("/tuzihd_des.xml"));
	}

	@Test
	public void pushedVideoIsBroadcastToThePlayerThenControlled() throws Exception {
		startRemoteService();
		// The metadata names the title and marks the item as a video; it is escaped below because
		// it travels as text inside the CurrentURIMetaData element.
		String didl = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
				+ "<item id=\"1\" parentID=\"0\" restricted=\"1\"><dc:title>Holiday</dc:title>"
				+ "<upnp:class>object.item.videoItem</upnp:class>"
				+ "<res protocolInfo=\"http-get:*:video/mp4:*\" duration=\"0:10:00\">http://127.0.0.1:9/holiday.mp4</res>"
				+ "</item></DIDL-Lite>";
		soap(AVT, "SetAVTransportURI", "<InstanceID>0</InstanceID><CurrentURI>http://127.0.0.1:9/holiday.mp4</CurrentURI>"
				+ "<CurrentURIMetaData>" + escape(didl) + "</CurrentURIMetaData>");
		// Idling the main looper lets queued main-thread work run before the broadcasts are read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = lastBroadcast("com.prirofen.tuzibroadcast.video");
		assertEquals("com.prirofen.tuzihelper", start.getPackage());
		assertEquals("start", start.getStringExtra("command"));
		assertEquals("http://127.0.0.1:9/holiday.mp4", start.getStringExtra("url"));
		assertEquals("Holiday", start.getStringExtra("current_video_name"));
		// The player broadcast carries the title from the DIDL metadata and the category value
		// "7".
		assertEquals("7", start.getStringExtra("cate"));
		// Until the player reports back, the pushed video stays in transition.
		assertTrue(soap(AVT, "GetTransportInfo", "<InstanceID>0</InstanceID>").contains("TRANSITIONING"));

		// the player's part: its handler, then its prepared broadcast
		final LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<>();
		app().remotePlayerHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				// Each message is logged as its obj, followed by arg1 when arg1 is nonzero, so a
				// seek shows its target in milliseconds.
				commands.add(msg.obj + (msg.arg1 != 0 ? " " + msg.arg1 : ""));
				return true;
			}
		});
		// The prepared broadcast is what moves the transport from TRANSITIONING to PLAYING.
		app().sendBroadcast(new Intent(NewTuziPlayerActivity.PreparedCast));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(soap(AVT, "GetTransportInfo", "<InstanceID>0</InstanceID>").contains("PLAYING"));
		soap(AVT, "Pause", "<InstanceID>0</InstanceID>");
		soap(AVT, "Play", "<InstanceID>0</InstanceID><Speed>1</Speed>");
		soap(AVT, "Seek", "<InstanceID>0</InstanceID><Unit>REL_TIME</Unit><Target>00:01:05</Target>");
		soap(AVT, "Stop", "<InstanceID>0</InstanceID>");
		shadowOf(Looper.getMainLooper()).idle();
		// The seek target 00:01:05 is 65 seconds, hence 65000; the other actions carry arg1 0 and
		// show no number.
		assertEquals("[pause, play, seek 65000, stop]", commands.toString());
		assertTrue(soap(AVT, "GetTransportInfo", "<InstanceID>0</InstanceID>").contains("STOPPED"));
	}

	@Test
	public void dashedVideoUrlWithoutMetadataIsPlayedNotShownAsImage() throws Exception {
		startRemoteService();
		// With empty metadata, the renderer has only this URL to go on, and the test expects a
		// video broadcast for it.
		String url = "http://127.0.0.1:9/media/my-summer-holiday-2019.mp4";
		soap(AVT, "SetAVTransportURI", "<InstanceID>0</InstanceID><CurrentURI>" + url
				+ "</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url, lastBroadcast("com.prirofen.tuzibroadcast.video").getStringExtra("url"));
	}

	@Test
	public void pushedImageShowsWithItsProgress() throws Exception {
		startRemoteService();
		// Random opaque pixels from a fixed seed give the same PNG bytes on every run.
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		Random random = new Random(1);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				picture.setPixel(x, y, 0xff000000 | random.nextInt(0x1000000));
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] bytes = png.toByteArray();
		final CountDownLatch rest = new CountDownLatch(1);
		HttpServer media = server();
		media.createContext("/photo.png", ex -> {
			// The full length is announced, but only half of the bytes are sent until the latch
			// opens, so the screen's progress must stall at or below 50%.
			ex.sendResponseHeaders(200, bytes.length);
			OutputStream os = ex.getResponseBody();
			os.write(bytes, 0, bytes.length / 2);
			os.flush();
			try {
				rest.await(60, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			os.write(bytes, bytes.length / 2, bytes.length - bytes.length / 2);
			ex.close();
		});
		// The system picked this server's port when the server was bound to port 0.
		String url = "http://127.0.0.1:" + media.getAddress().getPort() + "/photo.png";
		String didl = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
				+ "<item id=\"2\" parentID=\"0\" restricted=\"1\"><dc:title>Photo</dc:title>"
				+ "<upnp:class>object.item.imageItem.photo</upnp:class>"
				+ "<res protocolInfo=\"http-get:*:image/png:*\">" + url + "</res></item></DIDL-Lite>";
		soap(AVT, "SetAVTransportURI", "<InstanceID>0</InstanceID><CurrentURI>" + url + "</CurrentURI>"
				+ "<CurrentURIMetaData>" + escape(didl) + "</CurrentURIMetaData>");
		// One 60-second deadline covers both the progress wait and the wait for the decoded image
		// below.
		long end = System.currentTimeMillis() + 60000;
		String loading = "";
		// Polls every 50 ms until the image screen's loading text ends in a percent sign.
		while (!loading.endsWith("%") && System.currentTimeMillis() < end) {
			AppHost.stay(50);
			if (AppHost.top() instanceof ImageActivity) {
				loading = ((TextView) AppHost.top().findViewById(R.id.textLoading)).getText().toString();
			}
		}
		// The trailing digits are the percentage, so text ending in "37%" gives 37.
		Matcher percent = Pattern.compile("(\\d+)%$").matcher(loading);
		assertTrue(loading, percent.find());
		int p = Integer.parseInt(percent.group(1));
		// A value above 0 shows that bytes were counted, and a value of at most 50 shows that the
		// withheld second half was not.
		assertTrue(loading, p > 0 && p <= 50);
		// Releasing the latch lets the server send the rest of the bytes so the image can finish
		// decoding.
		rest.countDown();
		ImageView view = (ImageView) AppHost.top().findViewById(R.id.tuziImageView);
		while (view.getDrawable() == null && System.currentTimeMillis() < end) {
			AppHost.stay(50);
		}
		// A width of 64 confirms that the shown bitmap is the full decoded picture.
		assertEquals(64, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		// While an image is shown, Stop is the only transport action offered.
		assertTrue(soap(AVT, "GetCurrentTransportActions", "<InstanceID>0</InstanceID>").contains("<Actions>Stop</Actions>"));
	}

	@Test
	public void pushedImageThatCannotBeFetchedClosesItsScreen() throws Exception {
		startRemoteService();
		// The test relies on nothing answering on loopback port 9, so the fetch fails.
		soap(AVT, "SetAVTransportURI", "<InstanceID>0</InstanceID><CurrentURI>http://127.0.0.1:9/photo.png</CurrentURI>"
				+ "<CurrentURIMetaData></CurrentURIMetaData>");
		// Two seconds give the failed fetch time to close the image screen.
		AppHost.stay(2000);
		assertFalse(AppHost.top() instanceof ImageActivity);
	}

	@Test
	public void volumeAndMuteActOnTheMusicStream() throws Exception {
		startRemoteService();
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		String master = "<InstanceID>0</InstanceID><Channel>Master</Channel>";
		soap(RC, "SetVolume", master + "<DesiredVolume>100</DesiredVolume>");
		// UPnP volume 100, the top of the range, maps to 15 on the music stream.
		assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(soap(RC, "GetVolume", master).contains("<CurrentVolume>100</CurrentVolume>"));
		soap(RC, "SetMute", master + "<DesiredMute>1</DesiredMute>");
		// Mute is applied as a stream volume of 0, and unmuting restores the earlier level.
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(soap(RC, "GetMute", master).contains("<CurrentMute>1</CurrentMute>"));
		soap(RC, "SetMute", master + "<DesiredMute>0</DesiredMute>");
		assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// muted at volume 0, unmuting still gives some volume back
		soap(RC, "SetVolume", master + "<DesiredVolume>0</DesiredVolume>");
		soap(RC, "SetMute", master + "<DesiredMute>1</DesiredMute>");
		soap(RC, "SetMute", master + "<DesiredMute>0</DesiredMute>");
		// Only a nonzero level is required here, not a particular value.
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
		assertTrue(soap(RC, "GetMute", master).contains("<CurrentMute>0</CurrentMute>"));
	}

	@Test
	public void stateWhileNothingPlaysAndLastChangeEvents() throws Exception {
		startRemoteService();
		String idle = "<InstanceID>0</InstanceID>";
		// With nothing pushed, the transport reports STOPPED, offers Play, and gives zero
		// durations and a zero position.
		assertTrue(soap(AVT, "GetTransportInfo", idle).contains("<CurrentTransportState>STOPPED</CurrentTransportState>"));
		assertTrue(soap(AVT, "GetCurrentTransportActions", idle).contains("<Actions>Play</Actions>"));
		String position = soap(AVT, "GetPositionInfo", idle);
		assertTrue(position, position.contains("<TrackDuration>00:00:00</TrackDuration>"));
		assertTrue(position, position.contains("<RelTime>00:00:00</RelTime>"));
		assertTrue(soap(AVT, "GetMediaInfo", idle).contains("<MediaDuration>00:00:00</MediaDuration>"));

		final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
		HttpServer callback = server();
		callback.createContext("/cb", ex -> {
			// LastChange arrives XML-escaped inside the event body, so the common entities are
			// undone, which lets the later contains checks see plain tags.
			events.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
					.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\""));
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		// This is a GENA SUBSCRIBE with the CALLBACK in angle brackets, NT set to upnp:event, and
		// a 300-second timeout; the renderer is expected to answer by posting an initial event.
		HttpResponse<String> sub = http.send(HttpRequest.newBuilder(URI.create(url(AVT, "eventSubURL")))
				.header("CALLBACK", "<http://127.0.0.1:" + callback.getAddress().getPort() + "/cb>")
				.header("NT", "upnp:event").header("TIMEOUT", "Second-300")
				.method("SUBSCRIBE", HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, sub.statusCode());
		// The first event must carry LastChange; if poll returns null after 30 seconds, the test
		// fails here.
		assertTrue(events.poll(30, TimeUnit.SECONDS).contains("LastChange"));
		// jUPnP drops a LastChange fired within 200 ms of the one it sent last (its event rate limit)
		Thread.sleep(250);
		// the player screen opens for the push; its media never gets prepared, so the push stays in transition
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("http://127.0.0.1:9/a.mp4"),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, -1));
		soap(AVT, "SetAVTransportURI", idle + "<CurrentURI>http://127.0.0.1:9/a.mp4</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>");
		String event;
		// Events are read until one shows the transport entering TRANSITIONING; 30 seconds of
		// silence fail the assertNotNull.
		do {
			event = events.poll(30, TimeUnit.SECONDS);
			assertNotNull(event);
		} while (!event.contains("<TransportState val=\"TRANSITIONING\"/>"));
		// a second push while the first has not ended is refused
		HttpResponse<String> refused = post(AVT, "SetAVTransportURI", idle
				+ "<CurrentURI>http://127.0.0.1:9/b.mp4</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>");
		// post is used instead of soap, which would require status 200; the refusal is a SOAP
		// fault with UPnP error 725.
		assertEquals(500, refused.statusCode());
		assertTrue(refused.body().contains("<errorCode>725</errorCode>"));
	}

	static PrirofenHelperApplication app() {
		return PrirofenHelperApplication.getInstance();
	}

	HttpServer server() throws Exception {
		// Port 0 lets the system pick a free loopback port, and a backlog of 0 means the system
		// default.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		s.start();
		servers.add(s);
		return s;
	}

	/** M-SEARCH on 239.255.255.250:1900; the LOCATION of the first answer for that search target (and location, if given). */
	static String search(String st, String location) throws Exception {
		// An ephemeral loopback socket sends the search and receives the unicast answers; each
		// receive gives up after 15 seconds.
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			socket.setSoTimeout(15000);
			byte[] msearch = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\nST: "
					+ st + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
			socket.send(new DatagramPacket(msearch, msearch.length, InetAddress.getByName("239.255.255.250"), 1900));
			while (true) {
				String answer = receive(socket);
				// Answers for other search targets are skipped, and so are answers from another
				// LOCATION when one is given; the ST check ignores case.
				if (st.equalsIgnoreCase(header(answer, "ST")) && (location == null || location.equals(header(answer, "LOCATION")))) {
					return header(answer, "LOCATION");
				}
			}
		}
	}

	static String receive(DatagramSocket socket) throws Exception {
		// Datagrams longer than 4096 bytes are cut to the size of the buffer.
		DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
		socket.receive(packet);
		return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
	}

	static String header(String message, String name) {
		for (String line : message.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
				return line.substring(colon + 1).trim();
			}
		}
		return null;
	}

	String get(String url) throws Exception {
		HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, r.statusCode());
		return r.body();
	}

	/** The absolute URL of a service's controlURL or eventSubURL, from the description. */
	String url(String serviceType, String element) throws Exception {
		if (description == null) {
			description = get(location);
		}
		// DOTALL lets the lazy match cross lines, so it takes the first element of that name after
		// the service's serviceType.
		Matcher m = Pattern.compile("<serviceType>" + Pattern.quote(serviceType) + "</serviceType>.*?<" + element + ">(.*?)</"
				+ element + ">", Pattern.DOTALL).matcher(description);
		assertTrue(m.find());
		// Relative paths from the description are resolved against LOCATION, so "/ctl" becomes an
		// absolute URL on the renderer's host and port.
		return URI.create(location).resolve(m.group(1)).toString();
	}

	HttpResponse<String> post(String serviceType, String action, String args) throws Exception {
		// The action element is namespaced with the service type, and SOAPACTION quotes
		// "type#action", as UPnP control requires.
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action + " xmlns:u=\""
				+ serviceType + "\">" + args + "</u:" + action + "></s:Body></s:Envelope>";
		// The response is returned whatever its status; soap() is the variant that asserts.
		return http.send(HttpRequest.newBuilder(URI.create(url(serviceType, "controlURL"))).timeout(Duration.ofSeconds(10))
				.header("Content-Type", "text/xml; charset=\"utf-8\"")
				.header("SOAPACTION", "\"" + serviceType + "#" + action + "\"")
				.POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8)).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	String soap(String serviceType, String action, String args) throws Exception {
		HttpResponse<String> r = post(serviceType, action, args);
		// The body is the failure message, so a SOAP fault shows its error details.
		assertEquals(r.body(), 200, r.statusCode());
		return r.body();
	}

	static String escape(String xml) {
		// The & is replaced first, because replacing it last would turn the "&lt;" just written
		// into "&amp;lt;".
		return xml.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static Intent lastBroadcast(String action) {
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// Scans from the newest broadcast back, so the latest match wins; finding none at all is
		// an assertion failure.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (action.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		throw new AssertionError("no broadcast " + action);
	}
}
