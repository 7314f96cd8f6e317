/*
 * Shows an on-screen keyboard as a grid of keys and accumulates the typed characters in a
 * StringBuilder that is mirrored to text_input. All three key sets share one adapter: switching
 * sets swaps its array and refreshes the grid instead of creating a new adapter. The launching
 * Intent supplies a title, an action and a source. On commit, only the WiFi-password combination
 * sends a broadcast with the text, and every commit closes the screen. The text lives only in this
 * instance and is lost if the activity is recreated.
 */
package com.prirofen.tuzihelper.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 遥控器用的软键盘：小写、大写、符号三套按键，空格、删除、清空，
 * 提交时按来源把输入的文字广播出去并关闭。
 */
public class ActivityKeyBoard extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Both letter sets hold 36 keys in the same order, the digits 1 to 0 then a to z, so each key
	 * keeps its grid position when the case changes.
	 */
	private static final String[] KEY_LOWERCASE = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
			"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t",
			"u", "v", "w", "x", "y", "z" };
	private static final String[] KEY_UPPERCASE = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
			"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	/**
	 * The sign set has 33 entries and ends with .com, a multi-character key, so one tap can append
	 * several characters.
	 */
	private static final String[] KEY_SIGN = new String[] { "!", "@", "#", "$", "%", "^", "&", "*", "(", ")",
			"-", "_", "+", "=", "[", "]", "{", "}", "\\", "|", ";", ":", "'", "\"", ",", "<", ".", ">", "/", "?",
			"`", "~", ".com" };

	private GridView keyboard_gridview;
	private TextView text_title, text_input, text_commit, text_space, text_delete, text_clear;
	private ImageView image_lowercase, image_uppercase, image_sign;
	private Adapter_Keyboard adapter;
	private String from;
	private String action;
	/**
	 * The typed text. Every edit rewrites text_input from this buffer, so the display always
	 * matches it.
	 */
	private StringBuilder input = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyboard);
		// The views must be found before they are passed to LayoutParamsUtil, so each group is
		// looked up right before its call.
		LayoutParamsUtil mLayoutParams = new LayoutParamsUtil(this);

		LinearLayout keycode_liner = (LinearLayout) findViewById(R.id.keyboard_left_rl1_ll1);
		image_lowercase = (ImageView) findViewById(R.id.keyboard_image_lowercase);
		image_uppercase = (ImageView) findViewById(R.id.keyboard_image_uppercase);
		image_sign = (ImageView) findViewById(R.id.keyboard_image_sign);
		RelativeLayout keycode_rela = (RelativeLayout) findViewById(R.id.keyboard_left_rl1_rl2);
		mLayoutParams.setKeyCodeView(keycode_liner, image_lowercase, image_uppercase, image_sign, keycode_rela);

		text_space = (TextView) findViewById(R.id.keyboard_text_space);
		text_delete = (TextView) findViewById(R.id.keyboard_text_delete);
		text_clear = (TextView) findViewById(R.id.keyboard_text_clear);
		text_input = (TextView) findViewById(R.id.keyboard_text_input);
		text_title = (TextView) findViewById(R.id.keyboard_text_title);
		text_commit = (TextView) findViewById(R.id.keyboard_text_commit);
		mLayoutParams.setKeyCodeTwoView(text_space, text_delete, text_clear, text_input, text_title, text_commit);

		keyboard_gridview = (GridView) findViewById(R.id.keyboard_gridview);
		mLayoutParams.setKeyCodeThreeView(keyboard_gridview);

		// A missing extra yields null. A null title shows as empty text, and a null action or
		// source makes the commit skip the broadcast.
		Intent intent = getIntent();
		text_title.setText(intent.getStringExtra(Constant.KEYBOARD_TITLE));
		action = intent.getStringExtra(Constant.KEYBOARD_ACTION);
		from = intent.getStringExtra(Constant.KEYBOARD_FROM);

		// The grid opens on the lowercase set.
		adapter = new Adapter_Keyboard(KEY_LOWERCASE, this);
		keyboard_gridview.setAdapter(adapter);
		keyboard_gridview.setOnItemClickListener(this);
		image_lowercase.setOnClickListener(this);
		image_uppercase.setOnClickListener(this);
		image_sign.setOnClickListener(this);
		text_space.setOnClickListener(this);
		text_delete.setOnClickListener(this);
		text_clear.setOnClickListener(this);
		text_commit.setOnClickListener(this);
		// The grid takes focus so that D-pad keys move among the keys straight away.
		keyboard_gridview.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are reported to MobclickAgent in matching pairs, each after the super
		// call.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is cast to String, so the adapter must return the key text for each position.
		// Tapping .com appends four characters.
		input.append((String) adapter.getItem(position));
		text_input.setText(input.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.keyboard_image_lowercase:
			changeKeyBoard(KEY_LOWERCASE);
			break;
		case R.id.keyboard_image_uppercase:
			changeKeyBoard(KEY_UPPERCASE);
			break;
		case R.id.keyboard_image_sign:
			changeKeyBoard(KEY_SIGN);
			break;
		case R.id.keyboard_text_space:
			input.append(" ");
			text_input.setText(input.toString());
			break;
		case R.id.keyboard_text_delete:
			// Deleting on empty input removes nothing but still refreshes the display.
			if (input.length() > 0) {
				input.deleteCharAt(input.length() - 1);
			}
			text_input.setText(input.toString());
			break;
		case R.id.keyboard_text_clear:
			// setLength(0) empties the same builder in place.
			input.setLength(0);
			text_input.setText(input.toString());
			break;
		case R.id.keyboard_text_commit:
			// WiFi 列表界面等着密码广播去连接选中的网络
			if (Constant.KEYBOARD_FROM_WIFI.equals(from) && Constant.KEYBOARD_ACTION_PASSWORD.equals(action)) {
				// The password travels as the KEYBOARD_COMMIT extra. Any other source or action
				// sends nothing.
				Intent intent = new Intent(Constant.BRODACASET_WIFI_PASSWORD);
				intent.putExtra(Constant.KEYBOARD_COMMIT, input.toString());
				sendBroadcast(intent);
			}
			// finish runs on every commit, whether or not a broadcast was sent.
			finish();
			break;
		}
	}

	private void changeKeyBoard(String[] keys) {
		// notifyDataSetChanged is needed after swapping the array, or the grid keeps drawing the
		// old keys. The typed text is not touched.
		adapter.setKeyBoard_str(keys);
		adapter.notifyDataSetChanged();
	}
}
