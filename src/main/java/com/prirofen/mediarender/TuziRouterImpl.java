package com.prirofen.mediarender;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.model.message.IncomingDatagramMessage;
import org.teleal.cling.model.message.OutgoingDatagramMessage;
import org.teleal.cling.model.message.StreamRequestMessage;
import org.teleal.cling.model.message.StreamResponseMessage;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.transport.RouterImpl;
import org.teleal.cling.transport.spi.InitializationException;
import org.teleal.cling.transport.spi.UpnpStream;

/**
 * Router whose overrides all delegate straight to RouterImpl, so its behaviour is RouterImpl's.
 */
public class TuziRouterImpl extends RouterImpl {
	private String Tag = TuziRouterImpl.class.getSimpleName();

	/**
	 * Initialization failures from RouterImpl propagate to the caller.
	 */
	public TuziRouterImpl(UpnpServiceConfiguration configuration,
			ProtocolFactory protocolFactory) throws InitializationException {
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
	public void send(OutgoingDatagramMessage message) {
		super.send(message);
	}
	@Override
	public StreamResponseMessage send(StreamRequestMessage msg) {
		return super.send(msg);
	}
	
	

}
