package com.prirofen.playmedia;

import com.prirofen.tuzihelper.AppHost;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

/** A sender of the receiver stand-in's lines: waits for its port, then one line out, one answer in. */
class ReceiverClient {
	private final Socket socket;
	private final BufferedReader in;
	private final Writer out;

	/** Starts the app as the launcher does and connects to the receiver it starts on port. */
	static ReceiverClient startApp(int port) throws Exception {
		AppHost.launch();
		// 3100 ms of looper time lets the app start its services before the first connect.
		AppHost.pump(3100);
		// Up to 101 attempts, 100 ms apart; the failure of attempt n == 100 is rethrown.
		for (int n = 0;; n++) {
			try {
				return new ReceiverClient(new Socket("localhost", port));
			} catch (IOException e) {
				if (n == 100) {
					throw e;
				}
				AppHost.stay(100);
			}
		}
	}

	private ReceiverClient(Socket socket) throws IOException {
		this.socket = socket;
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
	}

	/** Sends one line, then runs the main looper so the app handles what the callback posted. */
	String send(String line) throws IOException {
		out.write(line + "\n");
		out.flush();
		// Blocks until the receiver sends a whole line; null if it closed the connection.
		String answer = in.readLine();
		AppHost.pump(100);
		return answer;
	}

	void close() throws IOException {
		socket.close();
	}
}
