/*
 * Passes the UPnP service and the incoming datagram request straight to ReceivingSearch, so the
 * search response is entirely the base class's work.
 */
package com.prirofen.mediarender;

import org.jupnp.UpnpService;
import org.jupnp.model.message.IncomingDatagramMessage;
import org.jupnp.model.message.UpnpRequest;
import org.jupnp.protocol.async.ReceivingSearch;

/**
 * Search protocol that adds nothing to ReceivingSearch beyond its constructor.
 */
public class TuziReceivingSearch extends ReceivingSearch {

	public TuziReceivingSearch(UpnpService upnpService,
			IncomingDatagramMessage<UpnpRequest> inputMessage) {
		super(upnpService, inputMessage);
	}
}
