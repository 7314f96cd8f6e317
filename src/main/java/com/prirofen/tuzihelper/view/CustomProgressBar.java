/*
 * Makes every ProgressBar of this type that is inflated from a layout indeterminate, so it spins
 * instead of showing a level.
 */
package com.prirofen.tuzihelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载中的转圈进度条，在布局中使用
 */
public class CustomProgressBar extends ProgressBar {

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
