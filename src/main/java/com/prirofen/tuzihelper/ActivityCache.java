/*
 * Shows the cache entries passed in the launching Intent as pages of grid fragments in a view
 * pager, with a title giving the entry count and total size. Each fragment reports changes to an
 * entry's state through callBack, which writes that state onto the entry in the shared list, using
 * the id that refresh set to the entry's index. The clean button removes every entry whose state
 * is 0, takes its size off cacheSize, runs CacheManager.getDataCache, rebuilds the pages and posts
 * update_title so the handler redraws the title. The page-change listener is given the view_start
 * and view_stop codes, and the handler answers these by showing or removing a floating highlight.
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
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.tuzihelper.adapter.MainFragmentPagerAdapter;
import com.prirofen.tuzihelper.listener.ActivityViewPagerChangerListener;
import com.prirofen.tuzihelper.manager.CacheManager;
import com.prirofen.tuzihelper.module.MemoryInfo;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;
import com.prirofen.tuzihelper.util.ViewPagerUtil;
import com.prirofen.tuzihelper.view.CustomFloatView;
import com.prirofen.tuzihelper.view.CustomViewPager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityCache extends FragmentActivity implements View.OnClickListener, FragmentGridView.UpdateDataCallBack
{
	/**
	 * Key passed with each page's entries to FragmentGridView.newInstance in refresh.
	 */
	public final static String FRAGMENT_BUNDLE_KEY = "cache";
	/**
	 * What codes _handler switches on; update_title is posted after cleaning, and the other two
	 * are given to the page-change listener.
	 */
	private final static int update_title = 10001;
	private final static int view_start = 10002;
	private final static int view_stop = 10003;
	
	private static final String TAG = "ActivityCache";
	private Context mContext;
	private CustomViewPager mViewPager;
	private ImageView imageview_clean;
	private TextView cache_title;
	private ActivityManager mActivityManager = null;
	/**
	 * Total shown in the title, passed to PrirofenHelperUtil.formatFileSize, which splits it into
	 * a size and a suffix.
	 */
	private long cacheSize = 0;
	
	/**
	 * GridView显示数据源
	 */
	private List<MemoryInfo> list = null;
	
	/**
	 * Holds one FragmentGridView per page and is rebuilt on every refresh.
	 */
	private List<Fragment> fragmentList = null;

	/**
	 * Number of entries on each grid page; ViewPagerUtil uses it both to count pages and to cut
	 * out each page's slice.
	 */
	private final static int GRIDVIEW_NUM = 10;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = ActivityCache.this;

		// The total arrives from the caller and is shown in the title. Cleaning takes the sizes of
		// removed items off it.
		cacheSize = getIntent().getLongExtra("cacheSizes", 0);
		list = (List<MemoryInfo>) getIntent().getSerializableExtra("list");
		// A missing "list" extra becomes an empty list, so the title code and paging code below
		// can call list.size() without a null check.
		if (list == null) {
			list = new ArrayList<MemoryInfo>();
		}
		setContentView(R.layout.layout_optimize_cache);
		mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

		fragmentList = new ArrayList<Fragment>();
		mViewPager = (CustomViewPager) findViewById(R.id.viewpager_cache);
		imageview_clean = (ImageView) findViewById(R.id.id_imageview_cache_clean);
		cache_title = (TextView) findViewById(R.id.id_text_cache_title);
		// Must come after the findViewById calls, because refresh uses mViewPager.
		refresh();
		Map<String, Object> map = PrirofenHelperUtil.formatFileSize(this, cacheSize,true);
		String content = getResources().getString(R.string.text_memory_title, list.size() + "", map.get("size").toString() + map.get("suffix"));
		cache_title.setText(content);
		imageview_clean.setOnClickListener(this);

		// When the clean button gains focus, the floating highlight left over from the grid is
		// removed.
		imageview_clean.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					CustomFloatView.getCustomFloatView(mContext);
					CustomFloatView
							.removeFloatView();
				}
			}
		});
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

	/**
	 * Sets each entry's id to its current index, builds one fragment per page and resets the pager
	 * to the first page. callBack uses these ids to index list, so refresh must follow any removal
	 * from list before further callbacks arrive.
	 */
	private void refresh()
	{
		if (list != null)
		{
			int size = list.size();
		}

		for (int i = 0; list != null && i < list.size(); i++)
		{

			MemoryInfo m = list.get(i);
			m.setId(i);
			Log.d(TAG,"缓存项:"+m.getAppname());
		}
		// 页数
		int count = ViewPagerUtil.getViewPagerPage(list, GRIDVIEW_NUM);

		// Clearing first stops old pages from staying behind when the list has shrunk.
		fragmentList.clear();

		for (int i = 0; i < count && count > 0; i++)
		{
			List<MemoryInfo> li = (List<MemoryInfo>) ViewPagerUtil.getFragmentList(list, i + 1, GRIDVIEW_NUM);
			Fragment fMemory = FragmentGridView.newInstance(ActivityCache.FRAGMENT_BUNDLE_KEY, li);
			fragmentList.add(fMemory);
		}
		
		mViewPager.removeAllViews();
		mViewPager.setScrollDurationFactor(3);
		if (fragmentList != null && fragmentList.size() > 0)
		{
			mViewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		}
		else
		{
			// With no entries the adapter is given null, not an empty list.
			mViewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), null));
		}
		// The listener gets _handler and the view_start and view_stop codes, which the handler
		// answers by showing or removing the floating highlight.
		mViewPager.setOnPageChangeListener(new ActivityViewPagerChangerListener(mContext, _handler, view_start, view_stop));
		mViewPager.setCurrentItem(0);
	}

	/**
	 * Finds the entry by the id refresh gave it and copies the fragment's state onto it, so
	 * onClick sees the current state of every entry; for example, an item with id 12 updates
	 * list.get(12).
	 */
	@Override
	public void callBack(Object obj)
	{
		MemoryInfo mi = (MemoryInfo) obj;
		int id = mi.getId();
		int state = mi.getState();
		// 修改原始数据
		if(list!=null && list.size()>0){
			MemoryInfo m = list.get(id);
				m.setState(state);
		}
		Log.d(TAG, "========回调:修改原始数据======" + mi.getAppname() + "===状态:" + state);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.id_imageview_cache_clean:
					for (int i = 0; i < list.size(); i++)
					{
						MemoryInfo m = list.get(i);
						System.out.println(m.getAppname() + "   |   " + m.getState() + "   |  " + m.getId() + "   =" + i);
						// Items with state 0 are removed and their size is taken off cacheSize.
						if (m.getState() == 0)
						{
							System.out.println("名称:" + m.getAppname());
							cacheSize -= m.getMemorysize();
							list.remove(i);
							// Removing an entry shifts the later ones left, so the scan restarts
							// at index 0 (i++ turns -1 into 0). For states [0,1,0]: index 0 is
							// removed, giving [1,0]; the rescan removes index 1, leaving [1].
							i = -1;
						}
					}
					Toast.makeText(this, "一键清理", Toast.LENGTH_SHORT).show();
				
					try
					{
						// Runs however many entries were removed; the reflection exceptions it can
						// throw are printed, and the screen still refreshes.
						final CacheManager cacheManager = new CacheManager();
						cacheManager.getDataCache(mContext);
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					}
					catch (NoSuchMethodException e)
					{
						e.printStackTrace();
					}
					catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
					catch (InvocationTargetException e)
					{
						e.printStackTrace();
					}
					// Renumbers the ids for the shorter list and rebuilds the pages before the
					// queued title update runs.
					refresh();
					_handler.sendEmptyMessage(update_title);
				break;
				default:
					break;
		}

	}
	/**
	 * Created during activity construction, so its messages run on the main thread and can touch
	 * the views.
	 */
	private Handler _handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
				case update_title:
					Map<String, Object> map = PrirofenHelperUtil.formatFileSize(mContext, cacheSize,true);
					String content = getResources().getString(R.string.text_memory_title, list.size() + "", map.get("size").toString() + map.get("suffix"));
					cache_title.setText(content);
					break;
				case view_start:
					try {
						// Assumes the focused view is a GridView whose selected item is a
						// RelativeLayout with a RelativeLayout as its first child; a null focus or
						// a different layout throws, and the catch below only prints the error.
						GridView gridview = (GridView) ActivityCache.this.getCurrentFocus();
						RelativeLayout child = (RelativeLayout) ((RelativeLayout) gridview
								.getSelectedView()).getChildAt(0);
						
						CustomFloatView.getCustomFloatView(mContext)
						.setFloatView(child);
					} catch (Exception e) {
						e.printStackTrace();
					}
				
					break;
				case view_stop:
					CustomFloatView.getCustomFloatView(mContext)
							.removeFloatView();
					break;
				default:
					break;
			}
		}
	};
	
}
