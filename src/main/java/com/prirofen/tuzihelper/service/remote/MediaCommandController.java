/*
 * Turns remote-control commands into actions on this device and writes a JSON acknowledgement back
 * through the application's WriteToOutPutStream. Commands starting with "s_" act locally: play,
 * pause and stop go by the application-wide currentMediaType to the audio, video or image handler,
 * or to a broadcast when the type is NULL. Volume commands go to DeviceUtil, and image commands go
 * to the image handler. Other commands become broadcasts in the two-argument form, or go to the
 * IRemoteController in the four-argument form, which also checks the session. The handler slots,
 * remoteSession and the heart flag all live on PrirofenHelperApplication.
 */
package com.prirofen.tuzihelper.service.remote;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prirofen.tuzihelper.PrirofenHelperApplication;

import java.io.IOException;
import java.nio.charset.CharacterCodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaCommandController {

	/**
	 * The constructor casts the given Context, so only a SocketService may be passed; anything
	 * else throws ClassCastException.
	 */
	private SocketService context;
	public static String vedioCast="com.prirofen.tuzibroadcast.video";
	String broadCast ="com.prirofen.tuzibroadcast";
	IRemoteController remoteController;
	/**
	 * The acknowledgement template, e.g. "s_play" becomes {"command":"s_play"}.
	 */
	private String format="{\"command\":\"%s\"}";
	/**
	 * The reply sent when the session doesn't match; cmd_key names the refused command.
	 */
	private String sessionErrorFormat ="{\"command\":\"session_error\",\"cmd_key\":\"%s\"}";
	private String paramFormat="{\"command\":\"%s\",\"param\":%s}";


	public MediaCommandController(Context context,IRemoteController remote) {
		this.context = (SocketService)context;
		this.remoteController =remote;
	}

	/**
	 * 执行命令方法
	 * @param cmd 命令
	 * @param param 参数
	 */
	public void executeCommand(String cmd,String param)throws CharacterCodingException, IOException {
		// The two-argument form checks no session at all. Commands with the "s_" prefix act on
		// this device, and everything else becomes a broadcast on vedioCast.
		if(cmd.startsWith("s_")){
			// This intent carries only the command name. It is sent only on the online-playback
			// path, when currentMediaType is NULL.
			Intent intent =new Intent(broadCast);
			intent.putExtra("command", cmd);
			if(cmd.equalsIgnoreCase("s_play")){

				// audioHandler takes 1 for play, 2 for pause and 0 for stop. When the matching
				// handler slot is null nothing happens, but the acknowledgement below is still
				// written.
				if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.AUDIO){
					//本地音乐处理
					if(PrirofenHelperApplication.getInstance().audioHandler!=null){

						PrirofenHelperApplication.getInstance().audioHandler.sendEmptyMessage(1);
					}
				}else if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.VIDEO){
					//本地视频处理
					if(PrirofenHelperApplication.getInstance().videoHandler!=null){
						PrirofenHelperApplication.getInstance().videoHandler.sendEmptyMessage(VideoCommand.play);
					}

				}else if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.NULL){
					//在线视频处理
					context.sendBroadcast(intent);
				}
			
				// The acknowledgement is written whichever branch ran, including the IMG case,
				// where play does nothing.
				PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format(format, "s_play"));
			}
			else if(cmd.equalsIgnoreCase("s_pause")){
				if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.AUDIO){
					//本地音乐处理
					if(PrirofenHelperApplication.getInstance().audioHandler!=null){
						PrirofenHelperApplication.getInstance().audioHandler.sendEmptyMessage(2);
					}
				}else if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.VIDEO){
					//本地视频处理
					if(PrirofenHelperApplication.getInstance().videoHandler!=null){
						PrirofenHelperApplication.getInstance().videoHandler.sendEmptyMessage(VideoCommand.pause);
					}

				}else if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.NULL){
					//在线视频处理
					context.sendBroadcast(intent);
				}
				PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format(format, "s_pause"));
			}
			else if(cmd.equalsIgnoreCase("s_stop")){
				if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.AUDIO){
					//本地音乐处理
					if(PrirofenHelperApplication.getInstance().audioHandler!=null){
						PrirofenHelperApplication.getInstance().audioHandler.sendEmptyMessage(0);
					}
				}else if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.VIDEO){
					//本地视频处理
					if(PrirofenHelperApplication.getInstance().videoHandler!=null){
						PrirofenHelperApplication.getInstance().videoHandler.sendEmptyMessage(VideoCommand.Stop);
					}

				}else if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.IMG){
					if(PrirofenHelperApplication.getInstance().bimaphandler!=null){
						PrirofenHelperApplication.getInstance().bimaphandler.sendEmptyMessage(2);
					}

				}else if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.NULL){
					//在线视频处理
					if (param.equalsIgnoreCase("control")) {
						context.sendBroadcast(intent);
					}
				}

				// Reset after every stop, so later play and pause commands take the broadcast path
				// until the type is set again.
				PrirofenHelperApplication.currentMediaType =CurrentMediaType.NULL;
				PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format(format, "s_stop"));
			}
			else if(cmd.equalsIgnoreCase("s_getvolume")){
				int maxVolume =DeviceUtil.getDeviceMaxVolume(context);
				int current=DeviceUtil.getDeviceVolume(context);
				// With a maximum of 15 and a current volume of 7, this writes
				// {"command":"getvolume","maxvolume":15,"currentvolume":7}. The reply names the
				// command without its prefix.
				PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format("{\"command\":\"%s\",\"maxvolume\":%d,\"currentvolume\":%d}","getvolume", maxVolume,current));
			}
			else if(cmd.equalsIgnoreCase("s_setvolume")){
				// A non-numeric param makes Integer.valueOf throw NumberFormatException, which
				// isn't caught here, so no acknowledgement is written.
				DeviceUtil.setDeviceVolume(context, Integer.valueOf(param));
				PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format(format, "setvolume"));
			}else if(cmd.equalsIgnoreCase("s_connect")){
				PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format(format, "connect"));
			}else if(cmd.equalsIgnoreCase("s_finishimage")){
				// what 2 makes ImageActivity close after 1500 ms unless another message follows.
				// No acknowledgement is written.
				if(PrirofenHelperApplication.getInstance().bimaphandler!=null){
					PrirofenHelperApplication.getInstance().bimaphandler.sendEmptyMessage(2);
				}
			}else if(cmd.equalsIgnoreCase("s_gofast")){
				if(PrirofenHelperApplication.getInstance().videoHandler!=null){
					PrirofenHelperApplication.getInstance().videoHandler.sendEmptyMessage(VideoCommand.gofast);
				}
			}else if(cmd.equalsIgnoreCase("s_backfast")){
				if(PrirofenHelperApplication.getInstance().videoHandler!=null){
					PrirofenHelperApplication.getInstance().videoHandler.sendEmptyMessage(VideoCommand.backfast);
				}
			}else if(cmd.equalsIgnoreCase("s_rotateimg")){
				if(PrirofenHelperApplication.getInstance().bimaphandler!=null){
					// what 3 makes ImageActivity rotate its bitmap by 90 degrees.
					PrirofenHelperApplication.getInstance().bimaphandler.sendEmptyMessage(3);
				}
			}


		}else{
			Intent intent =new Intent(vedioCast);
			intent.putExtra("command", cmd);

			// All six keys must be present, since getString throws JSONException for a missing
			// key. If parsing fails, the error is logged and the intent is still broadcast, with
			// only the command extra and no package restriction.
			if(cmd.equalsIgnoreCase("start")){

				try {
					Log.e("start param is ",param);
					JSONObject jsonObj = new JSONObject(param);
					intent.putExtra("url", jsonObj.getString("url"));
					intent.putExtra("webname", jsonObj.getString("webname"));
					intent.putExtra("vid", jsonObj.getString("vid"));
					intent.putExtra("current_video_name", jsonObj.getString("current_video_name"));
					intent.putExtra("video_name", jsonObj.getString("video_name"));
					intent.putExtra("cate", jsonObj.getString("cate"));
					// Limits the broadcast to receivers in this app's own package.
					intent.setPackage(context.getPackageName());
					Log.e("url",intent.getStringExtra("url"));
					Log.e("webname ",intent.getStringExtra("webname"));
					Log.e("current_video_name ",intent.getStringExtra("current_video_name"));	
					Log.e("video_name ",intent.getStringExtra("video_name"));	
				} catch (JSONException e) {

				   Log.e("MediaCommandController", "json parser error");
				}

			}
			else if(cmd.equalsIgnoreCase("setvolume")){
				intent.putExtra("setvolume", param);
			}else if(cmd.equalsIgnoreCase("heart")){
				// heart only sets the application flag. It is left out of the broadcast below but
				// is still acknowledged.
				PrirofenHelperApplication.getInstance().heart =true;
			}
			if (!cmd.equalsIgnoreCase("heart")) {
				context.sendBroadcast(intent);
			}

			// Echoes cmd as received, so "start" gives {"command":"start"}.
			PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format(format, cmd));

		}
	}
	/**
	 * Four-argument form. It handles "s_" commands like the two-argument form, except that
	 * s_setvolume needs a matching session. Commands without the prefix go to remoteController
	 * instead of a broadcast, and all of them except current, state and control need session to
	 * equal remoteSession, ignoring case.
	 */
	public void executeCommand(String cmd,String param,String version,String session) throws CharacterCodingException, IOException{
		if(cmd.startsWith("s_")){
			Intent intent =new Intent(broadCast);

			intent.putExtra("command", cmd);
			if (cmd.equalsIgnoreCase("s_play")) {
				if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.AUDIO){
					//本地音乐处理
					if(PrirofenHelperApplication.getInstance().audioHandler!=null){
						PrirofenHelperApplication.getInstance().audioHandler.sendEmptyMessage(1);
					}
				}else if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.VIDEO){
					//本地视频处理
					if(PrirofenHelperApplication.getInstance().videoHandler!=null){
						PrirofenHelperApplication.getInstance().videoHandler.sendEmptyMessage(VideoCommand.play);
					}

				}else if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.NULL){
					//在线视频处理
					context.sendBroadcast(intent);
				}
				PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format(format, "s_play"));
			}else if(cmd.equalsIgnoreCase("s_pause")){
				if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.AUDIO){
					//本地音乐处理
					if(PrirofenHelperApplication.getInstance().audioHandler!=null){
						PrirofenHelperApplication.getInstance().audioHandler.sendEmptyMessage(2);
					}
				}else if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.VIDEO){
					//本地视频处理
					if(PrirofenHelperApplication.getInstance().videoHandler!=null){
						PrirofenHelperApplication.getInstance().videoHandler.sendEmptyMessage(VideoCommand.pause);
					}

				}else if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.NULL){
					//在线视频处理
					context.sendBroadcast(intent);
				}
				PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format(format, "s_pause"));
			}else if(cmd.equalsIgnoreCase("s_stop")){
				if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.AUDIO){
					//本地音乐处理
					if(PrirofenHelperApplication.getInstance().audioHandler!=null){
						PrirofenHelperApplication.getInstance().audioHandler.sendEmptyMessage(0);
					}
				}else if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.VIDEO){
					//本地视频处理
					if(PrirofenHelperApplication.getInstance().videoHandler!=null){
						PrirofenHelperApplication.getInstance().videoHandler.sendEmptyMessage(VideoCommand.Stop);
					}

				}else if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.IMG){
					if(PrirofenHelperApplication.getInstance().bimaphandler!=null){
						PrirofenHelperApplication.getInstance().bimaphandler.sendEmptyMessage(2);
					}

				}else if(PrirofenHelperApplication.currentMediaType ==CurrentMediaType.NULL){
					//在线视频处理
					if (param.equalsIgnoreCase("control")) {
						context.sendBroadcast(intent);
					}
				}

				PrirofenHelperApplication.currentMediaType =CurrentMediaType.NULL;
				PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format(format, "s_stop"));
			}else if(cmd.equalsIgnoreCase("s_current")){
				MediaManager.MediaInstance().getCurrentPosition();
				MediaManager.MediaInstance().getDuration();
			}else if(cmd.equalsIgnoreCase("s_getvolume")){
				int maxVolume =DeviceUtil.getDeviceMaxVolume(context);
				int current=DeviceUtil.getDeviceVolume(context);
				PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format("{\"command\":\"%s\",\"maxvolume\":%d,\"currentvolume\":%d}","getvolume", maxVolume,current));
			}else if(cmd.equalsIgnoreCase("s_setvolume")){
				// A null session throws NullPointerException here. A mismatch leaves the volume
				// unchanged and writes session_error.
				if (session.equalsIgnoreCase(PrirofenHelperApplication.getInstance().remoteSession)) {
					DeviceUtil.setDeviceVolume(context, Integer.valueOf(param));
					PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format(format, "setvolume"));
				}else{
					PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format(sessionErrorFormat, cmd));
				}
			}else if(cmd.equalsIgnoreCase("s_connect")){
				PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format(format, "connect"));
			}else if(cmd.equalsIgnoreCase("s_finishimage")){
				if(PrirofenHelperApplication.getInstance().bimaphandler!=null){
					PrirofenHelperApplication.getInstance().bimaphandler.sendEmptyMessage(2);
				}
			}else if (cmd.equalsIgnoreCase("home") || cmd.equalsIgnoreCase("back") || cmd.equalsIgnoreCase("click")
					||cmd.equalsIgnoreCase("moveleft") || cmd.equalsIgnoreCase("moveright")
					|| cmd.equalsIgnoreCase("moveup") || cmd.equalsIgnoreCase("movedown")) {
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		        ActivityManager.RunningTaskInfo info=am.getRunningTasks(1).get(0);
		        ComponentName topActivity=info.topActivity;
			}else if(cmd.equalsIgnoreCase("s_gofast")){
				if(PrirofenHelperApplication.getInstance().videoHandler!=null){
					PrirofenHelperApplication.getInstance().videoHandler.sendEmptyMessage(VideoCommand.gofast);
				}
			}else if(cmd.equalsIgnoreCase("s_backfast")){
				if(PrirofenHelperApplication.getInstance().videoHandler!=null){
					PrirofenHelperApplication.getInstance().videoHandler.sendEmptyMessage(VideoCommand.backfast);
				}
			}else if(cmd.equalsIgnoreCase("s_rotateimg")){
				if(PrirofenHelperApplication.getInstance().bimaphandler!=null){
					PrirofenHelperApplication.getInstance().bimaphandler.sendEmptyMessage(3);
				}
			}
		} else {
			// 除 current、state、control 外，其余命令需校验会话后执行
			if (cmd.equalsIgnoreCase("start")) {
				// A null session compares unequal and gets session_error. On a match, tv_id is
				// also required, and the raw param is forwarded as paramJson. The acknowledgement
				// is written even when parsing failed, in which case startPlay isn't called.
				if (PrirofenHelperApplication.getInstance().remoteSession.equalsIgnoreCase(session)) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(param);
						Intent intent =new Intent(vedioCast);
						intent.putExtra("command", cmd);
						intent.putExtra("url", jsonObj.getString("url"));
						intent.putExtra("webname", jsonObj.getString("webname"));
						intent.putExtra("vid", jsonObj.getString("vid"));
						intent.putExtra("tv_id", jsonObj.getString("tv_id"));
						intent.putExtra("current_video_name", jsonObj.getString("current_video_name"));
						intent.putExtra("video_name", jsonObj.getString("video_name"));
						intent.putExtra("cate", jsonObj.getString("cate"));
						intent.putExtra("paramJson", param);
						remoteController.startPlay(intent);

					} catch (JSONException e) {
						Log.e("MediaCommandController", "json parser error");
					}
					PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format(format, cmd));
				}else{
					PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format(sessionErrorFormat, cmd));
				}
			}else if (cmd.equalsIgnoreCase("current")) {
				// current and state are answered with whatever string remoteController returns,
				// written as is, without the command template.
				String result = remoteController.getDuration();
				PrirofenHelperApplication.getInstance().WriteToOutPutStream(result);
			}else if (cmd.equalsIgnoreCase("state")) {
				String state = remoteController.getCurrentState();
				PrirofenHelperApplication.getInstance().WriteToOutPutStream(state);
			}else if(cmd.equalsIgnoreCase("control")){
				// control is only acknowledged and skips the session check.
				PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format(format, cmd));
			}else{
				if (PrirofenHelperApplication.getInstance().remoteSession.equalsIgnoreCase(session)) {
					// Every other command goes to remoteController with its raw param and is then
					// acknowledged.
					remoteController.executeCommand(cmd, param);
					PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format(format, cmd));
				}else{
					PrirofenHelperApplication.getInstance().WriteToOutPutStream(String.format(sessionErrorFormat, cmd));
				}
			}

		}
	}
}
