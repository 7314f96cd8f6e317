/*
 * Answers remote-control requests for the video player: state and progress queries are built as
 * JSON from static fields of NewTuziPlayerActivity, and commands are passed to the application's
 * remotePlayerHandler. A player counts as playing exactly when that handler is non-null, so each
 * method falls back to a not-playing reply or does nothing while it is null.
 */
package com.prirofen.tuzihelper.service.remote;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.prirofen.playmedia.play.ScreenMode;
import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.service.NewTuziPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultRemoteController implements IRemoteController {
	private Context _context;
	private String TAG = DefaultRemoteController.class.getSimpleName();
	
	public DefaultRemoteController(Context ctx) {
		_context = ctx;
	}
	
	@Override
	public String getCurrentState() {
		JSONObject js = new JSONObject();
		try {
			js.put("command", "state");
			JSONObject par = new JSONObject();
			par.put("session",PrirofenHelperApplication.getInstance().remoteSession);
			if (PrirofenHelperApplication.getInstance().remotePlayerHandler != null) {
				par.put("playing", "1");
				par.put("media_type","1");
				// Paused is sent as the string "0", playing as the number 1.
				par.put("play_state",NewTuziPlayerActivity.isPaused?"0":1);
				par.put("webname", NewTuziPlayerActivity.webname);
				par.put("vid", NewTuziPlayerActivity.vid);
				par.put("tv_id", NewTuziPlayerActivity.tv_id);
				par.put("current_video_name", NewTuziPlayerActivity.current_video_name);
				par.put("video_name", NewTuziPlayerActivity.video_name);
				par.put("cate", NewTuziPlayerActivity.categraty);
				par.put("screen_type",new StringBuilder().append(ScreenMode.getScreenMode()).toString());

			} else {
				par.put("playing", "0");
				par.put("media_type", "0");
			}
			js.put("param", par);
		} catch (JSONException e) {}
		return js.toString();
	}

	@Override
	public void executeCommand(String command, String param) {
		if (PrirofenHelperApplication.getInstance().remotePlayerHandler != null) {
			if (command.equalsIgnoreCase("setvolume")) {
				// Integer.valueOf throws NumberFormatException for a non-numeric param; -1 and -2
				// ask DeviceUtil for a step up or down.
				DeviceUtil.setDeviceVolume(_context, Integer.valueOf(param));
			} else {
				Message message = Message.obtain();
				message.obj = command;
				// An empty param leaves arg1 at 0; the handler receives the command name as obj.
				if (!param.equalsIgnoreCase("")) {
					message.arg1 = Integer.valueOf(param);
				}
				PrirofenHelperApplication.getInstance().remotePlayerHandler.sendMessage(message);
			}
		}
	}

	@Override
	public boolean isPlaying() {
		return PrirofenHelperApplication.getInstance().remotePlayerHandler != null;
	}

	@Override
	public void startPlay(Intent intent) {
		// Limits the broadcast to receivers in this app's own package.
		intent.setPackage(_context.getPackageName());
		PrirofenHelperApplication.getInstance().sendBroadcast(intent);
	}

	@Override
	public String getDuration() {
		JSONObject js = new JSONObject();
		try {
			js.put("command", "current");
			if(PrirofenHelperApplication.getInstance().remotePlayerHandler!=null) {
				JSONObject par = new JSONObject();
				par.put("duration", new StringBuilder().append(NewTuziPlayerActivity.current_duration).toString());
				par.put("position", new StringBuilder().append(NewTuziPlayerActivity.current_position).toString());
				par.put("vid",NewTuziPlayerActivity.vid);
				par.put("tv_id",NewTuziPlayerActivity.tv_id);
				js.put("param", par);
				js.put("state", "1");
			} else {
				// Without a player, only the command and state "0" are sent, with no param object.
				js.put("state", "0");
			}
		} catch (JSONException e) {}
		return js.toString();
	}
}
