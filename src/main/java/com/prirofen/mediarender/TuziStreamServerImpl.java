/*
 * init creates an HttpServer on the given address and port with a single handler for every path.
 * Each exchange is wrapped in an HttpExchangeUpnpStream and passed to router.received. run starts
 * the server and stop halts it at once. Both run and getPort use the server created by init, so
 * init must be called first, or they throw NullPointerException.
 */
package com.prirofen.mediarender;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.jupnp.model.message.Connection;
import org.jupnp.transport.Router;
import org.jupnp.transport.impl.HttpExchangeUpnpStream;
import org.jupnp.transport.spi.InitializationException;
import org.jupnp.transport.spi.StreamServer;
import org.jupnp.transport.spi.StreamServerConfiguration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stream server on the JDK's HttpServer; every request goes to the router as a UPnP stream.
 */
public class TuziStreamServerImpl implements StreamServer<StreamServerConfiguration>
{
	private final int port;
	private HttpServer server;

	public TuziStreamServerImpl(int port)
	{
		this.port = port;
	}

	public synchronized void init(InetAddress bindAddress, final Router router)
			throws InitializationException
	{
		try
		{
			// Backlog 0 lets the system pick the queue length. A port of 0 binds any free port.
			server = HttpServer.create(new InetSocketAddress(bindAddress, port), 0);
		}
		catch (IOException ex)
		{
			throw new InitializationException("Could not initialize "
					+ getClass().getSimpleName() + ": " + ex, ex);
		}
		server.createContext("/", new HttpHandler()
		{
			public void handle(final HttpExchange exchange) throws IOException
			{
				router.received(new HttpExchangeUpnpStream(router.getProtocolFactory(), exchange)
				{
					protected Connection createConnection()
					{
						// The connection always reports itself open, and its addresses come from
						// the exchange, so the protocols see the real peer and the local
						// interface.
						return new Connection()
						{
							public boolean isOpen()
							{
								return true;
							}

							public InetAddress getRemoteAddress()
							{
								return exchange.getRemoteAddress().getAddress();
							}

							public InetAddress getLocalAddress()
							{
								return exchange.getLocalAddress().getAddress();
							}
						};
					}
				});
			}
		});
	}

	public synchronized int getPort()
	{
		// Returns the port actually bound; a server built with port 0 reports the port the system
		// assigned.
		return server.getAddress().getPort();
	}

	public StreamServerConfiguration getConfiguration()
	{
		return new StreamServerConfiguration()
		{
			public int getListenPort()
			{
				// Returns the port given to the constructor, which may be 0, not the port that was
				// bound.
				return port;
			}
		};
	}

	public synchronized void run()
	{
		server.start();
	}

	synchronized public void stop()
	{
		if (server != null)
		{
			// stop(0) does not wait for exchanges in progress. Calling stop before init does
			// nothing.
			server.stop(0);
		}
	}
}
