/*
 * Splash screen that sets up the MobclickAgent analytics, shows the splash layout and after 3000
 * ms starts MainActivity and finishes itself. The delayed start is a Runnable posted to a Handler
 * and is removed in onDestroy. onResume and onPause report to the analytics library.
 */
package com.prirofen.tuzihelper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.prirofen.tuzihelper.util.PrirofenHelperUtil;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity{
	private Context mContext;
	private LinearLayout rela_splash;
	private String AD_ACTION = null;
	private String positionid;
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(this);  
		MobclickAgent.setDebugMode(false);
		   //调用错误处理类接口  
	    MobclickAgent.onError(this);
		mContext = this;
		setContentView(R.layout.layout_splash);
		positionid = "YOUR_AD_POSITION_ID";
		rela_splash = (LinearLayout) findViewById(R.id.id_rela_splash);
		
		// After 3000 ms, mRunnable opens MainActivity and finishes the splash, so back does not
		// return here.
		mHandler.postDelayed(mRunnable, 3000);
	}
	
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			PrirofenHelperUtil.startActivity(SplashActivity.this, MainActivity.class);
			SplashActivity.this.finish();
		}
	};


	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash before its delay ends drops the pending start of MainActivity.
		mHandler.removeCallbacks(mRunnable);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 // Paired with the onPause call so the analytics library can measure the time this screen
		 // is shown.
		 MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
	}

}
