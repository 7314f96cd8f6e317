/*
 * Answers HTTP GET requests for registered resources by looking up the request URI in the UPnP
 * registry and building a response from the matching resource. run executes the protocol and logs
 * a RouterException as a warning instead of propagating it. executeSync rejects a request that has
 * no Host header and yields null when no resource matches. getOutputMessage does its own lookup
 * and skips the Host check.
 */
package com.prirofen.mediarender;

import android.util.Log;

import java.net.URI;

import org.jupnp.UpnpService;
import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.StreamResponseMessage;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.resource.Resource;
import org.jupnp.protocol.sync.ReceivingRetrieval;
import org.jupnp.transport.RouterException;

public class TuziReceivingRetrieval extends ReceivingRetrieval{
	private String TAG = TuziReceivingRetrieval.class.getSimpleName();
	public TuziReceivingRetrieval(UpnpService upnpService, StreamRequestMessage inputMessage) {
		super(upnpService, inputMessage);
	}
	@Override
	public void responseSent(StreamResponseMessage responseMessage) {
		if(responseMessage!=null)
			responseMessage.hasBody();
	
	}

	/* (non-Javadoc)
	 * @see org.jupnp.protocol.sync.ReceivingRetrieval#run()
	 */
	@Override
	public void run() {
		try {
			// execute() drives the synchronous protocol; catching RouterException here lets the
			// worker thread end quietly after logging.
			execute();
		} catch (RouterException ex) {
			Log.w(TAG, "Could not execute retrieval: " + ex);
		}
	}



	/* (non-Javadoc)
	 * @see org.jupnp.protocol.sync.ReceivingRetrieval#executeSync()
	 */
	@Override
	protected StreamResponseMessage executeSync() {
        StreamResponseMessage responseMessage;
		
        // The client didn't send a Host header
        if (!getInputMessage().hasHostHeader()) {
            // This answer is built without any registry lookup.
            responseMessage = new StreamResponseMessage(
            		new UpnpResponse(UpnpResponse.Status.PRECONDITION_FAILED)
            );
        } else {
            URI requestedURI = getInputMessage().getOperation().getURI();
            Resource resource = getUpnpService().getRegistry().getResource(requestedURI);
            if (resource == null) {
                // Null means no registered resource matches the requested URI.
                responseMessage = null;
            } else {
                responseMessage = createResponse(requestedURI, resource);
            }
        }

        return responseMessage;
	}

	/* (non-Javadoc)
	 * @see org.jupnp.protocol.sync.ReceivingRetrieval#getOutputMessage()
	 */
	@Override
	public StreamResponseMessage getOutputMessage() {
        // The registry is queried again on each call, independently of executeSync.
        URI requestedURI = getInputMessage().getOperation().getURI();
        Resource resource = getUpnpService().getRegistry().getResource(requestedURI);
        if (resource==null) {
            return null;
        } else {
            return createResponse(requestedURI, resource);
        }
	}
	
	

}
