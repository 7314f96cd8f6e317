/*
 * Main screen: a two-page pager of fragments under a banner of text tabs, with a focus image that
 * slides beneath the selected tab. A page-change listener is given mHandler. UPDATE_TEXTVIEW_COLOR
 * messages carrying a page index recolor and resize the tabs, then move the image from the offset
 * kept in fromX to a new one. Tab focus and clicks set the pager page, and the static
 * is_textview_focus flag records whether focus sits on a tab, which gates SHOW_FLOATVIEW. onCreate
 * registers a receiver that finishes the activity on an "exit" command and, when online, runs an
 * update check on a background thread whose result is shown through the handler; onDestroy
 * unregisters it and removes the float view.
 */
package com.prirofen.tuzihelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.tuzihelper.adapter.CopyOfMainFragmentPagerAdapter;
import com.prirofen.tuzihelper.listener.UpdateTextViewFocusCallBack;
import com.prirofen.tuzihelper.listener.ViewPagerChangerListener;
import com.prirofen.tuzihelper.util.AppInfoUtil;
import com.prirofen.tuzihelper.util.DimensionsComputer;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;
import com.prirofen.tuzihelper.util.UpdateAPKUtil;
import com.prirofen.tuzihelper.view.CustomFloatView;
import com.prirofen.tuzihelper.view.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity implements
		UpdateTextViewFocusCallBack {
	private final String TAG = "MainActivity";
	private Activity mActivity;
	private Context mContext;

	/**
	 * Message codes handled by mHandler; the three private codes below are only sent from within
	 * this class.
	 */
	public static final int REMOVE_FLOATVIEW = 10002;
	public static final int UPDATE_TEXTVIEW_COLOR = 10001;
	public static final int SHOW_DIALOG = 10007;
	public static final int SHOW_FLOATVIEW = 10008;
	public static final int SHOW_FINISH_REMIDER = 10009;

	private final int move_image_focus = 10003;
	private final int ANIM_SCALE_OUT = 10004;
	private final int ANIM_SCALE_IN = 10005;

	/**
	 * Static, so shared by every instance; is_textview_focus is true while a banner tab holds
	 * focus, and SHOW_FLOATVIEW only acts when it is false.
	 */
	public static boolean is_show_floatview = true;
	public static boolean is_textview_focus = true;

	private List<Fragment> fragmentList = null;
	private CustomViewPager mViewPager;

	private RelativeLayout main_banner_relative;
	private ImageView main_banner_focus;
	private TextView text_optimize;
	private TextView text_filemanager;
	private TextView text_app;

	/**
	 * Maps page index to its banner tab; setTextViewColor and moveImage rely on the keys being
	 * 0..size-1, and moveImage divides by size-1.
	 */
	private Map<Integer, TextView> pagerTextView = null;

	/**
	 * Page indexes, used as pagerTextView keys and as positions in fragmentList.
	 */
	private static final int Tag_Optimize = 0;
	private static final int Tag_App = 1;

	/**
	 * Static so the background update check and the SHOW_DIALOG case use the same instance;
	 * replaced on every onCreate.
	 */
	static UpdateAPKUtil mUapkUtil;

	/**
	 * Created while the activity is built on the UI thread, so every case below touches views on
	 * that thread even when the message came from another thread.
	 */
	Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			switch (msg.what) {
			case UPDATE_TEXTVIEW_COLOR:
				int page = msg.getData().getInt("page");
				setTextViewColor(page);
				// Passes the last target offset as the start, so the image slides from where it
				// last stopped.
				moveImage(main_banner_focus, page, fromX);

				break;
			case REMOVE_FLOATVIEW:
				CustomFloatView cfv = CustomFloatView
						.getCustomFloatView(mContext);
				cfv.removeFloatView();
				break;

			case move_image_focus:

				// Read back as boxed Floats from the Bundle moveImage filled.
				float fX = (Float) msg.getData().get("fx");
				float tX = (Float) msg.getData().get("tox");

				TranslateAnimation mTranslateAnimation = new TranslateAnimation(
						fX, tX, 0, 0);

				mTranslateAnimation.setDuration(300);
				// fillAfter keeps the image drawn at tX after 300 ms while its layout position
				// stays put, which is why fromX must track the drawn offset.
				mTranslateAnimation.setFillAfter(true);
				mTranslateAnimation.setFillBefore(true);
				mTranslateAnimation.setInterpolator(new DecelerateInterpolator());

				main_banner_focus.startAnimation(mTranslateAnimation);

				break;
			case ANIM_SCALE_OUT:
				View view = (View) msg.obj;

				// Grows to 110% around a pivot at 10% of the view's width and height and keeps
				// that size afterwards.
				Animation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f,
						1.1f, Animation.RELATIVE_TO_SELF, 0.1f,
						Animation.RELATIVE_TO_SELF, 0.1f);

				scaleAnimation.setInterpolator(new AccelerateInterpolator());
				scaleAnimation.setFillAfter(true);
				scaleAnimation.setDuration(500);
				view.startAnimation(scaleAnimation);

				break;
			case ANIM_SCALE_IN:
				View view1 = (View) msg.obj;

				// Shrinks to 90% with the same pivot; both scale cases start from 1.0, not from
				// the previous scale.
				Animation scaleAnimation1 = new ScaleAnimation(1.0f, 0.9f, 1.0f,
						0.9f, Animation.RELATIVE_TO_SELF, 0.1f,
						Animation.RELATIVE_TO_SELF, 0.1f);

				scaleAnimation1.setInterpolator(new AccelerateInterpolator());
				scaleAnimation1.setFillAfter(true);
				scaleAnimation1.setDuration(500);
				view1.startAnimation(scaleAnimation1);

				break;

			case SHOW_DIALOG:
				// Reached only through a posted message, so the dialog is built on the UI thread.
				mUapkUtil.showQueryDialog(mActivity);
				break;
			case SHOW_FLOATVIEW:
				// Only once focus has left the banner tabs does the currently focused view get the
				// float view.
				if (is_textview_focus == false) {
					View v = getCurrentFocus();
					Log.d(TAG, "View:" + v);
					if (getCurrentFocus() != null) {
						CustomFloatView.getCustomFloatView(mContext)
								.setFloatView(getCurrentFocus());
					}
				}
				break;

			case SHOW_FINISH_REMIDER:
				finish();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		mContext = this;
		mActivity = this;
		setContentView(R.layout.main);

		registerFinishBroadCast();

		displayMetricsUtil();
		// Activated here because setTextViewColor queries it on each page change.
		DimensionsComputer.getInstance().activate(this);

		mUapkUtil = new UpdateAPKUtil();

		main_banner_relative = (RelativeLayout) findViewById(R.id.id_rela_main_banner);
		main_banner_focus = (ImageView) findViewById(R.id.id_imageview_nav_focus);
		text_optimize = (TextView) findViewById(R.id.id_text_optimize);
		text_app = (TextView) findViewById(R.id.id_text_app);
		text_filemanager = (TextView) findViewById(R.id.id_text_filemanager);

		// Only two tabs are mapped; text_filemanager gets layout from LayoutParamsUtil but no
		// page.
		pagerTextView = new HashMap<Integer, TextView>();
		pagerTextView.put(Tag_Optimize, text_optimize);
		pagerTextView.put(Tag_App, text_app);

		mViewPager = (CustomViewPager) findViewById(R.id.viewpager);

		fragmentList = new ArrayList<Fragment>();

		Fragment fragmentOptimize = FragmentSetting
				.newInstance(Tag_Optimize);
		Fragment fragmentApp = FragmentAppManager.newInstance(Tag_App);
		fragmentList.add(fragmentOptimize);
		fragmentList.add(fragmentApp);

		mViewPager.setAdapter(new CopyOfMainFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));

		mViewPager.setScrollDurationFactor(10);
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setCurrentItem(0);
		// The listener receives mHandler, so page changes are handled by the switch above.
		mViewPager.setOnPageChangeListener(new ViewPagerChangerListener(this,
				mHandler));

		// One listener class serves both click and focus, so moving focus onto a tab switches the
		// page just as clicking does.
		text_optimize.setOnClickListener(new TextViewOnClickListener(Tag_Optimize));
		text_app.setOnClickListener(new TextViewOnClickListener(Tag_App));

		text_optimize.setOnFocusChangeListener(new TextViewOnClickListener(Tag_Optimize));
		text_app.setOnFocusChangeListener(new TextViewOnClickListener(Tag_App));

		// The update check runs off the UI thread; a true result posts SHOW_DIALOG instead of
		// showing the dialog here.
		if (PrirofenHelperUtil.isNetworkConnected(getApplicationContext())) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					boolean flag = mUapkUtil.showNoticeDialog(MainActivity.this);
					if (flag) {
						mHandler.sendEmptyMessage(SHOW_DIALOG);
					}
				}
			}).start();
		}

		LayoutParamsUtil lpu = new LayoutParamsUtil(mContext);

		lpu.setViewLayout(main_banner_relative, main_banner_focus,
				text_optimize, text_filemanager, text_app, mViewPager);

		// Initial focus on the first tab so key navigation starts in the banner.
		text_optimize.requestFocus();
	}

	/**
	 * 给View添加动画
	 * 
	 * @param view
	 * @param scale_id
	 */
	private void sendScanleMessage(View view, int scale_id) {

		// A scale_id other than the two scale codes leaves what at 0, which the switch drops
		// through default.
		Message msg = new Message();
		msg.obj = view;

		if (scale_id == ANIM_SCALE_OUT) {
			msg.what = ANIM_SCALE_OUT;
		} else if (scale_id == ANIM_SCALE_IN) {
			msg.what = ANIM_SCALE_IN;
		}

		mHandler.sendMessage(msg);

	}

	/**
	 * 改变主界面上方导航栏文字颜色
	 * 
	 * @param page
	 *            当前界相ID
	 */
	public void setTextViewColor(int page) {
		// Walks indexes 0..size-1 and uses each as a map key, so every index must be a key.
		for (int i = 0; i < pagerTextView.size(); i++) {
			TextView textView = pagerTextView.get(i);
			if (page == i) {
				textView.setTextColor(getResources().getColor(
						R.color.banner_textview_press));

				// On 720P the dimension is used as is; otherwise DimensionsComputer scales its
				// truncated int value. The selected tab uses main_textview_goodset_size_two, the
				// others main_textview_goodset_size.
				if (DimensionsComputer.getInstance().IS_Dimensions_720P()) {
					textView.setTextSize(getResources().getDimension(
							R.dimen.main_textview_goodset_size_two));
				} else {
					textView.setTextSize(DimensionsComputer.getInstance()
							.getTextSize(
									(int) getResources()
											.getDimension(
													R.dimen.main_textview_goodset_size_two)));
				}

			} else {
				textView.setTextColor(getResources().getColor(
						R.color.banner_textview_normal));

				if (DimensionsComputer.getInstance().IS_Dimensions_720P()) {
					textView.setTextSize(getResources().getDimension(
							R.dimen.main_textview_goodset_size));
				} else {
					textView.setTextSize(DimensionsComputer.getInstance()
							.getTextSize(
									(int) getResources()
											.getDimension(
													R.dimen.main_textview_goodset_size)));
				}
			}
		}
	}

	/**
	 * Both stay 0 until the window first gains focus, so moveImage computes a target of 0 before
	 * that.
	 */
	private int main_banner_rela_width = 0;
	private int main_banner_focus_width = 0;
	/**
	 * Offset the focus image was last sent to; it becomes the start of the next move.
	 */
	private float fromX = 0;

	/**
	 * 移动主界面上方导航栏选择图片
	 * 
	 * @param image
	 *            图片控件
	 * @param num
	 *            当前界面id
	 * @param fx
	 *            开始移动位置
	 */
	public void moveImage(ImageView image, int num, float fx) {

		// Integer math before conversion to float: a 600 px banner, a 200 px image and two tabs
		// give (600-200)/1*1 = 400 for page 1 and 0 for page 0.
		float tox = (main_banner_rela_width - main_banner_focus_width)
				/ (pagerTextView.size() - 1) * num;

		// Stored before the animation runs, so a quick second page change starts from this target.
		fromX = tox;

		Message msg = new Message();
		msg.what = move_image_focus;
		Bundle data = new Bundle();
		data.putFloat("fx", fx);
		data.putFloat("tox", tox);

		msg.setData(data);

		mHandler.sendMessage(msg);
	}

	/**
	 * 保存获取UI参数
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Widths are only real after layout; reading them on each focus gain keeps them current.
		if (hasFocus) {
			main_banner_focus_width = main_banner_focus.getWidth();
			main_banner_rela_width = main_banner_relative.getWidth();

		}
	}

	/**
	 * TextView按键操作监听类
	 *
	 */
	private class TextViewOnClickListener implements
			View.OnClickListener,
			View.OnFocusChangeListener, View.OnKeyListener {

		/**
		 * Page this listener switches the pager to.
		 */
		int page = 0;

		public TextViewOnClickListener(int page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			// Marks focus as on the tabs so SHOW_FLOATVIEW does nothing.
			is_textview_focus = true;
			mViewPager.setCurrentItem(page);

		}

		@Override
		public void onFocusChange(View v, boolean hasfocus) {

			if (hasfocus) {
				Log.d(TAG, "mViewPager:" + mViewPager + "    |   "
						+ mViewPager.getChildCount() + "    |   intext :"
						+ page);

				// Skips switching while the pager has no child views.
				if (mViewPager != null && mViewPager.getChildCount() > 0) {
					is_textview_focus = true;
					mViewPager.setCurrentItem(page);

				}

			} else {
				// Focus leaving a tab lets SHOW_FLOATVIEW attach the float view to whatever view
				// now has focus.
				is_textview_focus = false;

			}

		}

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
			}

			// Returning false leaves every key to default handling.
			return false;
		}

	}

	/**
	 * Time of the last back press that showed the toast; it starts at 0, so the first press always
	 * shows it.
	 */
	private long mExitTime;

	/**
	 * 双击退出整个或调APP
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Example: presses at 0 ms and 1500 ms, where the first shows the toast and is
				// consumed and the second goes to default back handling; a second press at 2500 ms
				// shows the toast again instead.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {

					Toast.makeText(this, R.string.quit_toast, Toast.LENGTH_SHORT)
							.show();
					mExitTime = System.currentTimeMillis();
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	public int screenWidth;
	public int screenHeight;

	/**
	 * Stores screen size in the public fields; the status bar height read from the visible frame
	 * is only logged.
	 */
	public void displayMetricsUtil() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		Log.d(TAG, "screenWidth:" + screenWidth + " | screenHeight:"
				+ screenHeight + " | statusBarHeight:" + statusBarHeight);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Checked on every start, so the remote service starts only while a network is available.
		if (PrirofenHelperUtil.isNetworkConnected(MainActivity.this)) {
			AppInfoUtil.startRemoteService();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()---->>>");
	}

	@Override
	protected void onStop() {
		super.onStop();

		Log.d(TAG, "onStop()---->>>");
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.d(TAG, "onPause()----->>>");
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		Log.d(TAG, "onPostResume()---->>>");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TAG, "onRestart()---->>>");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the port, unregisters the receiver so no exit broadcast reaches a destroyed
		// activity, then removes the float view.
		AppInfoUtil.setPort(0);
		un_registerFinishBroadCast();
		Log.d(TAG, "onDestroy()---->>>");
		CustomFloatView cfv = CustomFloatView.getCustomFloatView(mContext);
		cfv.removeFloatView();
	}

	@Override
	public void updateTextViewFocus(int id) {
		Log.d(TAG, "执行回调ID:" + id);
		// Focusing a tab runs its focus listener, which switches the pager to that page; other ids
		// are ignored.
		if (id == Tag_Optimize) {
			text_optimize.requestFocus();
		} else if (id == Tag_App) {
			text_app.requestFocus();
		}

	}

	FinishReceiver finishReceiver;

	void registerFinishBroadCast() {

		// The null check keeps a single registration; un_registerFinishBroadCast clears the field
		// so a later call registers again.
		if (finishReceiver == null) {

			finishReceiver = new FinishReceiver();

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(AppInfoUtil.FINISH_BR_ACTION);
			mContext.registerReceiver(finishReceiver, intentFilter);

		}
	}

	void un_registerFinishBroadCast() {

		if (finishReceiver != null) {
			mContext.unregisterReceiver(finishReceiver);
			finishReceiver = null;
		}
	}

	public class FinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String command = intent.getStringExtra(
					AppInfoUtil.BR_COMMAND);
			Log.i(TAG, "receive command is:" + command);
			// Any other command, or none, leaves the activity running.
			if (command != null && command.equals("exit")) {
				finish();
			}
		}

	}

}
