package com.prirofen.tuzihelper.service.remote;

import android.util.Log;

import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.service.util.CommonUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class SsdpServer extends Thread {
	private String TAG = SsdpServer.class.getSimpleName();
	private static final int ERROR = 0x01;
	DatagramSocket dSocket = null;
	boolean isRunning = true;
	private int stopBroadCount = 5;
	byte _stopReason = 0x00;
	int port = 8555;

	/**
	 * Tries port 8555 on the local address and falls back to 18555; a failure on the fallback
	 * propagates to the caller.
	 */
	public SsdpServer() throws SocketException {
		try{
			dSocket = new DatagramSocket(port,CommonUtil.getLocalInetAddress());
		}catch(Exception ex){
			port = 18555;
			dSocket = new DatagramSocket(port,CommonUtil.getLocalInetAddress());
		}
	}
	public void StopRunning(byte stopReason) {
		synchronized (this) {
			_stopReason = stopReason;
			isRunning = false;
		}
	}
	/**
	 * Clearing the flag doesn't wake the sleep, so the bye packets follow within about 2 s.
	 */
	public void StopRunning() {
		synchronized (this) {
			isRunning = false;
		}
	}

	@Override
	public void run() {
		Log.e(TAG, "server ssdp start");
		isRunning = true;
		ServerAlive alive = new ServerAlive();
		try {

			DatagramPacket alivePacket = new DatagramPacket(alive.toString().getBytes("utf-8"),alive.toString().getBytes().length, 
					InetAddress.getByName("255.255.255.255"), port);
			while (isRunning) {
				dSocket.setBroadcast(true);
				dSocket.send(alivePacket);
				Thread.sleep(2000);
			}
			ServerBye serverClose = new ServerBye(_stopReason);
			DatagramPacket closepacket = new DatagramPacket(serverClose.toString().getBytes("utf-8"),serverClose.toString().getBytes().length, 
					InetAddress.getByName("255.255.255.255"), port);
			while (stopBroadCount > 0) {
				dSocket.send(closepacket);
				Thread.sleep(500);
				stopBroadCount--;
			}

		} catch (Exception e1) {
			// Any send, encoding or interrupt failure skips the remaining packets and reports
			// SSDPSERVICE, if the handler is set; the socket is closed either way.
			if(PrirofenHelperApplication.getInstance().remoteExceptionHandler!=null){
				PrirofenHelperApplication.getInstance().remoteExceptionHandler.sendEmptyMessage(RemoteExceptionTag.SSDPSERVICE);
			}
		} finally {
			dSocket.close();
		}
		
	}

}
