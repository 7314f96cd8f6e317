/*
 * Passes the UPnP service and the incoming stream request straight to ReceivingAction, so all
 * handling is the base class's.
 */
package com.prirofen.mediarender;

import org.jupnp.UpnpService;
import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.protocol.sync.ReceivingAction;

/**
 * Control protocol that adds nothing to ReceivingAction beyond its constructor.
 */
public class TuziReceivingAction extends ReceivingAction {

	public TuziReceivingAction(UpnpService upnpService, StreamRequestMessage inputMessage) {
		super(upnpService, inputMessage);
	}
}
