/*
 * Maps a score string onto five ImageViews found by id in the given layout, each set to a full,
 * half or empty star.
 */
package com.prirofen.tuzihelper.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirofen.tuzihelper.R;

/**
 * 应用评分星级:5分制,每颗星1分,以半颗星为单位显示
 */
public class AppStarUtils {
	private static final int[] STAR_IDS = { R.id.star1, R.id.star2,
			R.id.star3, R.id.star4, R.id.star5 };

	private LinearLayout mStarLayout;

	public AppStarUtils(Context context, LinearLayout starLayout) {
		this.mStarLayout = starLayout;
	}

	/**
	 * 按评分显示星级,如"3.5"显示3颗半星,无法解析按0分
	 */
	public void countStar(String score) {
		float value = 0;
		try {
			value = Float.parseFloat(score);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 半颗星的个数,0~10
		int half = Math.round(value * 2);
		// Rounding goes to the nearest half star: "3.3" gives 6.6, rounded to 7, and the result is
		// clamped to 0..10; a non-number, null or NaN gives 0.
		if (half < 0) {
			half = 0;
		} else if (half > STAR_IDS.length * 2) {
			half = STAR_IDS.length * 2;
		}
		for (int i = 0; i < STAR_IDS.length; i++) {
			ImageView star = (ImageView) mStarLayout.findViewById(STAR_IDS[i]);
			// A missing star view is skipped, so layouts with fewer stars still work.
			if (star == null) {
				continue;
			}
			// Star i (from 0) is full once half reaches 2(i+1) and half when half is exactly 2i+1;
			// e.g. half 7 gives three full stars, a half fourth and an empty fifth.
			if (half >= (i + 1) * 2) {
				star.setImageResource(R.drawable.star_full);
			} else if (half == i * 2 + 1) {
				star.setImageResource(R.drawable.star_half);
			} else {
				star.setImageResource(R.drawable.star_null);
			}
		}
	}
}
