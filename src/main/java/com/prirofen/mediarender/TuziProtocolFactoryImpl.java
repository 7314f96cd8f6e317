/*
 * Swaps selected jupnp protocol handlers for the Tuzi variants while keeping the library's own
 * handlers for everything else. Incoming datagrams go through createReceivingAsync, HTTP requests
 * through createReceivingSync, and each alive advertisement comes from
 * createSendingNotificationAlive. Dispatch is decided by HTTP method and, for sync requests, by
 * which namespace path the URI falls under.
 */
package com.prirofen.mediarender;

import android.util.Log;

import org.jupnp.UpnpService;
import org.jupnp.model.message.IncomingDatagramMessage;
import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.UpnpRequest;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.protocol.ProtocolCreationException;
import org.jupnp.protocol.ProtocolFactoryImpl;
import org.jupnp.protocol.ReceivingAsync;
import org.jupnp.protocol.ReceivingSync;
import org.jupnp.protocol.async.ReceivingSearchResponse;
import org.jupnp.protocol.async.SendingNotificationAlive;
import org.jupnp.protocol.sync.ReceivingEvent;
import org.jupnp.protocol.sync.ReceivingUnsubscribe;

public class TuziProtocolFactoryImpl extends ProtocolFactoryImpl {

	private String TAG = "TuziProtocolFactoryImpl";

	public TuziProtocolFactoryImpl(UpnpService upnpService) {
		super(upnpService);
	}

	@Override
	public ReceivingAsync createReceivingAsync(IncomingDatagramMessage message)
			throws ProtocolCreationException {

		ReceivingAsync protocol = null;

		if (message.getOperation() instanceof UpnpRequest) {

			@SuppressWarnings("unchecked")
			IncomingDatagramMessage<UpnpRequest> incomingRequest = (IncomingDatagramMessage<UpnpRequest>) message;

			// Only M-SEARCH requests get a handler; any other request method leaves protocol null,
			// so the datagram is not handled.
			switch (incomingRequest.getOperation().getMethod()) {

			case MSEARCH:
				protocol = new TuziReceivingSearch(getUpnpService(),
						incomingRequest);
				break;
			}

		} else if (message.getOperation() instanceof UpnpResponse) {

			@SuppressWarnings("unchecked")
			IncomingDatagramMessage<UpnpResponse> incomingResponse = (IncomingDatagramMessage<UpnpResponse>) message;

			Log.e(TAG, "--------------" + incomingResponse.getOperation().toString());

			// Responses get jupnp's search-response handler only for supported service
			// advertisements, otherwise null.
			protocol = (isSupportedServiceAdvertisement(incomingResponse)) ? new ReceivingSearchResponse(
					getUpnpService(), incomingResponse) : null;
		} else {
			// A datagram that is neither request nor response is an error, not a silent null.
			throw new ProtocolCreationException(
					"Protocol for incoming datagram message not found: "
							+ message);
		}

		return protocol;
	}

    @Override
    public ReceivingSync createReceivingSync(StreamRequestMessage requestMessage) throws ProtocolCreationException {

        // GENA and SOAP
        // 为dlna 设备本身引入自己的协议创建方式！
        if (!requestMessage.getOperation().getMethod().equals(UpnpRequest.Method.GET)) {

            // Non-GET requests go by namespace path: control POST, event SUBSCRIBE or UNSUBSCRIBE,
            // or callback NOTIFY; a wrong method for its path falls through to the exception.
            if (getUpnpService().getConfiguration().getNamespace().isControlPath(requestMessage.getUri())) {
                if (requestMessage.getOperation().getMethod().equals(UpnpRequest.Method.POST)) {
                    return new TuziReceivingAction(getUpnpService(), requestMessage);
                }
            } else if (getUpnpService().getConfiguration().getNamespace().isEventSubscriptionPath(requestMessage.getUri())) {
                if (requestMessage.getOperation().getMethod().equals(UpnpRequest.Method.SUBSCRIBE)) {
                    return new TuziReceivingSubscribe(getUpnpService(), requestMessage);
                } else if (requestMessage.getOperation().getMethod().equals(UpnpRequest.Method.UNSUBSCRIBE)) {
                    return new ReceivingUnsubscribe(getUpnpService(), requestMessage);
                }
            } else if (getUpnpService().getConfiguration().getNamespace().isEventCallbackPath(requestMessage.getUri())) {
                if (requestMessage.getOperation().getMethod().equals(UpnpRequest.Method.NOTIFY)) {
                    return new ReceivingEvent(getUpnpService(), requestMessage);
                }
            }

        } else { // HTTP Server

            // Every GET is treated as a retrieval, whatever its path.
            return new TuziReceivingRetrieval(getUpnpService(), requestMessage);

        }

        throw new ProtocolCreationException("Protocol for message type not found: " + requestMessage);
    }

	
	@Override
	public SendingNotificationAlive createSendingNotificationAlive(
			LocalDevice localDevice) {
		return new TuziSendingNotificationAlive(getUpnpService(), localDevice);
	}

}
