/*
 * Receives UPnP multicast datagrams on one network interface and passes them to the jUPnP router.
 * init stores the collaborators in inherited fields, opens a socket on the configured port and
 * joins the group on that interface. run loops reading, addressing, parsing and routing datagrams
 * until a socket error ends it. stop leaves the group and closes the socket. init must come first,
 * because run uses the socket it creates.
 */
package com.prirofen.mediarender;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;

import org.jupnp.model.UnsupportedDataException;
import org.jupnp.model.message.IncomingDatagramMessage;
import org.jupnp.transport.Router;
import org.jupnp.transport.impl.MulticastReceiverConfigurationImpl;
import org.jupnp.transport.impl.MulticastReceiverImpl;
import org.jupnp.transport.spi.DatagramProcessor;
import org.jupnp.transport.spi.InitializationException;
import org.jupnp.transport.spi.NetworkAddressFactory;

public class TuziMulticastReceiverImpl extends MulticastReceiverImpl
{
	private String TAG = "TuziMulticastReceiverImpl";
	/**
	 * Created by init and null until then, a case stop checks for.
	 */
	private MulticastSocket multicastSocket;

	public TuziMulticastReceiverImpl(
			MulticastReceiverConfigurationImpl config)
	{
		super(config);
	}

	public synchronized void init(NetworkInterface networkInterface,
			Router router, NetworkAddressFactory networkAddressFactory, DatagramProcessor datagramProcessor)
			throws InitializationException
	{
		this.router = router;
		this.networkAddressFactory = networkAddressFactory;
		this.datagramProcessor = datagramProcessor;
		this.multicastInterface = networkInterface;
		try
		{
			multicastAddress = new InetSocketAddress(
					configuration.getGroup(), configuration.getPort());
			multicastSocket = new MulticastSocket(configuration.getPort());
			// Address reuse lets other sockets on this host bind the same multicast port.
			multicastSocket.setReuseAddress(true);
			multicastSocket.setReceiveBufferSize(32768);
			multicastSocket.joinGroup(multicastAddress,
					multicastInterface);

		}
		catch (Exception ex)
		{
			throw new InitializationException("Could not initialize "
					+ getClass().getSimpleName() + ": " + ex);
		}
	}

	public void run()
	{
		// Keep receiving until the socket is closed
		while (true)
		{
			try
			{
				while (true)
				{
					
					// A fresh buffer for each packet, sized to the configured maximum; receive
					// truncates longer datagrams to this length.
					byte[] buf = new byte[getConfiguration()
							.getMaxDatagramBytes()];
					DatagramPacket datagram = new DatagramPacket(
							buf, buf.length);

					multicastSocket.receive(datagram);
					// Picks the local address that matches the group's IP family and the sender,
					// so the message records where it arrived.
					InetAddress receivedOnLocalAddress = networkAddressFactory.getLocalAddress(multicastInterface, multicastAddress.getAddress() instanceof Inet6Address, datagram.getAddress());

					IncomingDatagramMessage incomingDatagramMessage = datagramProcessor.read(receivedOnLocalAddress, datagram);
					router.received(incomingDatagramMessage);
				}
			}
			catch (SocketException e)
			{
				// A socket error, including the one receive throws after stop closes the socket,
				// ends the thread. Unreadable data is logged, other exceptions are dropped, and
				// the outer loop resumes receiving.
				try
				{
					if (!multicastSocket.isClosed()) multicastSocket.close();
				}
				catch (Exception ex)
				{
				}
				return;
			}
			catch (UnsupportedDataException ex)
			{
				Log.w(TAG, "Could not read datagram: "
						+ ex.getMessage());
			}
			catch (Exception e)
			{

			}
		}
	}

	synchronized public void stop()
	{
		if (multicastSocket != null && !multicastSocket.isClosed())
		{
			try
			{
				// Leaving can fail, for example if the interface is gone. The error is logged and
				// the socket is closed anyway.
				multicastSocket.leaveGroup(multicastAddress,
						multicastInterface);
			}
			catch (Exception ex)
			{
				Log.e(TAG,
						"Could not leave multicast group: " + ex);
			}
			multicastSocket.close();
		}

	}

}
