/*
 * Shows running apps, handed in through the launching Intent with their total memory, as pages of
 * grid fragments, and kills the ones marked for cleaning. refresh numbers each MemoryInfo by its
 * list index, splits the list into pages of GRIDVIEW_NUM entries and puts one FragmentGridView per
 * page into the ViewPager. Fragments report state changes through callBack, which writes the state
 * onto the entry with that index in the shared list. The clean button kills marked packages,
 * subtracts their memory, removes them, rebuilds the pages and posts update_title to refresh the
 * header.
 */
package com.prirofen.tuzihelper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.tuzihelper.adapter.MainFragmentPagerAdapter;
import com.prirofen.tuzihelper.listener.ActivityViewPagerChangerListener;
import com.prirofen.tuzihelper.module.MemoryInfo;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;
import com.prirofen.tuzihelper.util.ViewPagerUtil;
import com.prirofen.tuzihelper.view.CustomFloatView;
import com.prirofen.tuzihelper.view.CustomViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityMemory extends FragmentActivity implements
		View.OnClickListener, FragmentGridView.UpdateDataCallBack{

	private static final String TAG = "ActivityMemory";
	/**
	 * Message codes for _handler; view_start and view_stop are handed to the page-change listener
	 * in refresh.
	 */
	private static final int update_title = 10001;
	private static final int view_start = 10002;
	private static final int view_stop = 10003;
	private static final int GRIDVIEW_NUM = 10;
	/**
	 * Total memory of the listed entries, read from the Intent with 0 as default and lowered as
	 * entries are killed.
	 */
	private long memorySize = 0;
	private List<Fragment> fragmentList = null;
	private ImageView imageview_clean = null;
	private CustomViewPager mViewPager;
	private List<MemoryInfo> list;
	static final public String FRAGMENT_BUNDLE_KEY = "memory";
	private TextView memory_title = null;
	private Context mContext;
	private ActivityManager mActivityManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("--", getClass().getSimpleName());
		mContext = this;
		memorySize = this.getIntent().getLongExtra("memorySize", 0);
		list = (List<MemoryInfo>) this.getIntent().getSerializableExtra("list");
		// A missing list becomes an empty one, so refresh and the title can call list.size safely.
		if (list == null) {
			list = new ArrayList<MemoryInfo>();
		}
		setContentView(R.layout.layout_optimize_memory);
		mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		fragmentList = new ArrayList<Fragment>();
		mViewPager = (CustomViewPager) findViewById(R.id.viewpager_memory);
		imageview_clean = (ImageView) findViewById(R.id.id_imageview_memory_clean);
		memory_title = (TextView) findViewById(R.id.id_text_memory_title);
		imageview_clean.setOnClickListener(this);

		// When the clean button gains focus, the floating highlight over the grid is removed.
		imageview_clean.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					CustomFloatView.getCustomFloatView(mContext);
					CustomFloatView.removeFloatView();
				}
			}
		});

		refresh();
		Map<String, Object> map = PrirofenHelperUtil.formatFileSize(this,
				memorySize, true);
		// The title gets the entry count and the formatted size built from the size and suffix
		// entries of the returned map.
		String clean = this.getResources().getString(R.string.text_memory_title,list.size()+"" ,map.get("size").toString() + map.get("suffix"));
		memory_title.setText(clean);
	}

	private Handler _handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case update_title:
				Map<String, Object> map = PrirofenHelperUtil.formatFileSize(
						mContext, memorySize, true);
				String clean = ActivityMemory.this.getResources().getString(
						R.string.text_memory_title, list.size()+"", map.get("size").toString()
								+ map.get("suffix"));
				memory_title.setText(clean);
				break;
			case view_start:
				try {
					// Places the floating view over the first child of the selected grid cell; if
					// focus is not on a GridView or nothing is selected, the cast or call throws
					// and the exception is only printed.
					GridView gridview = (GridView) getCurrentFocus();
					RelativeLayout selected = (RelativeLayout) gridview.getSelectedView();
					RelativeLayout child = (RelativeLayout) selected.getChildAt(0);
					CustomFloatView mCustomFloatView = CustomFloatView.getCustomFloatView(mContext);
					mCustomFloatView.setFloatView(child);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case view_stop:
				CustomFloatView.getCustomFloatView(mContext);
				CustomFloatView.removeFloatView();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Logs the focused view on each key press, then passes the event on unchanged.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			default:
				View rootView = getWindow().getDecorView();
				Log.v("focus", "rootview:" + rootView.findFocus());
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟分析onResume方法
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 友盟分析 onPause方法
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_imageview_memory_clean:
			// After a removal i is set to -1 so the loop restarts at index 0, or the entry shifted
			// into slot i would be skipped. Example: states 0,1,0 kill the first, restart on 1,0,
			// kill the second and leave one entry.
			for (int i = 0; i < list.size(); i++) {
				MemoryInfo m = list.get(i);
				System.out.println(m.getAppname() + "   |   " + m.getState()
						+ "   |  " + m.getId() + "   =" + i);
				// State 0 marks an entry to kill; its size is taken off memorySize.
				if (m.getState() == 0) {

					System.out.println("名称:" + m.getAppname());

					mActivityManager.killBackgroundProcesses(m
							.getPackagename());
					Log.d(TAG, "结束进程" + m.getAppname());
					memorySize -= m.getMemorysize();
					list.remove(i);
					// 删除后从头重新遍历
					i = -1;
				}
			}
			// refresh must follow the removals so each id matches the new index that callBack
			// relies on.
			refresh();
			_handler.sendEmptyMessage(update_title);
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新GridView，使用Fragment以ViewPager的方式显示
	 */
	public void refresh() {
		if (list != null) {
			int length = list.size();
		}
		// Each id becomes the entry's current index; callBack uses it to find the entry in list.
		for (int i = 0; list != null && i < list.size(); i++) {
			MemoryInfo dp = list.get(i);
			dp.setId(i);
			Log.d(TAG, "运行进程:" + dp.getAppname());
		}
		int count = ViewPagerUtil.getViewPagerPage(list, GRIDVIEW_NUM);
		fragmentList.clear();
		// Pages are requested by 1-based page number.
		for (int i = 0; i < count && count > 0; i++) {
			List<MemoryInfo> l = (List<MemoryInfo>) ViewPagerUtil.getFragmentList(list,
					i + 1, GRIDVIEW_NUM);
			Fragment fMemory = FragmentGridView.newInstance(FRAGMENT_BUNDLE_KEY, l);
			fragmentList.add(fMemory);
		}

		// Old page views are cleared and a new adapter is set each time, so each call rebuilds
		// every page from the current list.
		mViewPager.removeAllViews();
		mViewPager.setScrollDurationFactor(3.0);// 滑动速度
		if (fragmentList != null && fragmentList.size() > 0) {
			mViewPager.setAdapter(new MainFragmentPagerAdapter(
					getSupportFragmentManager(), fragmentList));
		} else {
			mViewPager.setAdapter(new MainFragmentPagerAdapter(
					getSupportFragmentManager(), null));
		}

		mViewPager.setOnPageChangeListener(new ActivityViewPagerChangerListener(mContext,
				_handler, view_start, view_stop));
		// Each rebuild returns to the first page.
		mViewPager.setCurrentItem(0);
	}
	
	/*
	 * 回调接口，可把当前Fragment的中的数据返回到外部
	 */
	@Override
	public void callBack(Object obj) {
		// The id must be a valid index into list as set by the last refresh; the fragment's state
		// replaces that entry's state, which onClick later checks for 0.
		MemoryInfo mi = (MemoryInfo) obj;
		int id = mi.getId();
		int state = mi.getState();
		if(list!=null && list.size()>0){
			MemoryInfo m = list.get(id);
			m.setState(state);
		}
		Log.d("ActivityMemory", "========回调:修改原始数据======"+mi.getAppname()+"===状态:"+state);
	}
}
