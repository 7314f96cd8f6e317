/*
 * Queries player state and progress as JSON strings and forwards playback commands.
 */
package com.prirofen.tuzihelper.service.remote;

import android.content.Intent;

public interface IRemoteController {
	String getCurrentState();
	void executeCommand(String command, String param);
	String getDuration();
	boolean isPlaying();
	void startPlay(Intent intent);
}
