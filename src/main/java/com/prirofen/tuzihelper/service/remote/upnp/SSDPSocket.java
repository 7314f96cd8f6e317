/*
 * Runs as a thread that joins the multicast group, sends three alive announcements, then answers
 * M-SEARCH requests until interrupted and finally sends a byebye. The one-second receive timeout
 * is what lets the loop notice interruption, since a blocked receive would not return. Replies are
 * built fresh for each search from the local IP read in the constructor.
 */
package com.prirofen.tuzihelper.service.remote.upnp;

import android.util.Log;

import com.prirofen.tuzihelper.service.util.CommonUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

/**
 * Announces the device on 239.255.255.250:1900 (NOTIFY ssdp:alive at start, ssdp:byebye once
 * interrupted) and answers M-SEARCH requests for its service types.
 */
public class SSDPSocket extends Thread {
	private static final String TAG = "SSDPSocket";
	private MulticastSocket multicastSocket;
	private InetAddress group;
	private String localIp;
	private SSDPAliveMsg aliveMsg;

	public SSDPSocket() throws IOException {
		localIp = CommonUtil.getLocalIpAddress();
		aliveMsg = new SSDPAliveMsg(localIp, "TuziHD");
		group = InetAddress.getByName(SSDP.ADDRESS);
		multicastSocket = new MulticastSocket(SSDP.PORT);
		// Time-to-live 4 limits how many router hops the multicast packets pass.
		multicastSocket.setTimeToLive(4);
		multicastSocket.joinGroup(group);
		// the receive wakes up each second to see whether the thread was interrupted
		multicastSocket.setSoTimeout(1000);
	}

	private void send(String msg, InetAddress address, int port) throws IOException {
		byte[] data = msg.getBytes("utf-8");
		multicastSocket.send(new DatagramPacket(data, data.length, address, port));
	}

	@Override
	public void run() {
		try {
			send(aliveMsg.toRootDevice(), group, SSDP.PORT);
			send(aliveMsg.toString(), group, SSDP.PORT);
			send(aliveMsg.toMSString(), group, SSDP.PORT);
			// One buffer is reused; each packet is read only up to getLength(), so bytes left over
			// from a longer earlier packet are ignored.
			byte[] buf = new byte[2048];
			while (!isInterrupted()) {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				try {
					multicastSocket.receive(packet);
				} catch (SocketTimeoutException e) {
					continue;
				}
				String request = new String(packet.getData(), 0, packet.getLength(), "utf-8");
				// The check is case-sensitive, and other traffic on the group, such as other
				// devices' NOTIFY messages, is ignored.
				if (request.startsWith("M-SEARCH")) {
					answerSearch(request, packet.getAddress(), packet.getPort());
				}
			}
			// Reached only when the loop ends by interruption; an IOException skips the byebye,
			// but finally still closes the socket.
			send(new SSDPByeByeMsg().toString(), group, SSDP.PORT);
		} catch (IOException e) {
			Log.e(TAG, "ssdp socket error", e);
		} finally {
			multicastSocket.close();
		}
	}

	/**
	 * Answers for each of the advertised types that the ST header asks for.
	 */
	private void answerSearch(String request, InetAddress address, int port) throws IOException {
		String st = "";
		// Header names match in any case; if ST appears more than once the last one wins, and a
		// missing ST leaves "" so nothing is sent.
		for (String line : request.split("\r\n")) {
			if (line.toUpperCase().startsWith("ST:")) {
				st = line.substring(3).trim();
			}
		}
		SSDPReceivced reply = new SSDPReceivced(localIp);
		// ssdp:all gets all three replies and each other type exactly one; replies go by unicast
		// to the sender's address and port.
		boolean all = st.equals("ssdp:all");
		if (all || st.equals("upnp:rootdevice")) {
			send(reply.toAllString(), address, port);
		}
		if (all || st.equals("urn:schemas-upnp-org:service:ConnectionManager:1")) {
			send(reply.toString(), address, port);
		}
		if (all || st.equals("urn:schemas-microsoft-com:service:MSContentDirectory:1")) {
			send(reply.toMSString(), address, port);
		}
	}
}
