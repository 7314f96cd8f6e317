/*
 * Passes the UPnP service and the incoming stream request straight to ReceivingSubscribe, so all
 * subscription handling is the base class's.
 */
package com.prirofen.mediarender;

import org.jupnp.UpnpService;
import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.protocol.sync.ReceivingSubscribe;

/**
 * Subscription protocol that adds nothing to ReceivingSubscribe beyond its constructor.
 */
public class TuziReceivingSubscribe extends ReceivingSubscribe {

	public TuziReceivingSubscribe(UpnpService upnpService, StreamRequestMessage inputMessage) {
		super(upnpService, inputMessage);
	}
}
