/*
 * Router that behaves as RouterImpl: each of the four overrides passes its argument to the same
 * superclass method, returning its result where there is one. Incoming streams and datagrams and
 * outgoing datagrams and stream requests all take the standard jupnp path.
 */
package com.prirofen.mediarender;

import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.model.message.IncomingDatagramMessage;
import org.jupnp.model.message.OutgoingDatagramMessage;
import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.StreamResponseMessage;
import org.jupnp.protocol.ProtocolFactory;
import org.jupnp.transport.RouterException;
import org.jupnp.transport.RouterImpl;
import org.jupnp.transport.spi.InitializationException;
import org.jupnp.transport.spi.UpnpStream;

public class TuziRouterImpl extends RouterImpl {
	private String Tag = TuziRouterImpl.class.getSimpleName();

	public TuziRouterImpl(UpnpServiceConfiguration configuration,
			ProtocolFactory protocolFactory) throws InitializationException {
		// InitializationException from the superclass setup propagates to the caller.
		super(configuration, protocolFactory);
	}
	@Override
	public void received(UpnpStream stream) {
		super.received(stream);
	}
	@Override
	public void received(IncomingDatagramMessage msg) {
		super.received(msg);
	}
	@Override
	public void send(OutgoingDatagramMessage message) throws RouterException {
		super.send(message);
	}
	@Override
	public StreamResponseMessage send(StreamRequestMessage msg) throws RouterException {
		return super.send(msg);
	}
	
	

}
