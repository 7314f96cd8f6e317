/*
 * Singleton that scales sizes designed for a 1280x720 screen to the current screen's pixels. The
 * constructor takes the screen size from the application context or, without one, from system
 * metrics; activate() replaces it with the size seen by an Activity, so call it once an Activity
 * exists to get results matching its window.
 */
package com.prirofen.tuzihelper.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.prirofen.tuzihelper.PrirofenHelperApplication;

import java.util.Map;

/**
 * 按1280x720的设计尺寸换算到当前屏幕。宽度小于1300按720P处理,布局文件中的尺寸直接使用
 */
public class DimensionsComputer {
	private static final int DESIGN_WIDTH = 1280;
	private static final int DESIGN_HEIGHT = 720;
	private static final int WIDTH_720P_LIMIT = 1300;

	private static DimensionsComputer instance;

	private int screenWidth;
	private int screenHeight;

	private DimensionsComputer() {
		// 未activate时先按应用或系统的屏幕参数计算
		Context context = PrirofenHelperApplication.context;
		if (context != null) {
			Map<String, Integer> map = PrirofenHelperUtil
					.displayMetricsUtil(context);
			screenWidth = map.get("screenWidth");
			screenHeight = map.get("screenHeight");
		} else {
			DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}
	}

	public static synchronized DimensionsComputer getInstance() {
		// Synchronized so two threads cannot both build an instance.
		if (instance == null) {
			instance = new DimensionsComputer();
		}
		return instance;
	}

	/**
	 * 按当前Activity所在屏幕重新取宽高
	 */
	public void activate(Activity activity) {
		Map<String, Integer> map = PrirofenHelperUtil.displayMetricsUtil(activity);
		screenWidth = map.get("screenWidth");
		screenHeight = map.get("screenHeight");
	}

	public boolean IS_Dimensions_720P() {
		// A 1280-wide screen counts as 720P; a 1920-wide one does not.
		return screenWidth < WIDTH_720P_LIMIT;
	}

	public int getWidth(int px) {
		// Width ratio: on a 1920-wide screen getWidth(100) = round(100 × 1920 / 1280) = 150.
		return Math.round(px * screenWidth / (float) DESIGN_WIDTH);
	}

	public int getHeight(int px) {
		return Math.round(px * screenHeight / (float) DESIGN_HEIGHT);
	}

	/**
	 * 字号按宽度比例换算
	 */
	public int getTextSize(int px) {
		// Text follows the width ratio only, so it matches getWidth for the same value.
		return Math.round(px * screenWidth / (float) DESIGN_WIDTH);
	}

	public int getScreenWidth() {
		return screenWidth;
	}
}
