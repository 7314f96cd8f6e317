/*
 * Switches a screen between a big and a small set of four arrow images, using remote or D-pad
 * keys. A center press in onKeyDown hides the visible set, shows the other set and flips isbig.
 * Each arrow's onKey listener moves focus to the matching arrow on a D-pad press. Keys that reach
 * the activity are consumed, except Back.
 */
package com.prirofen.tuzihelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

@SuppressLint({ "ParserError", "ParserError" })
public class ActivityChongXian extends Activity implements View.OnKeyListener {
	// True while the big arrows are visible; each center press flips it.
	private boolean isbig = true;
	private ImageView bigLeft, bigRight, bigUp, bigDown;
	private ImageView smallLeft, smallRight, smallUp, smallDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("--", getClass().getSimpleName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongxianlv_setting);
		initView();
		// Focus starts on the big left arrow, to match isbig being true.
		bigLeft.requestFocus();
		bigLeft.setOnKeyListener(this);
		bigRight.setOnKeyListener(this);
		bigUp.setOnKeyListener(this);
		bigDown.setOnKeyListener(this);
		smallLeft.setOnKeyListener(this);
		smallRight.setOnKeyListener(this);
		smallUp.setOnKeyListener(this);
		smallDown.setOnKeyListener(this);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (isbig) {
					bigLeft.setVisibility(View.INVISIBLE);
					bigRight.setVisibility(View.INVISIBLE);
					bigUp.setVisibility(View.INVISIBLE);
					bigDown.setVisibility(View.INVISIBLE);
					smallLeft.setVisibility(View.VISIBLE);
					smallRight.setVisibility(View.VISIBLE);
					smallUp.setVisibility(View.VISIBLE);
					smallDown.setVisibility(View.VISIBLE);
					smallLeft.requestFocus();
					smallLeft.clearFocus();
					isbig = false;
				} else {
					bigLeft.setVisibility(View.VISIBLE);
					bigRight.setVisibility(View.VISIBLE);
					bigUp.setVisibility(View.VISIBLE);
					bigDown.setVisibility(View.VISIBLE);
					smallLeft.setVisibility(View.INVISIBLE);
					smallRight.setVisibility(View.INVISIBLE);
					smallUp.setVisibility(View.INVISIBLE);
					smallDown.setVisibility(View.INVISIBLE);
					bigLeft.requestFocus();
					isbig = true;
				}
				break;
			default:
				break;
			}
		}

		// Every key reaching the activity is consumed here except Back, which super handles.
		return keyCode == KeyEvent.KEYCODE_BACK ? super.onKeyDown(keyCode, event) : true;
	}

	// Must run before onCreate attaches listeners, because the arrow fields stay null until it
	// runs.
	private void initView() {

		bigLeft = (ImageView) findViewById(R.id.id_big_left);
		bigRight = (ImageView) findViewById(R.id.id_big_right);
		bigUp = (ImageView) findViewById(R.id.id_big_up);
		bigDown = (ImageView) findViewById(R.id.id_big_down);
		smallLeft = (ImageView) findViewById(R.id.id_small_left);
		smallRight = (ImageView) findViewById(R.id.id_small_right);
		smallUp = (ImageView) findViewById(R.id.id_small_up);
		smallDown = (ImageView) findViewById(R.id.id_small_down);
	}

	private void left() {

	}

	// For a D-pad press, focus is requested on the matching arrow in both sets, and only the
	// visible one can take it, since invisible views are not focusable. For example, Right while
	// the small set is shown leaves bigRight unfocused and moves focus to smallRight. Returning
	// false passes the event on to default handling.
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				bigRight.requestFocus();
				smallRight.requestFocus();
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				bigLeft.requestFocus();
				smallLeft.requestFocus();
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				bigUp.requestFocus();
				smallUp.requestFocus();
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				bigDown.requestFocus();
				smallDown.requestFocus();
				break;
			}
		}
		return false;
	}
}
