/*
 * sendRequest turns a jupnp StreamRequestMessage into a JDK HttpRequest, copying the UPnP method
 * name, the body and the headers. It sends the request synchronously and builds a
 * StreamResponseMessage from the reply. The configuration's timeout is applied twice: as the
 * connect timeout of the single HttpClient built in the constructor, and as the timeout of each
 * request. That one client is shared by every call.
 */
package com.prirofen.mediarender;

import java.io.IOException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.StreamResponseMessage;
import org.jupnp.model.message.UpnpHeaders;
import org.jupnp.model.message.UpnpMessage;
import org.jupnp.model.message.UpnpRequest;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.message.header.UpnpHeader;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamClientConfiguration;

/**
 * Stream client on the JDK's HttpClient (HTTP/1.1), which also sends the custom methods of GENA
 * (SUBSCRIBE, NOTIFY). A failed connection gives a null response.
 */
public class TuziStreamClientImpl implements StreamClient<StreamClientConfiguration>
{
	// Headers HttpClient sets itself and refuses from the caller.
	private static final Set<String> RESTRICTED_HEADERS = new HashSet<String>(Arrays.asList(
			"connection", "content-length", "expect", "host", "upgrade"));

	private final StreamClientConfiguration configuration;
	private final HttpClient httpClient;

	public TuziStreamClientImpl(StreamClientConfiguration configuration)
	{
		this.configuration = configuration;
		this.httpClient = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
				.connectTimeout(Duration.ofSeconds(configuration.getTimeoutSeconds())).build();
	}

	public StreamResponseMessage sendRequest(StreamRequestMessage requestMessage)
			throws InterruptedException
	{
		UpnpRequest operation = requestMessage.getOperation();
		// getBodyBytes is read only when the message has a body; a message without one is sent
		// with noBody.
		byte[] body = requestMessage.hasBody() ? requestMessage.getBodyBytes() : null;
		HttpRequest.Builder builder = HttpRequest.newBuilder(operation.getURI())
				.timeout(Duration.ofSeconds(configuration.getTimeoutSeconds()))
				.method(operation.getHttpMethodName(), body == null ? HttpRequest.BodyPublishers.noBody()
						: HttpRequest.BodyPublishers.ofByteArray(body));
		for (Map.Entry<String, List<String>> header : requestMessage.getHeaders().entrySet())
		{
			// The key is lowercased with Locale.ROOT, so "Host" or "CONTENT-LENGTH" matches the
			// set whatever the case or the device locale.
			if (RESTRICTED_HEADERS.contains(header.getKey().toLowerCase(Locale.ROOT)))
			{
				continue;
			}
			// header() adds a value rather than replacing one, so a header with several values is
			// sent once for each value.
			for (String value : header.getValue())
			{
				builder.header(header.getKey(), value);
			}
		}
		// A default User-Agent built from the message's UDA major and minor version is added only
		// when the message carries none.
		if (!requestMessage.getHeaders().containsKey(UpnpHeader.Type.USER_AGENT))
		{
			builder.setHeader("User-Agent", configuration.getUserAgentValue(
					requestMessage.getUdaMajorVersion(), requestMessage.getUdaMinorVersion()));
		}
		try
		{
			HttpResponse<byte[]> response = httpClient.send(builder.build(),
					HttpResponse.BodyHandlers.ofByteArray());
			// getByStatusCode returns null for codes jupnp does not list; a 418 reply then gets
			// the message "HTTP 418".
			UpnpResponse.Status status = UpnpResponse.Status.getByStatusCode(response.statusCode());
			StreamResponseMessage responseMessage = new StreamResponseMessage(new UpnpResponse(
					response.statusCode(), status != null ? status.getStatusMsg() : "HTTP " + response.statusCode()));
			responseMessage.setHeaders(new UpnpHeaders(response.headers().map()));
			byte[] bytes = response.body();
			if (bytes != null && bytes.length > 0)
			{
				// A body whose content type is missing or textual is stored as characters; any
				// other body is stored as bytes. An empty body leaves the message without one.
				if (responseMessage.isContentTypeMissingOrText())
				{
					responseMessage.setBodyCharacters(bytes);
				}
				else
				{
					responseMessage.setBody(UpnpMessage.BodyType.BYTES, bytes);
				}
			}
			return responseMessage;
		}
		catch (IOException ex)
		{
			// Only IOException is caught here; InterruptedException goes on to the caller.
			return null;
		}
	}

	public void stop()
	{
		// HttpClient holds no connection that needs closing here.
	}

	public StreamClientConfiguration getConfiguration()
	{
		return configuration;
	}
}
