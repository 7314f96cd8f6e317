/*
 * Lets the user choose between a normal mode and a video mode, saved as an int under
 * LUXTON_MODEL_KEY in the prirofen_config preferences. Each click saves the choice at once through
 * setView, and start_id keeps the value the screen opened with. On Back, if the saved value
 * differs from start_id, a confirmation dialog starts the matching ModelManager job on a new
 * thread. ModelManager reports progress through UpdateProgressBar, which posts to _handler so the
 * dialog's texts change on the handler's thread and a reboot button appears when the job
 * completes.
 */
package com.prirofen.tuzihelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.playmedia.util.Log;
import com.prirofen.tuzihelper.manager.ModelManager;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Implements the progress callback so the ModelManager built in onCreate can report switch
 * progress back to this screen.
 */
public class ActivityModel extends Activity implements ModelManager.UpdateProgressBarCallBack {

	private Context mContext;
	/**
	 * Mode ids saved in preferences: 0 for normal and 1 for video; NETMODEL_ID below adds 2.
	 */
	private final int INITMODEL_ID = 0;
	private final int VIDEOMODEL_ID = 1;

	private int model_id;
	/**
	 * Baseline compared with the saved id on Back; it starts as the saved id but becomes 1 when
	 * ModelManager reports a cache.
	 */
	private int start_id;

	public static final String TAG = "ActivityModel";

	private RelativeLayout rl_center_tittle;
	private ImageView id_bg_wifi;
	private ImageView id_imageView, tittle_image;
	private TextView id_interact_hudong2;
	private TextView id_textView_select;
	private ImageView id_initmodel_imageView, id_line1;
	private TextView id_model_textView, textstyletwenty, textview_mode, t_mode;
	private TextView id_textview_title_1;
	private RelativeLayout id_model_initmodel, id_mode_title_layout;
	private RelativeLayout initModel;
	private ImageView initModelOk;
	private RelativeLayout videoModel;
	private ImageView videoModelOk;
	private TextView model_prompt;
	private TextView id_model_textView_net;
	private TextView textview_net;
	private ImageView id_model_netmodel, netModelOk;
	private final int NETMODEL_ID = 2;

	SharedPreferences.Editor mEditor;
	SharedPreferences mSharedPreferences;
	public static final String LUXTON_CONFIG = "prirofen_config";
	public static final String LUXTON_MODEL_KEY = "model_id";
	private ModelManager mModelManager;
	ProgressBar mProgressBar;

	LayoutParamsUtil lpu;
	public static final int B_STATE = 10010;
    public static final int B_RESET = 10086;
    /**
     * Progress text such as "4/10", written by UpdateProgressBar and shown by _handler.
     */
    private String state;
    ImageView reset;
    /**
     * Set only while building the dialog in onKeyDown; _handler dereferences them, which works
     * because progress messages are sent only after that dialog exists.
     */
    TextView t_state,t_info;
	@SuppressLint("ParserError")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("--", this.getClass().getSimpleName());
		setContentView(R.layout.model);
		mContext = this;
		initView();
		mModelManager = new ModelManager(mContext, this);
		mSharedPreferences = getSharedPreferences(LUXTON_CONFIG, MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		// With nothing saved yet the default 0 applies, so a first launch marks the normal item.
		model_id = mSharedPreferences.getInt(LUXTON_MODEL_KEY, INITMODEL_ID);
		Log.i(TAG, "model_id=====" + model_id);
		start_id = model_id;
		// A saved 2 matches neither branch, so no item is focused or marked.
		if (model_id == INITMODEL_ID) {
			initModel.requestFocus();
			initModelOk.setVisibility(View.VISIBLE);
			model_prompt.setText(getResources().getString(
					R.string.model_prompt_normal));

		} else if (model_id == VIDEOMODEL_ID) {
			videoModel.requestFocus();
			videoModelOk.setVisibility(View.VISIBLE);
			model_prompt.setText(getResources().getString(
					R.string.model_prompt_video));
		}
		// setView(1) also saves 1, so start_id and the saved value agree and Back closes without
		// the dialog.
		if (mModelManager.isLuxtonCache()) {
			start_id = VIDEOMODEL_ID;
			videoModel.requestFocus();
			setView(VIDEOMODEL_ID);
		}
		initModel.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					model_prompt.setText(getResources().getString(
							R.string.model_prompt_normal));
				}
			}
		});

		videoModel.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					model_prompt.setText(getResources().getString(
							R.string.model_prompt_video));
				}
			}
		});

		initModel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares against the saved value, not the focused item; choosing the other mode
				// saves it at once and the confirmation only comes on Back.
				if (mSharedPreferences.getInt(LUXTON_MODEL_KEY,
						INITMODEL_ID) != INITMODEL_ID) {
					setView(INITMODEL_ID);
				} else {
					Toast.makeText(getApplicationContext(), "已处于选中状态", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		videoModel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSharedPreferences.getInt(LUXTON_MODEL_KEY,
						INITMODEL_ID) != VIDEOMODEL_ID) {
					setView(VIDEOMODEL_ID);
				} else {
					Toast.makeText(getApplicationContext(), "已处于选中状态", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	public boolean onKeyDown(int keycode, KeyEvent keyEvent) {
		// Back either closes the screen when nothing changed, or builds the confirmation dialog
		// when the saved mode differs from start_id.
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keycode == KeyEvent.KEYCODE_BACK) {
					Log.i(TAG, "最后id====="
							+ mSharedPreferences.getInt(LUXTON_MODEL_KEY,
									INITMODEL_ID));
					Log.i(TAG, "start_id=====" + start_id);
					if (start_id == mSharedPreferences.getInt(LUXTON_MODEL_KEY, 0)) {
						finish();
					} else {
					// The mode changed: ask for confirmation before switching
					final Dialog dialog = new Dialog(ActivityModel.this, R.style.dialog_interact);
					RelativeLayout dialogView = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_mode_dialog, null);
					dialog.setContentView(dialogView);
					dialog.setCancelable(false);
					RelativeLayout dialog_layout = (RelativeLayout) dialogView.findViewById(R.id.id_model_dialog);
					t_state= (TextView) dialog.findViewById(R.id.t_state);
					t_info= (TextView) dialogView.findViewById(R.id.t_name);
					RelativeLayout button_layout = (RelativeLayout) dialogView.findViewById(R.id.id_model_button_layout);
					final ImageView ok = (ImageView) dialogView.findViewById(R.id.id_dialog_ok);
					final ImageView cancel = (ImageView) dialogView.findViewById(R.id.id_dialog_cancel);
					reset=(ImageView) dialogView.findViewById(R.id.id_dialog_reset);
					lpu.setModelDialogView(dialog_layout, t_state, t_info, button_layout, ok, cancel,cancel);
					// The bar is placed under t_name at a fixed 153 by 13 pixels;
					// UpdateProgressBar only acts once ok has made it visible.
					mProgressBar = (ProgressBar) LayoutInflater.from(mContext).inflate(R.layout.progressbar_720_model, null);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp.width = 153;
					lp.height = 13;
					lp.topMargin = 30;
					lp.addRule(RelativeLayout.BELOW,R.id.t_name);				
					dialogView.addView(mProgressBar, lp);					
					ok.requestFocus();
					reset.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Runs reboot as a root command so the new mode takes effect.
							ModelManager.execRootCmdSilent("reboot");
						}
					});
					ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Saves the already saved id again, then reads it to choose which
							// ModelManager job runs on a new thread, off the UI thread.
							setView(mSharedPreferences.getInt(LUXTON_MODEL_KEY,INITMODEL_ID));
							cancel.setVisibility(View.INVISIBLE);
							ok.setVisibility(View.INVISIBLE);
							t_info.setText("正在切换模式,请勿断电！");
							mProgressBar.setVisibility(View.VISIBLE);
							if (mSharedPreferences.getInt(LUXTON_MODEL_KEY,INITMODEL_ID) == INITMODEL_ID) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										mModelManager.initModel();
									}
								}).start();
		
							} else if (mSharedPreferences.getInt(LUXTON_MODEL_KEY,INITMODEL_ID) == VIDEOMODEL_ID) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										mModelManager.videoModel();
									}
								}).start();
							}
						}
					});
					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Saves start_id back so the stored mode matches the one still active
							// before the screen closes.
							setView(start_id);
							Log.i(TAG, "退出时的ID====" + start_id);
							dialog.dismiss();
							finish();
						}
					});
					dialog.show();
				}
			}
			// Every key, Back included, is also passed on to the base class.
			return super.onKeyDown(keycode, keyEvent);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Updates the checkmarks and prompt and saves the id with a synchronous commit; 2 hides both
	 * checkmarks and leaves the prompt unchanged, and any other id changes nothing.
	 */
	public void setView(int id) {
		switch (id) {
		case INITMODEL_ID:
			initModelOk.setVisibility(View.VISIBLE);
			videoModelOk.setVisibility(View.INVISIBLE);
			model_prompt.setText(getResources().getString(
					R.string.model_prompt_normal));
			mEditor.putInt(LUXTON_MODEL_KEY, INITMODEL_ID);
			mEditor.commit();
			break;
		case VIDEOMODEL_ID:
			videoModelOk.setVisibility(View.VISIBLE);
			initModelOk.setVisibility(View.INVISIBLE);
			model_prompt.setText(getResources().getString(
					R.string.model_prompt_video));
			mEditor.putInt(LUXTON_MODEL_KEY, VIDEOMODEL_ID);
			mEditor.commit();
			break;
		case NETMODEL_ID:
			videoModelOk.setVisibility(View.INVISIBLE);
			initModelOk.setVisibility(View.INVISIBLE);
			mEditor.putInt(LUXTON_MODEL_KEY, NETMODEL_ID);
			mEditor.commit();
			break;

		default:
			break;
		}
	}

	private void initView() {
		lpu = new LayoutParamsUtil(this);
		id_mode_title_layout = (RelativeLayout) findViewById(R.id.id_mode_title_layout);
		id_textview_title_1 = (TextView) findViewById(R.id.id_textview_title_1);
		textview_mode = (TextView) findViewById(R.id.textview_mode);
		tittle_image = (ImageView) findViewById(R.id.tittle_image);
		lpu.setTitle(id_mode_title_layout, id_textview_title_1, textview_mode,
				tittle_image);
		id_bg_wifi = (ImageView) findViewById(R.id.id_bg_wifi);
		rl_center_tittle = (RelativeLayout) findViewById(R.id.rl_center_tittle);
		lpu.setBlackGround(id_bg_wifi, rl_center_tittle);
		id_imageView = (ImageView) findViewById(R.id.id_imageView);
		id_interact_hudong2 = (TextView) findViewById(R.id.id_interact_hudong2);
		lpu.setCenterTittle(id_imageView, id_interact_hudong2);
		id_textView_select = (TextView) findViewById(R.id.id_textView_select);
		lpu.setModelSelectView(id_textView_select);
		initModel = (RelativeLayout) findViewById(R.id.id_model_initmodel);
		initModelOk = (ImageView) findViewById(R.id.id_initmodel_imageView);
		id_model_textView = (TextView) findViewById(R.id.id_model_textView);
		textstyletwenty = (TextView) findViewById(R.id.textstyletwenty);
		id_line1 = (ImageView) findViewById(R.id.id_line1);
		lpu.setModelItemView(initModelOk, id_model_textView, textstyletwenty,
				id_line1);
		videoModel = (RelativeLayout) findViewById(R.id.id_model_videomodel);
		videoModelOk = (ImageView) findViewById(R.id.id_videomodel_imageView);
		TextView video_textview = (TextView) findViewById(R.id.id_video_textview);
		TextView textview_video = (TextView) findViewById(R.id.id_textview_video);
		ImageView line3 = (ImageView) findViewById(R.id.id_line3);
		lpu.setModelItemView(videoModelOk, video_textview, textview_video,
				line3);
		lpu.setModelItemLayoutView(initModel, videoModel);
		model_prompt = (TextView) findViewById(R.id.model_prompt);
		lpu.setModelPrompt(model_prompt);
		t_mode = (TextView) findViewById(R.id.t_mode);
	}

	/**
	 * Overrides dispatchMessage rather than handleMessage; B_STATE shows the progress text, while
	 * B_RESET also shows the reboot button and the restart notice.
	 */
	public Handler _handler = new Handler() {

		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case B_STATE:
				t_state.setText(state);
				break;
			case B_RESET:
				reset.setVisibility(View.VISIBLE);
				t_info.setText("模式已经更改，请重启设备！");
				t_state.setText(state);
				break;

			default:
				break;
			}
		};

	};

	@Override
	public void UpdateProgressBar(int max, int progress) {
		// Ignores calls until ok has shown the bar; for max 10, progress 4 sets state to "4/10"
		// and sends B_STATE, and progress 10 sends B_RESET.
		if (mProgressBar != null
				&& mProgressBar.getVisibility() == View.VISIBLE) {
			// A new Message is made for each call because a Message must not be sent twice while
			// still queued.
			Message msg = new Message();
			mProgressBar.setMax(max);
			state =progress+"/"+max;
			mProgressBar.setProgress(progress);
			if (max == progress) {
				msg.what = B_RESET;
				_handler.sendMessage(msg);
			} else {
				msg.what = B_STATE;
				_handler.sendMessage(msg);
			}
		}
	}
}
