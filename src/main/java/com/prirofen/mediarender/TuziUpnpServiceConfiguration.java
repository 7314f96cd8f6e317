/*
 * Overrides the factory methods jupnp calls while it builds its transports: an address factory
 * limited to loopback, the stream server, the stream client and the multicast receiver. The stream
 * listen port held by the address factory, 0 here, is passed on to TuziStreamServerImpl. The
 * stream client shares the sync protocol executor of this configuration.
 */
package com.prirofen.mediarender;

import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.transport.impl.MulticastReceiverConfigurationImpl;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.spi.AbstractStreamClientConfiguration;
import org.jupnp.transport.spi.MulticastReceiver;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamServer;

/**
 * UPnP settings of the renderer: the loopback interface only, a stream port picked by the system,
 * the JDK's HTTP server and client as stream transports and TuziMulticastReceiverImpl for SSDP.
 */
public class TuziUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration
{

	/**
	 * The WifiManager is not needed while only the loopback interface is used.
	 */
	public TuziUpnpServiceConfiguration(WifiManager wifiManager)
	{
		// Stream port 0: the system picks a free one. false: no refusal of the Android runtime.
		super(0, 0, false);
	}

	@Override
	protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort,
			int multicastResponsePort)
	{
		return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort)
		{

			@Override
			protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception
			{
				// Only an interface that is both up and loopback is used; lo passes, while wlan0
				// fails.
				return iface.isUp() && iface.isLoopback();
			}

			@Override
			protected boolean isUsableAddress(NetworkInterface networkInterface, InetAddress address)
			{
				return address instanceof Inet4Address && address.isLoopbackAddress();
			}
		};
	}

	@Override
	public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory)
	{
		// The port comes from the address factory, which got 0 from the constructor, so the server
		// binds whatever free port the system assigns.
		return new TuziStreamServerImpl(networkAddressFactory.getStreamListenPort());
	}

	@Override
	public StreamClient createStreamClient()
	{
		// An empty anonymous subclass of the abstract configuration, built on the sync protocol
		// executor; its default timeout and user agent are what TuziStreamClientImpl then uses.
		return new TuziStreamClientImpl(new AbstractStreamClientConfiguration(
				getSyncProtocolExecutorService())
		{
		});
	}

	@Override
	public MulticastReceiver createMulticastReceiver(NetworkAddressFactory networkAddressFactory)
	{
		// The multicast group and port come from the same address factory that limits the renderer
		// to loopback.
		return new TuziMulticastReceiverImpl(new MulticastReceiverConfigurationImpl(
				networkAddressFactory.getMulticastGroup(), networkAddressFactory.getMulticastPort()));
	}
}
