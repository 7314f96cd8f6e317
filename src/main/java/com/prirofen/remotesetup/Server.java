/*
 * run opens the listening socket under the object lock, publishes the port, builds the HTTP
 * processing chain and then accepts connections until it stops. Every accepted connection is
 * bound, handles a single request and is then closed. stopServer sets the flag and closes the
 * socket, so a blocked accept throws and the loop ends without logging an error. If stopServer
 * runs before run, the port is never opened.
 */
package com.prirofen.remotesetup;

import android.content.Context;

import com.prirofen.playmedia.util.Log;
import com.prirofen.remotesetup.requesthandlers.CommonRequestHandler;
import com.prirofen.tuzihelper.ActivityRemoteInstall;
import com.prirofen.tuzihelper.util.AppInfoUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.impl.DefaultBHttpServerConnection;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ImmutableHttpProcessor;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;

/**
 * The remote-install web server. It listens on a free port, publishes it through AppInfoUtil and
 * tells the install screen (what 1), then hands every request to CommonRequestHandler. Connections
 * are served one at a time and one request each, because App keeps its parameters in a static
 * field.
 */
public class Server extends Thread {
	private static final String TAG = "RemoteSetup";

	private Context mContext;
	private ServerSocket serverSocket;
	/**
	 * The loop reads this flag without the lock; what actually ends a blocked accept is the socket
	 * closing in stopServer.
	 */
	private boolean isStop = false;

	/**
	 * The name becomes the thread name. The activity is not kept; the install screen is reached
	 * through its static remoteHandler.
	 */
	public Server(Context context, String name, ActivityRemoteInstall activity) {
		super(name);
		mContext = context;
	}

	@Override
	public void run() {
		try {
			// The lock ensures stopServer either sees the socket and closes it, or sets isStop
			// before the socket exists, so run returns without opening a port.
			synchronized (this) {
				if (isStop) {
					return;
				}
				serverSocket = new ServerSocket(0);
			}
			// The port is published before message 1 is sent, so anything that reacts to the
			// message can already read it.
			AppInfoUtil.setPort(serverSocket.getLocalPort());
			ActivityRemoteInstall.remoteHandler.sendEmptyMessage(1);

			HttpProcessor httpProcessor = new ImmutableHttpProcessor(new ResponseDate(),
					new ResponseServer(), new ResponseContent(), new HttpResponseInterceptor() {
						// each connection serves one request, so the client must not reuse it
						public void process(HttpResponse response, HttpContext context) {
							response.setHeader(HTTP.CONN_DIRECTIVE, HTTP.CONN_CLOSE);
						}
					});
			UriHttpRequestHandlerMapper mapper = new UriHttpRequestHandlerMapper();
			// The "*" pattern matches every URI, so all paths go to the one handler.
			mapper.register("*", new CommonRequestHandler(mContext));
			HttpService httpService = new HttpService(httpProcessor, NoConnectionReuseStrategy.INSTANCE,
					DefaultHttpResponseFactory.INSTANCE, mapper);

			while (!isStop) {
				Socket socket = serverSocket.accept();
				// The connection reads and writes through an 8 KB buffer.
				DefaultBHttpServerConnection conn = new DefaultBHttpServerConnection(8 * 1024);
				try {
					conn.bind(socket);
					// handleRequest is called once per connection, so any further request a client
					// sends on the same socket is never read.
					httpService.handleRequest(conn, new BasicHttpContext());
				} catch (IOException e) {
					// A failed request is only logged; the loop goes on to the next connection.
					Log.i(TAG, "request failed: " + e);
				} catch (HttpException e) {
					Log.i(TAG, "request failed: " + e);
				} finally {
					// close() sends what is left before closing; shutdown() would reset the socket.
					try {
						conn.close();
					} catch (IOException e) {
					}
				}
			}
		} catch (IOException e) {
			// An exception after stopServer is the expected way out and is not logged. A failure
			// to open the socket also ends run, before any port is published.
			if (!isStop) {
				Log.e(TAG, "server stopped: " + e);
			}
		}
	}

	/**
	 * Closes the listening socket, which ends the accept loop.
	 */
	public synchronized void stopServer() {
		isStop = true;
		if (serverSocket != null) {
			try {
				// Closing the socket makes a blocked accept throw, which ends the loop in run.
				serverSocket.close();
			} catch (IOException e) {
			}
		}
	}
}
