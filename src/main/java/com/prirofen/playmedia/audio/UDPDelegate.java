package com.prirofen.playmedia.audio;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Delegate interface for processing data received by a UDP socket.
 */
public interface UDPDelegate {
	/**
	 * Called after receiving a packet.
	 * @param socket The socket that received the packet.
	 * @param packet Datagram received by this socket.
	 */
	void packetReceived(DatagramSocket socket, DatagramPacket packet);
}
