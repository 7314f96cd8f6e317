/*
 * Announces a local device with alive notifications, one set per descriptor location on each
 * active stream server. execute builds the Location list from the server addresses and the
 * device's descriptor path, caches it in descriptorLocations, and then calls sendMessages for each
 * location. sendMessages sends the root device messages twice and each service type message twice,
 * sleeping the bulk interval between sends, so every call blocks the thread for several intervals.
 */
package com.prirofen.mediarender;

import java.util.ArrayList;
import java.util.List;

import org.jupnp.UpnpService;
import org.jupnp.model.Location;
import org.jupnp.model.NetworkAddress;
import org.jupnp.model.message.discovery.OutgoingNotificationRequest;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.protocol.async.SendingNotificationAlive;
import org.jupnp.transport.RouterException;

public class TuziSendingNotificationAlive extends SendingNotificationAlive{
	private String Tag = TuziSendingNotificationAlive.class.getSimpleName();

	public TuziSendingNotificationAlive(UpnpService upnpService,
			LocalDevice device) {
		super(upnpService, device);
	}

	@Override
	protected void execute() throws RouterException {
		List<NetworkAddress> activeStreamServers =
                getUpnpService().getRouter().getActiveStreamServers(null);
		
		// With no active stream server there is no descriptor location to announce, so nothing is
		// sent.
		if(activeStreamServers.size()==0)
		{
			return;
		}
		
        // The cache is rebuilt only on first use or when the server count differs; two servers
        // against two cached locations reuse the old list.
        if (descriptorLocations == null || descriptorLocations.size() != activeStreamServers.size()) {
			descriptorLocations = new ArrayList<Location>();

            for (NetworkAddress activeStreamServer : activeStreamServers) {
                descriptorLocations.add(
                        new Location(
                                activeStreamServer,
                                getUpnpService().getConfiguration().getNamespace().getDescriptorPathString(getDevice())
                        )
                );
            }
        }
        
        
        for (Location descriptorLocation : descriptorLocations) {
            sendMessages(descriptorLocation);
        }
	}

	/**
	 * Null until the first execute; kept across later calls on this instance.
	 */
	List<Location> descriptorLocations;
	@Override
	public void sendMessages(Location descriptorLocation) throws RouterException {
		int i;
		List<OutgoingNotificationRequest> rootDeviceMsgs =
                createDeviceMessages(getDevice(), descriptorLocation);
		// Two passes over the whole device batch, with a sleep after each pass, including the
		// last.
		for (i = 0; i < 2; i++) {
                for (OutgoingNotificationRequest upnpMessage : rootDeviceMsgs) {
                    getUpnpService().getRouter().send(upnpMessage);
                }

                try {
					Thread.sleep(getBulkIntervalMilliseconds());
				} catch (InterruptedException ex) {}
            }
		
		
        List<OutgoingNotificationRequest> serviceTypeMsgs =
                createServiceTypeMessages(getDevice(), descriptorLocation);

        if (serviceTypeMsgs.size() > 0) {

                for (OutgoingNotificationRequest upnpMessage : serviceTypeMsgs) {
                        // Each service type message is sent twice with a sleep after every send,
                        // so three messages cost six sends and six intervals.
                        for (i = 0; i < 2; i++) {
                                getUpnpService().getRouter().send(upnpMessage);
                                try {
									Thread.sleep(getBulkIntervalMilliseconds());
								} catch (InterruptedException ex) {}
                        }
                }
		}
	}
	

}
