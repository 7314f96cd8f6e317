/*
 * Shows the details of one app whose id and type come from the launching Intent. onCreate hides
 * the download button and starts LoadAppInfoThread. That thread stores mAppInfo and posts a
 * success or failure code to mHandler, which on the main thread fills the views or draws
 * placeholders. ISDownlApk_InstallThread compares the download queue and the installed package
 * with mAppInfo. It posts a code that sets the button label and is_install_button_click. onClick
 * checks that flag before onClickDownload acts on the app's queue state.
 */
package com.prirofen.tuzihelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.tuzihelper.api.PrirofenHelperDao;
import com.prirofen.tuzihelper.api.impl.DownloadAppInfoBuilder;
import com.prirofen.tuzihelper.download.DownLoadManager;
import com.prirofen.tuzihelper.download.DownloadAppInfo;
import com.prirofen.tuzihelper.download.DownloadHelper;
import com.prirofen.tuzihelper.module.AppInfo;
import com.prirofen.tuzihelper.util.AppInfoUtil;
import com.prirofen.tuzihelper.util.AppStarUtils;
import com.prirofen.tuzihelper.util.DimensionsComputer;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;
import com.prirofen.tuzihelper.util.PackageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class ActivityAppInfo extends Activity implements View.OnClickListener {
	/** Intent 中传递的应用 ID 与类型的键 */
	private static final String APP_INFO_ID = "id";
	private static final String APP_INFO_TYPE = "type";

	private static final String TAG = "AppInfoActivity";
	private ImageView imageView_appinfo_icon;
	private TextView textView_appinfo_title;
	private TextView textView_appinfo_size;
	private TextView textView_appinfo_company;
	private TextView textview_appinfo_scroe;
	private TextView textView_appinfo_versionname;
	private Button imageView_appinfo_download;
	private TextView textview_appinfo_desc;
	private LinearLayout linear_appinfoStarLayout;
	private LinearLayout linear_image_thru;
	private AppInfo mAppInfo;
	private String type = "";
	private Context mContext = null;
	private String id = "";
	/**
	 * Gates the download button. It is false while the app is downloading or up to date, so a
	 * click then does nothing.
	 */
	private boolean is_install_button_click = true;
	private static boolean is_app_install = false;
	/**
	 * The codes below are the only message codes mHandler handles; any other code is ignored.
	 */
	private static final int LOAD_APP_INFO_SUCCESS = 10001;
	private static final int LOAD_APP_INFO_FAIL = 10002;
	private static final int UPDATE_DOWNLOAD_BUTTON_loading = 10003;// 正在下载
	private static final int UPDATE_DOWNLOAD_BUTTON_finished = 10004;// 已安装
	private static final int UPDATE_DOWNLOAD_BUTTON_update = 10005;// 更新
	private static final int UPDATE_DOWNLOAD_BUTTON_down = 10006;// 下载
	private static final int APP_INSTALL = 10008;// 安装

	/**
	 * Created while the activity is constructed on the main thread, so dispatchMessage runs there.
	 * The worker threads post codes here instead of touching views themselves.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case LOAD_APP_INFO_SUCCESS:
				setViewData();
				break;
			case LOAD_APP_INFO_FAIL:
				setViewNullData();
				break;
			case UPDATE_DOWNLOAD_BUTTON_loading:
				imageView_appinfo_download.setText(getValues(R.string.download_now));
				is_install_button_click = false;
				break;
			case UPDATE_DOWNLOAD_BUTTON_finished:
				imageView_appinfo_download.setText(getValues(R.string.have_installed));
				is_install_button_click = false;
				break;
			case UPDATE_DOWNLOAD_BUTTON_update:
				imageView_appinfo_download.setText(getValues(R.string.update));
				is_install_button_click = true;
				break;
			case UPDATE_DOWNLOAD_BUTTON_down:
				imageView_appinfo_download
						.setText(getValues(R.string.download));
				is_install_button_click = true;
				break;
			case APP_INSTALL:// 安装
				imageView_appinfo_download.setText(getValues(R.string.apk_have));
				is_install_button_click = true;
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.layout_appmanager_appinfo);
		initView();
		// Click handling is allowed again until a state check posts a blocking code.
		is_install_button_click = true;

		// 获取从Activity传来的数据
		Intent intent = ActivityAppInfo.this.getIntent();
		if (intent != null) {
			// type may be null; it is passed to the loader unchanged.
			type = intent.getStringExtra(APP_INFO_TYPE);
			id = intent.getStringExtra(APP_INFO_ID);
			Log.d(TAG, "getIntent key id is " + id);
		}
		// A missing or empty id ends the screen at once, and no loader thread is started.
		if (TextUtils.isEmpty(id)) {
			Toast.makeText(this, getValues(R.string.params_error),
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			new LoadAppInfoThread(this, id, type).start();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the label catches up after an install or download that finished
		// while the screen was away.
		new ISDownlApk_InstallThread().start();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 从资源中取字符串
	 */
	private String getValues(int id) {
		return mContext.getResources().getString(id);
	}

	private void setViewData() {
		// Reached only through LOAD_APP_INFO_SUCCESS, after the loader has set mAppInfo.
		if (mAppInfo != null) {
			// The button becomes visible only here, so a failed load leaves it hidden and
			// onClickDownload unreachable.
			imageView_appinfo_download.setVisibility(View.VISIBLE);
			imageView_appinfo_download.requestFocus();
			textView_appinfo_title.setText(mAppInfo.getTitle());
			textView_appinfo_versionname.setText(mContext.getResources()
					.getString(R.string.versions, mAppInfo.getVersion_name()));
			textView_appinfo_size.setText(mContext.getResources().getString(
					R.string.size, mAppInfo.getSize())
					+ " "
					+ "MB");
			textView_appinfo_company.setText(mContext.getResources().getString(
					R.string.developers, mAppInfo.getCompany()));

			// The description is parsed as HTML and fades in over 2000 ms.
			textview_appinfo_desc.setText(Html.fromHtml(mAppInfo.getDesc()));
			AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setDuration(2000);
			textview_appinfo_desc.setAnimation(fadeIn);

			// 星星取值并显示
			String star = mAppInfo.getScore();
			// An empty score shows as 0.0; for example, "4.5" shows as 4.5 followed by the
			// R.string.minute text.
			float score = TextUtils.isEmpty(star) ? 0.0f : Float.parseFloat(star);
			textview_appinfo_scroe.setText(score + getValues(R.string.minute));
			AppStarUtils starUtil = new AppStarUtils(
					ActivityAppInfo.this, linear_appinfoStarLayout);

			// countStar always receives a string, with "0" used when the score is empty.
			if (!TextUtils.isEmpty(star)) {
				starUtil.countStar(star);
			} else {
				starUtil.countStar("0");
			}
			// 设置icon
			String icon_url = mAppInfo.getIcon_url();
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_app_icon);
			// The image kit's loading placeholder is shared. It must be set before each display
			// call, and the thumbnail loop below sets it again to scroll_1.
			PrirofenHelperApplication.getImageKit().configLoadingImage(bitmap);
			PrirofenHelperApplication.getImageKit().display(icon_url,
					imageView_appinfo_icon);

			// 下面是内容
			final String[] thuImages = mAppInfo.getThu_image();
			final String[] bigImages = mAppInfo.getBig_image();

			// Old thumbnails are cleared only when new ones exist. An empty or null list leaves
			// the strip unchanged.
			if (thuImages != null && thuImages.length > 0) {
				linear_image_thru.removeAllViews();
				Bitmap thubitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.scroll_1);
				LayoutInflater inflater = LayoutInflater.from(mContext);
				for (int j = 0; j < thuImages.length; j++) {
					View row = inflater.inflate(
							R.layout.layout_app_info_image_list_item, null);
					ImageView imageview = (ImageView) row
							.findViewById(R.id.app_info_image);
					ImageView imageButton = (ImageView) row
							.findViewById(R.id.appinfo_thu_focus);
					// Thumbnails become clickable only when big images exist. Each one passes its
					// own index j to the viewer.
					if (bigImages != null && bigImages.length > 0) {
						setOnClickListener(mContext, imageButton,
								bigImages, j);
					}

					RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageview
							.getLayoutParams();
					// On a 720P screen the fixed 339x190 size is used as is; otherwise
					// DimensionsComputer scales both sides.
					if (DimensionsComputer.getInstance().IS_Dimensions_720P()) {
						imageParams.width = 339;
						imageParams.height = 190;
					} else {
						imageParams.width = DimensionsComputer.getInstance().getWidth(
								339);
						imageParams.height = DimensionsComputer.getInstance()
								.getHeight(190);
					}
					imageview.setLayoutParams(imageParams);
					imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
					PrirofenHelperApplication.getImageKit().configLoadingImage(
							thubitmap);
					PrirofenHelperApplication.getImageKit().display(
							thuImages[j], imageview);

					// Each row is 345x196, which is 6 larger than its 339x190 image in each
					// direction, plus a 6 bottom margin between rows.
					LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
							345, 196);
					if (DimensionsComputer.getInstance().IS_Dimensions_720P()) {
						rowParams.bottomMargin = 6;
						rowParams.width = 345;
						rowParams.height = 196;
					} else {
						rowParams.bottomMargin = DimensionsComputer.getInstance()
								.getHeight(6);
						rowParams.width = DimensionsComputer.getInstance().getWidth(
								345);
						rowParams.height = DimensionsComputer.getInstance()
								.getHeight(196);
					}
					row.setLayoutParams(rowParams);
					linear_image_thru.addView(row);
				}
				// A single thumbnail is centred in its frame, while two or more are left aligned.
				if(thuImages.length < 2){
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) linear_image_thru.getLayoutParams();
					lp.gravity = Gravity.CENTER;
				} else {
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) linear_image_thru.getLayoutParams();
					lp.gravity = Gravity.LEFT;
				}
			}
			
			// 下载按钮显示
			new ISDownlApk_InstallThread().start();

		}
	}

	/**
	 * 加载失败就显示如下布局
	 */
	private void setViewNullData() {
		// Draws two scroll_1 placeholders at 343x194, scaled when the screen is not 720P.
		linear_image_thru.removeAllViews();
		ImageView imageView1 = new ImageView(mContext);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(343, 194);
		// Only the first placeholder gets a 12 bottom margin in both branches, which keeps a gap
		// between the two.
		if (DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			lp1.setMargins(0, 0, 0, 12);
		} else {
			int width = DimensionsComputer.getInstance().getWidth(343);
			int height = DimensionsComputer.getInstance().getHeight(194);
			lp1 = new LinearLayout.LayoutParams(width, height);
			lp1.bottomMargin = DimensionsComputer.getInstance().getHeight(12);
		}
		imageView1.setLayoutParams(lp1);
		ImageView imageView2 = new ImageView(mContext);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(343, 194);
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			int width = DimensionsComputer.getInstance().getWidth(343);
			int height = DimensionsComputer.getInstance().getHeight(194);
			lp2 = new LinearLayout.LayoutParams(width, height);
		}
		imageView2.setLayoutParams(lp2);

		imageView1.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.scroll_1));
		imageView2.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.scroll_1));

		linear_image_thru.addView(imageView1);
		linear_image_thru.addView(imageView2);
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// Sizes each view group according to the screen before any data arrives.
		LayoutParamsUtil mParams = new LayoutParamsUtil(this);
		// title部分
		RelativeLayout appinfo_title = (RelativeLayout) findViewById(R.id.id_rela_appinfo);
		TextView text_title = (TextView) findViewById(R.id.id_textview_title_1);
		TextView title_text = (TextView) findViewById(R.id.id_title_textview);
		ImageView arrow = (ImageView) findViewById(R.id.id_appinfo_arrow);
		mParams.setTitle(appinfo_title, text_title, title_text, arrow);

		// 下载
		imageView_appinfo_download = (Button) findViewById(R.id.id_imageview_appinfo_download); // 下载
		mParams.setButton(imageView_appinfo_download);

		// 推荐应用部分
		ImageView appinfo_bg = (ImageView) findViewById(R.id.appinfo_bg); // 最大背景
		RelativeLayout center_bg = (RelativeLayout) findViewById(R.id.center_bg); // 中间部分背景
		ScrollView scrollView = (ScrollView) findViewById(R.id.id_scrollview_thruimage);
		imageView_appinfo_icon = (ImageView) findViewById(R.id.id_imageview_appinfo_icon);
		textView_appinfo_title = (TextView) findViewById(R.id.id_textview_appinfo_name);
		RelativeLayout relative = (RelativeLayout) findViewById(R.id.relativeLayout1);
		mParams.setRecommendAppView(appinfo_bg, center_bg, scrollView,
				imageView_appinfo_icon, textView_appinfo_title, relative);

		// appinfo布局
		textView_appinfo_versionname = (TextView) findViewById(R.id.id_textview_appinfo_versionname); // 版本
		textView_appinfo_size = (TextView) findViewById(R.id.id_textview_appinfo_size);// 大小
		textView_appinfo_company = (TextView) findViewById(R.id.id_textview_appinfo_company); // 开发者
		textview_appinfo_scroe = (TextView) findViewById(R.id.id_textview_appinfo_scroe); // 总分
		RelativeLayout relative2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		textview_appinfo_desc = (TextView) findViewById(R.id.id_textview_appinfo_content); // APP简介
		mParams.setAppinfoViewTwo(textView_appinfo_versionname,
				textView_appinfo_size, textView_appinfo_company, relative2,
				textview_appinfo_desc);

		// 星星
		linear_appinfoStarLayout = (LinearLayout) findViewById(R.id.id_appinfo_star_layout); // 星级
		ImageView star1 = (ImageView) findViewById(R.id.star1);
		ImageView star2 = (ImageView) findViewById(R.id.star2);
		ImageView star3 = (ImageView) findViewById(R.id.star3);
		ImageView star4 = (ImageView) findViewById(R.id.star4);
		ImageView star5 = (ImageView) findViewById(R.id.star5);
		mParams.setStarView(linear_appinfoStarLayout, star1, star2, star3,
				star4, star5);

		// 缩略图列表
		linear_image_thru = (LinearLayout) findViewById(R.id.id_lin_image_thru);
		// The button stays hidden until setViewData shows it; its click goes to this activity's
		// onClick.
		imageView_appinfo_download.setVisibility(View.GONE);
		imageView_appinfo_download.setOnClickListener(this);
	}

	/**
	 * 点击缩略图进入大图浏览的监听
	 */
	public void setOnClickListener(final Context context,
			ImageView imageButton, final String[] bigImages, final int id) {
		// The listener captures the image array and the index. Network status is checked at click
		// time, not when the listener is set.
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (PrirofenHelperUtil.isNetworkConnected(context)) {
					Intent intent = new Intent();
					// Launched with FLAG_ACTIVITY_CLEAR_TOP and the big image URLs under
					// "bigimages" and the tapped index under "id".
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(mContext, AppInfoImageActivity.class);
					intent.putExtra("bigimages", bigImages);
					intent.putExtra("id", id);
					PrirofenHelperUtil.startActivity(ActivityAppInfo.this,
							intent);
				} else {
					Toast.makeText(mContext, R.string.net_error,
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the download button is handled; any other view id falls through to default.
		switch (v.getId()) {
		case R.id.id_imageview_appinfo_download:
			if (is_install_button_click) { // 判断下载安装
				onClickDownload();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 点击下载按钮
	 */
	private void onClickDownload() {
		// mAppInfo is non-null here because the button is visible only after a successful load.
		if (PrirofenHelperUtil.isNetworkConnected(mContext)) {
			ArrayList<DownloadAppInfo> list = DownLoadManager.getInstance(
					mContext).getAllDownloadAppInfo();
			// -1 means the package is not in the download list; if it appears more than once, the
			// first match sets the state.
			int state = -1;
			for (int i = 0; i < list.size(); i++) {
				DownloadAppInfo dappinfo = list.get(i);
				if (mAppInfo.getPackagename().equals(dappinfo.getPackagename())) {
					state = dappinfo.getState();
					break;
				}
			}
			// For -1 the app is queued and the button switches to the loading label. For 2 it is
			// re-queued. For 3 the saved APK is installed. For 0 and 1 a toast is shown, and for 4
			// it repeats the toast used for 0. Any other value does nothing.
			switch (state) {
			case -1:// 还未存在下载列表中
			{
				// 点击下载数据统计
				MobclickAgent.onEvent(this, "download",
						mAppInfo.getPackagename());
				PrirofenHelperUtil.sendToast(mContext,
						getValues(R.string.add_to));
				DownLoadManager.getInstance(mContext).addDownloadQueue(
						DownloadAppInfoBuilder
								.appInfoToDownloadAppInfo(mAppInfo)); // 加入下载
				mHandler.sendEmptyMessage(UPDATE_DOWNLOAD_BUTTON_loading);

			}
				break;
			case 0:
				PrirofenHelperUtil.sendToast(mContext,
						getValues(R.string.add_to_download));
				break;
			case 1:
				PrirofenHelperUtil.sendToast(mContext,
						getValues(R.string.add_to_wait));
				break;
			case 2:
				PrirofenHelperUtil.sendToast(mContext,
						getValues(R.string.add_to_continue));
				DownLoadManager.getInstance(mContext).addDownloadQueue(
						DownloadAppInfoBuilder
								.appInfoToDownloadAppInfo(mAppInfo));
				break;
			case 3: {
				// The APK is looked up under DownloadHelper's directory with the name derived from
				// mAppInfo. Without the file, a failure toast is shown instead.
				File apkfile = new File(DownloadHelper.getFilePath()
						+ File.separator
						+ DownloadHelper.getFileName(mAppInfo));
				if (apkfile.exists()) {
					// The MD5 stored for this package in the download database is passed to the
					// installer together with the file.
					String md5 = PrirofenHelperApplication.getInstance()
							.getDownloadDatabase()
							.getDownloadAppInfoMd5(mAppInfo.getPackagename());
					PackageUtil packageUtil = new PackageUtil();
					packageUtil.installApk(mContext, apkfile, md5); // 点击应用内安装
				} else {
					PrirofenHelperUtil.sendToast(mContext,
							getValues(R.string.app_install_fail));
				}
			}
				break;
			case 4:
				PrirofenHelperUtil.sendToast(mContext,
						getValues(R.string.add_to_download));
				break;
			}
		} else {
			PrirofenHelperUtil.sendToast(mContext,
					mContext.getResources().getString(R.string.net_error)); // 网络链接提示
		}
	}

	/**
	 * Loads app details off the main thread and reports the outcome to mHandler with a single
	 * message.
	 */
	private class LoadAppInfoThread extends Thread {
		private String mId;
		private String mType;
		private Activity activity;

		public LoadAppInfoThread(Activity activity, String id, String type) {
			this.mId = id;
			this.mType = type;
			this.activity = activity;
		}

		public void run() {
			try {
				if (PrirofenHelperUtil.isNetworkConnected(mContext)) {
					// mAppInfo is written on this thread and read on the main thread only after
					// the message is handled.
					mAppInfo = PrirofenHelperDao.getAppDetailInfo(mId, mType);// 获取APPInfo信息
					if (mAppInfo != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = LOAD_APP_INFO_SUCCESS;
						mHandler.sendMessage(msg);
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = LOAD_APP_INFO_FAIL;
						mHandler.sendMessage(msg);
					}
				} else {
					// Without a network connection, the screen shows the failure placeholders
					// rather than waiting.
					PrirofenHelperUtil.sendToast(activity,
							mContext.getResources().getString(R.string.net_error)); // 网络链接提示
					Message msg = mHandler.obtainMessage();
					msg.what = LOAD_APP_INFO_FAIL;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 进页面判断是否已下载或已安装，并更新按钮状态
	 */
	private class ISDownlApk_InstallThread extends Thread {
		/**
		 * Filled in the constructor, so run works on a copy of the state taken when the thread was
		 * created.
		 */
		ArrayList<DownloadAppInfo> list = null;
		boolean is_install = false;

		/**
		 * The constructor runs on the starting thread and takes the download list and install
		 * check there. Before mAppInfo has loaded, the check is skipped, state stays -1 and the
		 * result is "download" while the button is still hidden.
		 */
		public ISDownlApk_InstallThread() {
			list = DownLoadManager.getInstance(mContext)
					.getAllDownloadAppInfo();
			if (mAppInfo != null) {
				is_install = AppInfoUtil.isPackageAlreadyInstalled(mContext,
						mAppInfo.getPackagename());
			}
		}

		@Override
		public void run() {
			super.run();
			int state = -1;
			// The same package lookup as onClickDownload; a null list or null mAppInfo leaves
			// state at -1.
			for (int i = 0; mAppInfo != null && list != null && i < list.size(); i++) {
				DownloadAppInfo dappinfo = list.get(i);
				if (mAppInfo.getPackagename().equals(dappinfo.getPackagename())) {
					state = dappinfo.getState();
					break;
				}
			}
			if (state == -1) {
				if (is_install) {
					Log.d(TAG, "已经安装过此应用");
					// 判断软件需要更新
					if (AppInfoUtil.getAPKVersionCode(mContext,
							mAppInfo.getPackagename()) < Integer
							.valueOf(mAppInfo.getVersion_code())) {
						Log.d(TAG, "此软件更新的----");
						mHandler.sendEmptyMessage(UPDATE_DOWNLOAD_BUTTON_update);
					} else {
						Log.d(TAG, "无需更新");
						mHandler.sendEmptyMessage(UPDATE_DOWNLOAD_BUTTON_finished);
					}
				} else {
					Log.d(TAG, "此软件未安装哦");
					mHandler.sendEmptyMessage(UPDATE_DOWNLOAD_BUTTON_down);
				}
			} else {
				Log.d(TAG, "已经在队列中存在了----");
				Log.d("9999", "count的值," + state);
				// State 3 gets the install label with clicks enabled. Every other queued state
				// shows the loading label and blocks clicks.
				if (state == 3) {
					mHandler.sendEmptyMessage(APP_INSTALL);
				} else {
					is_app_install = true;
					mHandler.sendEmptyMessage(UPDATE_DOWNLOAD_BUTTON_loading);
				}
			}
		}
	}
}
