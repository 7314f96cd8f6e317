/*
 * Screen listing apps that start at boot, spread over ViewPager pages of grid fragments, with a
 * title counting the enabled ones. The list arrives in the launching Intent. refresh numbers it by
 * position and cuts it into pages of GRIDVIEW_NUM entries, each shown by a FragmentGridView. When
 * an entry is toggled, callBack switches its boot state through PowerbootManager, copies the
 * change into the list by that number and recounts the title. A page-change listener posts
 * view_start and view_stop to _handler, which places or removes a floating view over the selected
 * grid cell.
 */
package com.prirofen.tuzihelper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.tuzihelper.adapter.MainFragmentPagerAdapter;
import com.prirofen.tuzihelper.listener.ActivityViewPagerChangerListener;
import com.prirofen.tuzihelper.manager.PowerbootManager;
import com.prirofen.tuzihelper.module.PowerbootInfo;
import com.prirofen.tuzihelper.util.ViewPagerUtil;
import com.prirofen.tuzihelper.view.CustomFloatView;
import com.prirofen.tuzihelper.view.CustomViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityPowerboot extends FragmentActivity implements View.OnClickListener ,FragmentGridView.UpdateDataCallBack{
	private static final String TAG = "ActivityPowerboot";
	/**
	 * Key under which each page fragment receives its slice of the list.
	 */
	public static final String FRAGMENT_BUNDLE_KEY = "powerboot";
	/**自定义viewpager*/
	private CustomViewPager mViewPager;
	/**每一页的个数*/
	private static final int GRIDVIEW_NUM = 10;
	/**列表集合*/
	private List<PowerbootInfo> list = null;
	/**popupwindow floatview start**/
	private static final int view_start = 10002;
	/**popupwindow floatview stop**/
	private static final int view_stop = 10003;
	private Context mContext;
	/**fragment列表集合*/
	private List<Fragment> fragmentList = null;
	private TextView powerboot_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("--", this.getClass().getSimpleName());
		mContext = this;
		setContentView(R.layout.layout_optimize_powerboot);
		/**获取集合**/
		list = (List<PowerbootInfo>) getIntent().getSerializableExtra("list");
		if (list == null) {
			list = new ArrayList<PowerbootInfo>();
		}
		int count = 0;
		for (int i = 0;i<list.size();i++) {
			PowerbootInfo p = list.get(i);
			Log.d(TAG, "---开机启动:"+p.getAppName());
			if(p.getEnable() == true){
				count +=1;
			}
		}
		fragmentList = new ArrayList<Fragment>();
		mViewPager = (CustomViewPager) findViewById(R.id.viewpager_powerboot);
		powerboot_title = (TextView) findViewById(R.id.id_text_powerboot_title);
		// The title shows the number of enabled entries followed by a fixed label.
		powerboot_title.setText(new StringBuilder().append(count).append("个开机启动软件").toString());
		refresh();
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
	private void refresh() {
		/**获取view集合**/
		int size = 0;
		if(!(list==null)){
			size = list.size();
		}
		// Each entry's id is its index in list, which callBack relies on to find the entry to
		// update.
		for(int i=0;list!=null&&i<list.size();i++){
			PowerbootInfo m = list.get(i);
			m.setId(i);
		}
		int count = ViewPagerUtil.getViewPagerPage(list, GRIDVIEW_NUM);
		fragmentList.clear();
		for(int i=0;i<count&&count>0;i++){
			// Pages are requested with 1-based numbers (i+1), each holding up to GRIDVIEW_NUM
			// entries.
			List<PowerbootInfo> li = (List<PowerbootInfo>) ViewPagerUtil.getFragmentList(list, i+1, GRIDVIEW_NUM);
			Fragment fMemory = FragmentGridView.newInstance(FRAGMENT_BUNDLE_KEY, li);
			fragmentList.add(fMemory);
		}
		mViewPager.removeAllViews();//更换页面集合的时候 先移除所有页面
		mViewPager.setScrollDurationFactor(3d);
		if(fragmentList!=null&&fragmentList.size()>0){
			mViewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		}else{
			// With no pages, the adapter is built with null instead of a list.
			mViewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), null));
		}
		// The listener posts view_start or view_stop to _handler as paging begins and ends.
		mViewPager.setOnPageChangeListener(new ActivityViewPagerChangerListener(mContext, _handler, view_start, view_stop));
		mViewPager.setCurrentItem(0);
	}
	@Override
	public void onClick(View view) {

	}
	/**
	 * Receives a toggled entry from a page fragment and applies its new enable flag: first to the
	 * system through PowerbootManager, then to the shared list.
	 */
	@Override
	public void callBack(Object obj) {
		PowerbootInfo p = (PowerbootInfo) obj;
		int id = p.getId();
		if(p.getEnable() == false){
			new PowerbootManager().disableBoot(p.getPackageName(),p.getClassName());
		}else{
			new PowerbootManager().enableBoot(p.getPackageName(),p.getClassName());
		}
		if((list != null)&&(list.size()>0)){
			// p.getId() is valid as an index because refresh numbered the entries by position.
			PowerbootInfo pp = list.get(id);
			pp.setEnable(p.getEnable());
		}
		int count = 0;
		for (int i = 0;i<list.size();i++) {
			PowerbootInfo mp = list.get(i);
			if(mp.getEnable() == true){
				count +=1;
			}
		}
		powerboot_title.setText(new StringBuilder().append(count).append("个开机启动软件").toString());
	}
	
	private Handler _handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case view_start:
				try {
					// The focused view is assumed to be the grid; a failed cast or a null is
					// caught and printed, and no float view is shown.
					GridView gridview = (GridView) getCurrentFocus();
					RelativeLayout selected = (RelativeLayout) gridview.getSelectedView();
					RelativeLayout child = ((RelativeLayout) selected.getChildAt(0));
					CustomFloatView.getCustomFloatView(mContext).setFloatView(child);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case view_stop:
				// The instance is fetched with mContext before the static removal call.
				CustomFloatView.getCustomFloatView(mContext);
				CustomFloatView.removeFloatView();
				break;

			default:
				break;
			}
		};
	};
}
