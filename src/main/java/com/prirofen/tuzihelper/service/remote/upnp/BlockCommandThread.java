/*
 * Listens on a TCP port for one phone at a time and turns the JSON objects it sends into player
 * commands. run opens the server socket and publishes the chosen port and each client's output
 * stream through the application object. For every new client it tells the previous one it has
 * lost control, interrupts that client's reader and starts a new CurrentConnectionThread. The
 * reader picks its controller once: the external player service when a recent enough version is
 * installed, the local player otherwise. It waits until that controller exists, then reads
 * brace-balanced messages and passes them on until the stream ends. Which client holds control is
 * kept in the application's remoteSession.
 */
package com.prirofen.tuzihelper.service.remote.upnp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.service.remote.DefaultRemoteController;
import com.prirofen.tuzihelper.service.remote.MediaCommandController;
import com.prirofen.tuzihelper.service.remote.TuziHDRemoteController;
import com.prirofen.tuzihelper.service.util.CommonUtil;
import com.prirofen.tuzihelper.util.AppInfoUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;

public class BlockCommandThread extends Thread {
	private String TAG = "BlockCommandThread";
	private ServerSocket socketServer;
	private Context _context;
	private String tuziHDPackageName="com.prirofen.tuzi";
	private boolean stopService=false;
	
	/**
	 * Reader for one client. Its controller is set either in the constructor or later by the
	 * service connection, so run must not read a message before the controller is non-null.
	 */
	class CurrentConnectionThread extends Thread
	{
		private MediaCommandController controller;
		private InputStream inputStream;
		private boolean running=true;
		public CurrentConnectionThread(InputStream in,Context context)
		{
			inputStream=new BufferedInputStream(in);
			
			boolean isHdinstalled=AppInfoUtil.isPackageAlreadyInstalled(context, tuziHDPackageName);
			if(isHdinstalled)
			{
				// Version gate: code 20027 or higher binds the external service, while 20026 falls
				// back to the local player.
				int minVersion=20027;
				int installedVersion=AppInfoUtil.getAPKVersionCode(context, tuziHDPackageName);
				if(installedVersion>=minVersion)
				{
					bindTuziHDPlayer(context);
				}
				else
				{
					bindLocalPlayer(context);
				}
			}
			else{
				bindLocalPlayer(context);
			}
		}
		
		private void bindTuziHDPlayer(Context ctx){
			Intent binderIntent=new Intent("com.prirofen.tuzi.tv.mix.player.service.TuziPlayerService");
			// Binding is asynchronous. controller stays null until onServiceConnected runs, and
			// the wait in run depends on that.
			ctx.bindService(binderIntent, connection, Context.BIND_AUTO_CREATE);
		}
		
		private void bindLocalPlayer(Context ctx){
			controller = new MediaCommandController(ctx,new DefaultRemoteController(ctx));
		}
		private ServiceConnection connection = new ServiceConnection(){

			@Override
			public void onServiceConnected(ComponentName name,
					IBinder remoteService) {
				// Here this is the connection object, the same one run waits on, so notifyAll
				// wakes the waiting reader.
				synchronized (this) {
					controller = new MediaCommandController(_context,new TuziHDRemoteController(_context,remoteService));
					notifyAll();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				
			}
			
			
		};
		
		public void run()
		{
			while(running)
			{
			    try {
			    	// the other app's player service may still be binding
			    	synchronized (connection) {
			    		while (controller == null) connection.wait();
			    	}
			    	
					String message=readMessage();
					
					// Text that is not valid JSON throws here, and the outer catch then ends this
					// connection.
					JSONObject json = new JSONObject(message);
					
					try {
						
						String version = json.getString("version");
						String command = json.getString("command");
						String clientSession = json.getString("session");
						
						// "control" makes this client's session the owner that getCurrentState
						// reports.
						if(command.equalsIgnoreCase("control"))
						{
							PrirofenHelperApplication.getInstance().remoteSession = clientSession;
						}
						else if(command.equalsIgnoreCase("uncontrol"))
						{
							// Only the owning session can release control. It resets the owner to
							// "0" and stops the current reader, which still executes this command
							// before the loop sees running is false.
							if(clientSession.equalsIgnoreCase(PrirofenHelperApplication.getInstance().remoteSession))
							{
								PrirofenHelperApplication.getInstance().remoteSession = "0";
								
								if(currentCon != null)
								{
									currentCon.interrupt();
								}
							}
						}
						
						// If the fallback below also throws, for example because "param" is
						// missing, the outer catch ends the connection.
						controller.executeCommand(command , json.getString("param"), version, clientSession);
						
					} catch (Exception e) {
						
						Log.e(TAG, new StringBuilder(String.valueOf(e.getLocalizedMessage())).append("1").toString());
						
						// clients without version/session fields use the plain command form
						controller.executeCommand(json.getString("command"), json.getString("param"));
					}
					
					
			    } catch (IOException e) {
					// End of stream, or a read failing after interrupt closed the stream, ends the
					// loop.
					Log.e(TAG, new StringBuilder(String.valueOf(e.getMessage())).append("========>client closed").toString());
					this.running=false;
				}catch(Exception e){
					// Any other failure, such as bad JSON or an interrupted wait, also stops this
					// reader without logging.
					this.running=false;
				}
			}
		}
		
		/** Reads the next whole JSON object the phone sent: a read may hold part of one, or more than one. */
		private String readMessage() throws IOException
		{
			ByteArrayOutputStream message = new ByteArrayOutputStream();
			int depth = 0;
			boolean quoted = false, escaped = false;
			for (int c = inputStream.read(); c != -1; c = inputStream.read()) {
				// Bytes outside an object are dropped, so separators such as newlines between
				// messages are skipped.
				if (depth == 0 && c != '{') continue;
				// Bytes are decoded only once the object is complete. Every byte of a multibyte
				// UTF-8 character is 0x80 or above, so none of them can match a quote, backslash
				// or brace.
				message.write(c);
				// A backslash escapes only inside a string, and braces inside strings are not
				// counted. Example: from xx{"a":"}"}{"b":1} the first call returns {"a":"}"} and
				// leaves {"b":1} for the next call.
				if (escaped) escaped = false;
				else if (c == '\\') escaped = quoted;
				else if (c == '"') quoted = !quoted;
				else if (!quoted && c == '{') depth++;
				else if (!quoted && c == '}' && --depth == 0) return message.toString("UTF-8");
			}
			// Reaching end of stream, even partway through an object, is reported as IOException,
			// so run ends the connection.
			throw new IOException("end of stream");
		}
		
		public void interrupt()
		{
			try {
				this.running=false;
				// Closing the stream makes a read blocked in readMessage fail, which a thread
				// interrupt alone would not do.
				inputStream.close();
			} catch (Exception e) {
				Log.e(TAG, "close client socket error");
			}
			
			super.interrupt();
		}
		
	}
	
	CurrentConnectionThread currentCon;
    public BlockCommandThread(Context context){
    	_context=context;
    }

	public void run() {
		try {
			InetAddress locAddr = CommonUtil.getLocalInetAddress();
			PrirofenHelperApplication.getInstance().ipAddress = CommonUtil.getLocalIpAddress();
			try {
				// 8554 is published first; the fallback path overwrites it with the port actually
				// bound.
				PrirofenHelperApplication.getInstance().connectionPort = 8554;
				socketServer = new ServerSocket(8554);
			} catch (Exception ex) {
				// fall back to 18554 on the local address, then to any free port
				try {
					socketServer = new ServerSocket(18554, 100, locAddr);
				} catch (Exception e) {
					// Port 0 lets the system choose a free port, which is read back below.
					socketServer = new ServerSocket(0, 100, locAddr);
				}
				PrirofenHelperApplication.getInstance().connectionPort = socketServer.getLocalPort();
			}

			while (!this.stopService) {
				Socket socket = socketServer.accept();

				// An older client that is still reading gets "uncontrol" and is stopped. This
				// happens while output still holds that client's stream, before it is switched
				// below.
				if(currentCon!=null&&currentCon.isAlive()&&!currentCon.isInterrupted())
				{
					String message = "{\"command\":\"uncontrol\",\"param\":\"\"}";
					PrirofenHelperApplication.getInstance().WriteToOutPutStream(message);
					currentCon.interrupt();
				}
				
				InputStream in = socket.getInputStream();
				OutputStream os=socket.getOutputStream();
				
				currentCon=new CurrentConnectionThread(in,_context);
				currentCon.start();
				
				// From here on, output refers to the new client, which receives the "connect"
				// greeting next.
				PrirofenHelperApplication.getInstance().output = os;
				
				String message = "{\"command\":\"connect\",\"param\":\"\"}";
				PrirofenHelperApplication.getInstance().WriteToOutPutStream(message);
			}
		} catch (IOException e) {
			Log.e(TAG, "BlockCommandThread run error");
		}
	}

	/**
	 * Closes the current client reader first. Closing the server socket then makes the blocked
	 * accept throw, so run exits through its IOException catch.
	 */
	public void interrupt() {
		if (socketServer != null) {
			try {
				if(currentCon!=null)
				{
					currentCon.interrupt();
				}
				socketServer.close();
			} catch (IOException e) {
				
			}
		}
		super.interrupt();
	}

}
