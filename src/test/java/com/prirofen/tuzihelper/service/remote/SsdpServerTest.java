package com.prirofen.tuzihelper.service.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.prirofen.tuzihelper.AppHost;
import com.prirofen.tuzihelper.util.AppInfoUtil;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The discovery broadcast, as a phone on the LAN hears it on UDP 8555. */
@RunWith(RobolectricTestRunner.class)
public class SsdpServerTest {

	static String receive(DatagramSocket phone) throws Exception {
		DatagramPacket p = new DatagramPacket(new byte[512], 512);
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			try {
				phone.receive(p);
				return new String(p.getData(), 0, p.getLength(), "UTF-8");
			} catch (SocketTimeoutException e) {
				AppHost.pump(50);
			}
		}
		throw new AssertionError("nothing heard in 30 s");
	}

	@After
	public void tearDown() {
		SocketServiceTest.stopRemote();
	}

	@Test
	public void aliveUntilStoppedThenFiveByes() throws Exception {
		// the discovery thread of an earlier run may still hold the port while it says bye
		SocketServiceTest.stopLeftover();
		for (int n = 0; n < 100; n++) {
			try (DatagramSocket probe = new DatagramSocket(8555, InetAddress.getLoopbackAddress())) {
				break;
			} catch (BindException e) {
				Thread.sleep(100);
			}
		}
		try (DatagramSocket phone = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("255.255.255.255"), 8555))) {
			phone.setSoTimeout(50);
			SocketServiceTest.startRemote();
			String alive = "{\"cmd\":\"alive\",\"name\":\"tuziTV\",\"addr\":\"" + InetAddress.getLoopbackAddress().getHostAddress()
					+ "\",\"other\":\"\"}";
			assertEquals(alive, receive(phone));
			assertEquals(alive, receive(phone));

			AppInfoUtil.stopRemoteService();
			AppHost.pump(0);
			String bye = alive.replace("alive", "bye").replace("}", ",\"reason\":\"0\"}");
			int byes = 0;
			for (int n = 0; n < 10 && byes < 5; n++) {
				String heard = receive(phone);
				if (!heard.equals(alive)) {
					assertEquals(bye, heard);
					byes++;
				}
			}
			assertEquals(5, byes);
			AppHost.pump(100);
			assertFalse(ShadowToast.showedToast("设备发现服务关闭"));
		}
	}
}
