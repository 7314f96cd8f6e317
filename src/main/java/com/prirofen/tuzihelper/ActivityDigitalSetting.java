/*
 * onCreate shows the current display size and wires up the two option rows. The value kept in
 * SelectFlag decides which row is ticked and which one has focus. A click stores the new mode in
 * SelectFlag and redraws the ticks and the label, so leaving and reopening the screen keeps the
 * choice.
 */
package com.prirofen.tuzihelper;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirofen.tuzihelper.network.SelectFlag;
import com.umeng.analytics.MobclickAgent;

/**
 * 分辨率设置：显示当前屏幕分辨率，在 720p（小）和 1080p（大）两项中选择，选中项打勾，
 * 选择记在 SelectFlag 里。
 */
public class ActivityDigitalSetting extends Activity implements View.OnClickListener {
	private static final String MODE_SMALL = "720p";
	private static final String MODE_BIG = "1080p";

	private View digital_small, digital_big;
	private ImageView digital_small_ok, digital_big_ok;
	private TextView resolution_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("--", getClass().getSimpleName());
		setContentView(R.layout.digital_setting);
		digital_small = findViewById(R.id.id_digital_small);
		digital_big = findViewById(R.id.id_digital_big);
		digital_small_ok = (ImageView) findViewById(R.id.id_digital_small_imageView);
		digital_big_ok = (ImageView) findViewById(R.id.id_digital_big_imageView);
		TextView resolution_now = (TextView) findViewById(R.id.resolution_now);
		resolution_show = (TextView) findViewById(R.id.resolution_show);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Shows width × height in pixels, such as "1920×1080".
		resolution_now.setText(dm.widthPixels + "×" + dm.heightPixels);

		digital_small.setOnClickListener(this);
		digital_big.setOnClickListener(this);
		// Any stored value other than "1080p" ticks and focuses the 720p row.
		setView(SelectFlag.getSelect());
		if (MODE_BIG.equals(SelectFlag.getSelect())) {
			digital_big.requestFocus();
		} else {
			digital_small.requestFocus();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other view id are ignored.
		switch (v.getId()) {
		case R.id.id_digital_small:
			SelectFlag.setSelect(MODE_SMALL);
			setView(MODE_SMALL);
			break;
		case R.id.id_digital_big:
			SelectFlag.setSelect(MODE_BIG);
			setView(MODE_BIG);
			break;
		}
	}

	/**
	 * 选中项打勾并显示其名称
	 */
	private void setView(String mode) {
		boolean big = MODE_BIG.equals(mode);
		// Exactly one tick is visible at a time; INVISIBLE keeps the hidden tick's space, so the
		// rows do not shift.
		digital_big_ok.setVisibility(big ? View.VISIBLE : View.INVISIBLE);
		digital_small_ok.setVisibility(big ? View.INVISIBLE : View.VISIBLE);
		resolution_show.setText(mode);
	}
}
