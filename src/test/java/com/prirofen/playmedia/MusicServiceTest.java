/*
 * Checks the mDNS services the app announces after start. A JmDNS browser bound to localhost must
 * find one _raop._tcp service on port 7101, named with "@" plus the last dotted part of the local
 * IP, and one _airplay._tcp service. After AppHost.shutdown the _raop entry must disappear. Any
 * DLNA receiver left from an earlier test is stopped first.
 */
package com.prirofen.playmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirofen.tuzihelper.AppHost;
import com.prirofen.tuzihelper.service.util.CommonUtil;
import java.net.InetAddress;
import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The receiver's announcements on loopback: AirPlay and, through getPort, MusicService's audio. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
	private ReceiverClient sender;

	@After
	public void tearDown() throws Exception {
		if (sender != null) {
			sender.close();
		}
		AppHost.shutdown();
	}

	@Test
	public void announcesAudioAndAirPlayAndWithdrawsAudioOnStop() throws Exception {
		if (UpnpNewService.playUtil != null) {
			UpnpNewService.playUtil.stopDLNA();
			UpnpNewService.playUtil = null;
		}
		sender = ReceiverClient.startApp(7100);
		ServiceInfo[] audio = browse("_raop._tcp.local.");
		// Retries at most 10 times, one second apart, while nothing is listed.
		for (int n = 0; audio.length == 0 && n < 10; n++) {
			AppHost.stay(1000); // the announcement runs on its own thread and takes a while on a busy machine
			audio = browse("_raop._tcp.local.");
		}
		assertEquals(1, audio.length);
		assertEquals(7101, audio[0].getPort());
		String[] ip = CommonUtil.getLocalIpAddress().split("\\.");
		// The name must end with "@" followed by the fourth dotted part of the local address.
		assertTrue(audio[0].getName(), audio[0].getName().endsWith("@" + ip[3]));
		ServiceInfo[] airplay = browse("_airplay._tcp.local.");
		assertEquals(1, airplay.length);

		AppHost.shutdown();
		// Polls until the _raop entry is gone; the _airplay entry's withdrawal is not checked.
		for (int n = 0; audio.length > 0 && n < 10; n++) {
			AppHost.stay(1000);
			audio = browse("_raop._tcp.local.");
		}
		assertEquals(0, audio.length);
	}

	private static ServiceInfo[] browse(String type) throws Exception {
		// Each call uses a fresh browser on loopback that waits up to 3000 ms for answers. It is
		// closed in finally so polls don't pile up open sockets.
		JmDNS browser = JmDNS.create(InetAddress.getByName("localhost"));
		try {
			return browser.list(type, 3000);
		} finally {
			browser.close();
		}
	}
}
