/*
 * Adapts a player service in another process, reached through a binder wrapped as the TuziPlayer
 * interface, to the IRemoteController calls. Each method forwards one call across the binder and
 * catches RemoteException. It logs the failure and returns a default (false or null) instead of
 * failing the caller. getCurrentState also rewrites the returned JSON so it carries the session
 * held by the application object.
 */
package com.prirofen.tuzihelper.service.remote;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.prirofen.tuzi.tv.remote.control.service.TuziPlayer;
import com.prirofen.tuzihelper.PrirofenHelperApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class TuziHDRemoteController implements IRemoteController{
	
	TuziPlayer  remotePlayer=null;
	
	public  TuziHDRemoteController(Context context,IBinder service){
		// asInterface wraps the binder handed over by the service connection; the context argument
		// is not stored.
		remotePlayer=TuziPlayer.Stub.asInterface(service);
	}
	
    private void printRemoteError(RemoteException e){
    	Log.e("TuziHDRemoteController", String.valueOf(e.getMessage()));
    }
    
	@Override
	public boolean isPlaying() {
		boolean isPlaying=false;
		try {
			 isPlaying=remotePlayer.isPlaying();
		} catch (RemoteException e) {
			printRemoteError(e);
		}
		return isPlaying;
	}

	@Override
	public void startPlay(Intent data) {
		// A missing "paramJson" extra passes null on to the service.
		String paramJson=data.getStringExtra("paramJson");
        try {
			remotePlayer.startPlay(paramJson);
		} catch (RemoteException e) {
			printRemoteError(e);
		}
	}

	@Override
	public String getCurrentState() {
		String state=null;
        try {
			// The raw string is kept until the rewrite succeeds. Malformed JSON or a missing
			// "param" object therefore returns the string as received, and a RemoteException
			// returns null.
			state=remotePlayer.getCurrentState();
			
			JSONObject stateObject = new JSONObject(state);
			
			JSONObject paramObject = stateObject.getJSONObject("param");
			
			// Example: {"param":{"a":1}} with session "s1" comes back with a "session" key of "s1"
			// added inside "param".
			paramObject.put("session", PrirofenHelperApplication.getInstance().remoteSession);
			
			state = stateObject.toString();
		} catch (RemoteException e) {
			printRemoteError(e);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
		return state;
	}

	@Override
	public void executeCommand(String command, String param) {
		try {
			remotePlayer.executeCommand(command, param);
		} catch (RemoteException e) {
			printRemoteError(e);
		}
	}

	@Override
	public String getDuration() {
		String duration=null;
		try {
			duration=remotePlayer.getDuration();
		} catch (RemoteException e) {
			printRemoteError(e);
		}
		return duration;
	}

}
