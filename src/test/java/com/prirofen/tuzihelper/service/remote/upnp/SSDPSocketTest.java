package com.prirofen.tuzihelper.service.remote.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirofen.tuzihelper.service.remote.SocketServiceTest;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** UPnP discovery: answers to a control point's M-SEARCH, by ST, and the description they point to. */
@RunWith(RobolectricTestRunner.class)
public class SSDPSocketTest {
	static final String UUID = "uuid:00000000-0000-0000-0000-000000000000";

	/** Sends an M-SEARCH for st and collects this device's answers for 3 s. */
	static List<String> search(String st) throws Exception {
		List<String> answers = new ArrayList<>();
		try (DatagramSocket cp = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			byte[] m = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\nST: " + st
					+ "\r\n\r\n").getBytes("UTF-8");
			cp.send(new DatagramPacket(m, m.length, InetAddress.getByName("239.255.255.250"), 1900));
			cp.setSoTimeout(100);
			long end = System.currentTimeMillis() + 3000;
			while (System.currentTimeMillis() < end) {
				DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
				try {
					cp.receive(p);
				} catch (SocketTimeoutException e) {
					continue;
				}
				String answer = new String(p.getData(), 0, p.getLength(), "UTF-8");
				if (answer.contains("USN:" + UUID)) {
					answers.add(answer);
				}
			}
		}
		return answers;
	}

	static String header(String answer, String name) {
		for (String line : answer.split("\r\n")) {
			if (line.startsWith(name + ":")) {
				return line.substring(name.length() + 1).trim();
			}
		}
		return null;
	}

	/** The ST of each answer (a stopping earlier socket may answer twice). */
	static Set<String> types(List<String> answers) {
		Set<String> st = new HashSet<>();
		for (String answer : answers) {
			st.add(header(answer, "ST"));
		}
		return st;
	}

	@After
	public void tearDown() {
		SocketServiceTest.stopRemote();
	}

	@Test
	public void rootDeviceSearchIsAnsweredWithTheServedDescription() throws Exception {
		SocketServiceTest.startRemote();
		List<String> answers = search("upnp:rootdevice");
		assertEquals(Collections.singleton("upnp:rootdevice"), types(answers));
		assertTrue(answers.get(0).startsWith("HTTP/1.1 200 OK\r\n"));
		HttpURLConnection c = (HttpURLConnection) new URL(header(answers.get(0), "LOCATION")).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			String xml = new String(in.readAllBytes(), "UTF-8");
			assertTrue(xml, xml.contains("<UDN>" + UUID + "</UDN>"));
		}
	}

	@Test
	public void searchIsAnsweredOnlyForTheAdvertisedTypes() throws Exception {
		SocketServiceTest.startRemote();
		String cm = "urn:schemas-upnp-org:service:ConnectionManager:1";
		String ms = "urn:schemas-microsoft-com:service:MSContentDirectory:1";
		assertEquals(new HashSet<>(Arrays.asList("upnp:rootdevice", cm, ms)), types(search("ssdp:all")));
		assertEquals(Collections.singleton(cm), types(search(cm)));
		assertEquals(Collections.emptySet(), types(search("urn:schemas-upnp-org:service:AVTransport:1")));
	}
}
