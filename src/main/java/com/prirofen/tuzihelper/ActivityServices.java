/*
 * Lists running services passed in by the starting intent, split into pager pages of grid
 * fragments, and stops some of them on request. refresh numbers each entry by its list position,
 * builds one FragmentGridView per page, and wires a pager listener that sends view_start and
 * view_stop to _handler for the floating highlight. Fragments report state changes through
 * callBack, which writes them back into list by that number. The stop button stops every entry
 * whose state is 0, removes it, and calls refresh so that numbering and pages match the shorter
 * list.
 */
package com.prirofen.tuzihelper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.tuzihelper.adapter.MainFragmentPagerAdapter;
import com.prirofen.tuzihelper.listener.ActivityViewPagerChangerListener;
import com.prirofen.tuzihelper.manager.ServiceManager;
import com.prirofen.tuzihelper.module.MyRunningServiceInfo;
import com.prirofen.tuzihelper.util.ViewPagerUtil;
import com.prirofen.tuzihelper.view.CustomFloatView;
import com.prirofen.tuzihelper.view.CustomViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityServices extends FragmentActivity implements View.OnClickListener,FragmentGridView.UpdateDataCallBack {
	private static final String TAG = "ActivityServices";
	private CustomViewPager mViewPager;
	private List<MyRunningServiceInfo> list = null;
	private List<Fragment> fragmentList = null;
	private Context mContext;
	private ImageView imageview_stop;
	private TextView service_title;

	private static final int view_start = 10002;
	private static final int view_stop = 10003;

	public static final String FRAGMENT_BUNDLE_KEY = "service";
	private static final int GRIDVIEW_NUM = 10;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("--", this.getClass().getSimpleName());
		Log.d(TAG, "onCreate()---->>>");
		mContext = this;
		setContentView(R.layout.layout_optimize_service);
		// A start without a "list" extra shows no services. The loop below and the title both
		// read its size.
		list = (List<MyRunningServiceInfo>) getIntent().getSerializableExtra("list");
		if (list == null) {
			list = new ArrayList<MyRunningServiceInfo>();
		}
		for(int i=0;i<list.size();i++){
			MyRunningServiceInfo ms=  list.get(i);
			System.out.println("================"+ms.getPackageName());
		}
		fragmentList = new ArrayList<Fragment>();
		mViewPager = (CustomViewPager) findViewById(R.id.viewpager_service);
		imageview_stop = (ImageView) findViewById(R.id.id_imageview_service_clean);
		service_title = (TextView) findViewById(R.id.id_text_service_title);

		service_title.setText(list.size() + "个正着运行服务");

		refresh();

		imageview_stop.setOnClickListener(this);
		// Moving focus onto the stop button clears the grid highlight.
		imageview_stop.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					CustomFloatView.getCustomFloatView(mContext);
					CustomFloatView.removeFloatView();
				}
			}
		});

	}

	private void refresh() {
		int pages = 0;
		if (list != null) {
			list.size();
		}

		// Ids equal list positions, and callBack relies on this to find the entry to update, so
		// this renumbering must run after every removal.
		for (int i = 0; list != null && i < list.size(); i++) {
			MyRunningServiceInfo m = list.get(i);
			m.setId(i);
		}

		// ViewPager中 GridView的数量
		pages = ViewPagerUtil.getViewPagerPage(list, GRIDVIEW_NUM);
		fragmentList.clear();
		for (int i = 0; i < pages && pages > 0; i++) {
			// Each page gets its own slice of the list, requested as page i + 1 with GRIDVIEW_NUM
			// items per page.
			List<MyRunningServiceInfo> li = (List<MyRunningServiceInfo>) ViewPagerUtil.getFragmentList(list, i + 1, GRIDVIEW_NUM);
			Fragment fMemory = FragmentGridView.newInstance(FRAGMENT_BUNDLE_KEY, li);
			fragmentList.add(fMemory);
		}

		mViewPager.removeAllViews();
		mViewPager.setScrollDurationFactor(3.0);
		if (fragmentList != null && fragmentList.size() > 0) {

			mViewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		} else {
			mViewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), null));
		}

		mViewPager.setOnPageChangeListener(new ActivityViewPagerChangerListener(mContext, _handler, view_start, view_stop));
		mViewPager.setCurrentItem(0);
	}

	private Handler _handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case view_start:
				try {
					// The highlight goes on the first child of the selected cell in the focused
					// GridView. If focus is not on a grid, or nothing is selected, the exception
					// is logged and no highlight is drawn.
					GridView gridview = (GridView) getCurrentFocus();
					RelativeLayout selected = (RelativeLayout) gridview.getSelectedView();
					RelativeLayout child = (RelativeLayout) selected.getChildAt(0);
					CustomFloatView.getCustomFloatView(mContext).setFloatView(child);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case view_stop:
				CustomFloatView.getCustomFloatView(mContext);
				CustomFloatView.removeFloatView();
				break;
			}
		}

	};

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_imageview_service_clean:
			// After a removal, i is set to -1 so the loop restarts at index 0, because later
			// entries have shifted down. For example, [A state 0, B state 1, C state 0] removes A,
			// rescans and skips B, removes C at index 1, rescans B and stops, leaving [B].
			for (int i = 0; i < list.size(); i++) {

				MyRunningServiceInfo ms = list.get(i);
				int state = ms.getState();

				if (state == 0) {
					Intent stopIntent = new Intent();
					ComponentName serviceCMP = new ComponentName(ms.getPackageName(), ms.getServiceName());
					stopIntent.setComponent(serviceCMP);

					ServiceManager manager = new ServiceManager();
					manager.stopRunningService(mContext, stopIntent);
					list.remove(i);
					i = -1;
				}
			}
			// Rebuilding renumbers the remaining entries, so B above gets id 0 before any further
			// callBack.
			refresh();
			break;
		}

	}

	@Override
	public void callBack(Object obj) {
		// Only the state is copied from the fragment's item onto the entry with the same id, and
		// the update is dropped when the list is empty.
		MyRunningServiceInfo ms = (MyRunningServiceInfo) obj;
		int id = ms.getId();
		int state = ms.getState();
		if (list != null && list.size() > 0) {
			MyRunningServiceInfo m = list.get(id);
			m.setState(state);
		}
		Log.d(TAG, "========回调:修改原始数据======" + ms.getAppName() + "===状态:" + state);

	}
}
