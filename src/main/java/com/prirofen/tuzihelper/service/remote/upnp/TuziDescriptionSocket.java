/*
 * Serves one XML document over plain HTTP, one connection at a time: run() accepts, answer() reads
 * the request and writes a full response, and the socket is closed after each. Only an exact GET
 * for DES_PATH gets the description; anything else gets an empty 404. Because accept() does not
 * react to thread interruption, interrupt() also closes the server socket, which makes accept
 * throw and ends the loop.
 */
package com.prirofen.tuzihelper.service.remote.upnp;

import android.util.Log;

import com.prirofen.tuzihelper.PrirofenHelperApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A small HTTP server for the device description that the SSDP messages name in LOCATION
 * (http://ip:SSDP.DesPoint/tuzihd_des.xml). It listens on a free port and puts it in
 * SSDP.DesPoint, so it must be made before SSDPSocket.
 */
public class TuziDescriptionSocket extends Thread {
	private static final String TAG = "TuziDescriptionSocket";
	static final String DES_PATH = "/tuzihd_des.xml";
	private ServerSocket serverSocket;

	public TuziDescriptionSocket() throws IOException {
		// Port 0 lets the system pick a free port; it is published at once so messages built later
		// can name it.
		serverSocket = new ServerSocket(0);
		SSDP.DesPoint = serverSocket.getLocalPort();
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				Socket socket = serverSocket.accept();
				try {
					// A failure with one client is logged and does not stop the server.
					answer(socket);
				} catch (IOException e) {
					Log.e(TAG, "description request failed", e);
				} finally {
					socket.close();
				}
			}
		} catch (IOException e) {
			// Reached when accept fails, which is also how interrupt() stops the loop.
			Log.e(TAG, "description server stopped");
		}
	}

	@Override
	public void interrupt() {
		super.interrupt();
		try {
			// Closing unblocks a pending accept(); a close error is ignored because the server is
			// stopping.
			serverSocket.close();
		} catch (IOException e) {
		}
	}

	private void answer(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
		String requestLine = in.readLine();
		String line;
		// Headers are read up to the blank line so the request is consumed before the reply; end
		// of stream also ends the loop.
		while ((line = in.readLine()) != null && line.length() > 0) {
			// headers are not needed
		}
		String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
		// The path must match exactly, so "GET /tuzihd_des.xml?x=1" or a HEAD request gets 404; a
		// connection closed before any line gives a null request line and also 404.
		boolean found = parts.length >= 2 && parts[0].equals("GET") && parts[1].equals(DES_PATH);
		byte[] body = (found ? getDescription() : "").getBytes("utf-8");
		StringBuilder head = new StringBuilder();
		head.append(found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found").append("\r\n");
		head.append("CONTENT-TYPE: text/xml; charset=\"utf-8\"").append("\r\n");
		// The length counts UTF-8 bytes rather than characters, so non-ASCII text in the model
		// name is counted right; a 404 sends 0.
		head.append("CONTENT-LENGTH: ").append(body.length).append("\r\n");
		// The connection is closed after the reply, matching the close in run().
		head.append("CONNECTION: close").append("\r\n");
		head.append("\r\n");
		OutputStream os = socket.getOutputStream();
		os.write(head.toString().getBytes("utf-8"));
		os.write(body);
		os.flush();
	}

	/**
	 * The root device of the SSDP messages (uuid 0) with the two services they announce.
	 */
	private String getDescription() {
		// A missing model is written as an empty modelName element.
		String model = PrirofenHelperApplication.model == null ? "" : PrirofenHelperApplication.model;
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
		xml.append("<root xmlns=\"urn:schemas-upnp-org:device-1-0\">");
		xml.append("<specVersion><major>1</major><minor>0</minor></specVersion>");
		xml.append("<device>");
		xml.append("<deviceType>urn:schemas-upnp-org:device:MediaServer:1</deviceType>");
		xml.append("<friendlyName>tuziTV</friendlyName>");
		xml.append("<manufacturer>TuziHD</manufacturer>");
		xml.append("<modelName>").append(model).append("</modelName>");
		xml.append("<UDN>uuid:00000000-0000-0000-0000-000000000000</UDN>");
		xml.append("<serviceList>");
		xml.append("<service>");
		xml.append("<serviceType>urn:schemas-upnp-org:service:ConnectionManager:1</serviceType>");
		xml.append("<serviceId>urn:upnp-org:serviceId:ConnectionManager</serviceId>");
		xml.append("<SCPDURL>/ConnectionManager.xml</SCPDURL>");
		xml.append("<controlURL>/ConnectionManager/control</controlURL>");
		xml.append("<eventSubURL>/ConnectionManager/event</eventSubURL>");
		xml.append("</service>");
		xml.append("<service>");
		xml.append("<serviceType>urn:schemas-microsoft-com:service:MSContentDirectory:1</serviceType>");
		xml.append("<serviceId>urn:microsoft-com:serviceId:MSContentDirectory</serviceId>");
		xml.append("<SCPDURL>/MSContentDirectory.xml</SCPDURL>");
		xml.append("<controlURL>/MSContentDirectory/control</controlURL>");
		xml.append("<eventSubURL>/MSContentDirectory/event</eventSubURL>");
		xml.append("</service>");
		xml.append("</serviceList>");
		xml.append("</device>");
		xml.append("</root>");
		return xml.toString();
	}
}
