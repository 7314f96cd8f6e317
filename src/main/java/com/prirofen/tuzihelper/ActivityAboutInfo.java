/*
 * onCreate inflates the layout, finds the title, background, centre heading and about-section
 * views, and passes them in groups to LayoutParamsUtil. It then fills the version name, device
 * model and Android release, which cannot come from the layout. onResume and onPause report each
 * session to MobclickAgent.
 */
package com.prirofen.tuzihelper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们：软件信息和设备信息。固定文字在布局里，版本号、设备型号和系统版本在这里填。
 */
public class ActivityAboutInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logs the class name under the tag "--" each time the screen is created.
		Log.i("--", getClass().getSimpleName());
		setContentView(R.layout.about_info);
		// LayoutParamsUtil is built on this activity, and each of its setters receives the views
		// found just before the call.
		LayoutParamsUtil mLayoutParams = new LayoutParamsUtil(this);

		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.id_about_title_layout);
		TextView title = (TextView) findViewById(R.id.id_textview_title_1);
		TextView title_about = (TextView) findViewById(R.id.tittle_about);
		ImageView title_icon = (ImageView) findViewById(R.id.image_tittle);
		mLayoutParams.setTitle(title_layout, title, title_about, title_icon);

		ImageView bg = (ImageView) findViewById(R.id.id_about_imageview);
		RelativeLayout center_layout = (RelativeLayout) findViewById(R.id.rl_center);
		mLayoutParams.setBlackGround(bg, center_layout);

		ImageView about_icon = (ImageView) findViewById(R.id.id_about_icon_imageview);
		TextView about_title = (TextView) findViewById(R.id.id_about_guanyu);
		mLayoutParams.setCenterTittle(about_icon, about_title);

		LinearLayout soft_info_layout = (LinearLayout) findViewById(R.id.id_about_soft_info_layout);
		TextView soft_info = (TextView) findViewById(R.id.id_about_soft_info);
		TextView soft_name = (TextView) findViewById(R.id.id_about_soft_name);
		TextView soft_version = (TextView) findViewById(R.id.version_name);
		TextView soft_develop = (TextView) findViewById(R.id.id_about_soft_develop);
		TextView qq_group = (TextView) findViewById(R.id.id_about_qq_group);
		TextView weixin = (TextView) findViewById(R.id.id_about_weixin);
		TextView forum = (TextView) findViewById(R.id.id_about_forum);
		LinearLayout device_info_layout = (LinearLayout) findViewById(R.id.id_about_device_info);
		TextView device_info = (TextView) findViewById(R.id.id_device);
		TextView model = (TextView) findViewById(R.id.id_about_model);
		TextView version = (TextView) findViewById(R.id.id_about_version);
		// The argument order must match setAboutView's parameters: version comes before forum, and
		// model is not passed at all.
		mLayoutParams.setAboutView(soft_info_layout, soft_info, soft_name, soft_version, soft_develop,
				qq_group, weixin, device_info_layout, device_info, version, forum);

		String versionName = "";
		// If the package lookup fails, the stack trace is printed and the label shows no version.
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		soft_version.setText("版本号：" + versionName);
		// Build.MODEL and Build.VERSION.RELEASE come from the system; a device on release 9 shows
		// "Android 9".
		model.setText("设备型号：" + Build.MODEL);
		version.setText("系统版本：Android " + Build.VERSION.RELEASE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The onResume and onPause calls come in pairs, so each visit of this screen is reported
		// as one session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
