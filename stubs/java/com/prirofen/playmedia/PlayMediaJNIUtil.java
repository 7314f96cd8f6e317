// Stand-in for the native AirPlay/DLNA receiver library: a plain-text line protocol on a local TCP port, turned into CallBack calls.
package com.prirofen.playmedia;

import com.prirofen.playmedia.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;

/**
 * startAirPlay and startDLNA block on the caller's thread and serve one connection at a time. Each
 * line is one command: "play &lt;url&gt; &lt;startMs&gt; &lt;type&gt;", "pause", "stop", "seek &lt;ms&gt;", "next",
 * "previous", "volume &lt;n&gt;", "mute &lt;0|1&gt;" (answered "OK") and "state" (answered with the callbacks'
 * values). stopAirPlay and stopDLNA close the socket, so the blocking start returns.
 */
public class PlayMediaJNIUtil {
	private static final String TAG = "PlayMediaJNIUtil";
	private static final int AIRPLAY_PORT = 7100;
	private static final int DLNA_PORT = 7102;

	public interface CallBack {
		void play(String url, int time, int mediaType);
		void stop();
		void pause();
		void next();
		void previous();
		void seekTime(int time);
		void setVolume(int volume);
		int getVolume();
		int getTotalTime();
		int getCurrentTime();
		boolean isPlaying();
		boolean isPause();
		boolean isMediaPlayer();
		boolean isMute();
		void setMute(boolean isMuteFlag);
		String getPicPath();
		void getPort(String name, int port);
		void startMdns(String mac, int port, int mediaType);
	}

	private final Receiver airPlay = new Receiver(AIRPLAY_PORT);
	private final Receiver dlna = new Receiver(DLNA_PORT);

	public PlayMediaJNIUtil() {
	}

	public void startAirPlay(CallBack callBack, String name) {
		airPlay.run(callBack, name, true);
	}

	public void stopAirPlay() {
		airPlay.stop();
	}

	public void startDLNA(CallBack callBack, String friendlyName) {
		dlna.run(callBack, friendlyName, false);
	}

	public void stopDLNA() {
		dlna.stop();
	}

	/**
	 * The first network interface's hardware address as "AA:BB:CC:DD:EE:FF", or all zeros when none
	 * can be read.
	 */
	private static String getMac() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements();) {
				byte[] hw = en.nextElement().getHardwareAddress();
				if (hw != null && hw.length == 6) {
					return String.format("%02X:%02X:%02X:%02X:%02X:%02X", hw[0], hw[1], hw[2], hw[3], hw[4], hw[5]);
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "no hardware address: " + e);
		}
		return "00:00:00:00:00:00";
	}

	private static void close(java.io.Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}

	private static class Receiver {
		private final int port;
		private boolean stopped = false;
		private ServerSocket server;
		private Socket client;

		Receiver(int port) {
			this.port = port;
		}

		void run(CallBack callBack, String name, boolean isAirPlay) {
			try {
				synchronized (this) {
					if (stopped) {
						return;
					}
					server = new ServerSocket();
					server.setReuseAddress(true);
					server.bind(new InetSocketAddress(port));
				}
				Log.i(TAG, "receiver \"" + name + "\" listens on port " + port);
				String mac = getMac();
				// AirPlay also reports the audio receiver's name (the hardware id) and port.
				if (isAirPlay) {
					callBack.getPort(mac.replace(":", ""), port);
				}
				callBack.startMdns(mac, port, 0);
				while (true) {
					Socket socket = server.accept();
					synchronized (this) {
						if (stopped) {
							close(socket);
							break;
						}
						client = socket;
					}
					try {
						serve(socket, callBack);
					} catch (IOException e) {
						Log.i(TAG, "connection ended: " + e);
					} finally {
						close(socket);
					}
				}
			} catch (IOException e) {
				Log.i(TAG, "receiver on port " + port + " ended: " + e);
			} finally {
				close(server);
			}
		}

		synchronized void stop() {
			stopped = true;
			close(server);
			close(client);
		}

		private void serve(Socket socket, CallBack callBack) throws IOException {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			String line;
			while ((line = in.readLine()) != null) {
				String[] args = line.trim().split("\\s+");
				String answer;
				try {
					answer = command(args, callBack);
				} catch (RuntimeException e) {
					answer = "ERROR " + e;
				}
				out.write(answer + "\n");
				out.flush();
			}
		}

		private String command(String[] args, CallBack callBack) {
			String name = args[0];
			if (name.equals("play") && args.length == 4) {
				callBack.play(args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]));
			} else if (name.equals("pause")) {
				callBack.pause();
			} else if (name.equals("stop")) {
				callBack.stop();
			} else if (name.equals("seek") && args.length == 2) {
				callBack.seekTime(Integer.parseInt(args[1]));
			} else if (name.equals("next")) {
				callBack.next();
			} else if (name.equals("previous")) {
				callBack.previous();
			} else if (name.equals("volume") && args.length == 2) {
				callBack.setVolume(Integer.parseInt(args[1]));
			} else if (name.equals("mute") && args.length == 2) {
				callBack.setMute(args[1].equals("1"));
			} else if (name.equals("state")) {
				return "total=" + callBack.getTotalTime() + " current=" + callBack.getCurrentTime()
						+ " playing=" + callBack.isPlaying() + " paused=" + callBack.isPause()
						+ " volume=" + callBack.getVolume();
			} else {
				return "ERROR unknown command: " + name;
			}
			return "OK";
		}
	}
}
