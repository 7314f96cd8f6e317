/*
 * Decides whether screen-mode handling is needed. Three conditions must all hold: the screen_mode
 * sysfs file exists, the CPU revision from the given SystemInfo parses to a number below 4, and
 * the device does not match every field in Devices.MoonsD6.
 */
package com.prirofen.tuzihelper.service;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class RelactivePlayer {

	private Context m_Context = null;

	private static final String TAG = "RelactivePlayer";

	public RelactivePlayer(Context context) {
		m_Context = context;
	}

	private String f_10moonsFilePath = "/sys/class/video/screen_mode";


	public boolean fileExists() {
		return new File(f_10moonsFilePath).exists();
	}

	public boolean isNeedHandlMoons(com.prirofen.tuzihelper.service.play.SystemInfo systemInfo) {
		boolean isNeed = false;
		try {
			// A revision that does not parse as an integer throws NumberFormatException. It is
			// caught here and leaves the result false, so for example "3" gives true when the
			// other checks pass, but "r3" gives false.
			if (fileExists() == true && Integer.parseInt(systemInfo.getCpuVersion().trim()) < 4 && is10moonsD6() != true) {
				isNeed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isNeed;
	}

	private boolean is10moonsD6() {
		boolean result = false;
		if (Build.DEVICE.equals(Devices.MoonsD6.device) && Build.HARDWARE.equals(Devices.MoonsD6.hardware) && Build.VERSION.RELEASE.equals(Devices.MoonsD6.release)
				&& Build.MODEL.equals(Devices.MoonsD6.model)) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

}
