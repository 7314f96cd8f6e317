/*
 * Shows a paged grid of recommended apps that are loaded in the background. onCreate sizes the
 * title and pager views, then starts a thread that fetches the list through PrirofenHelperDao and
 * reports success or an empty result to _handler as a message, so all view changes run on the
 * handler's thread. On success, refresh splits the list into pages of GRIDVIEW_NUM items with one
 * FragmentAppGridView per page. It also installs a pager listener that sends show_floatview and
 * remove_floatview back to the same handler to draw or clear the floating highlight.
 */
package com.prirofen.tuzihelper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.tuzihelper.adapter.MainFragmentPagerAdapter;
import com.prirofen.tuzihelper.api.PrirofenHelperDao;
import com.prirofen.tuzihelper.listener.ActivityViewPagerChangerListener;
import com.prirofen.tuzihelper.module.AppInfo;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.prirofen.tuzihelper.util.ViewPagerUtil;
import com.prirofen.tuzihelper.view.CustomFloatView;
import com.prirofen.tuzihelper.view.CustomProgressBar;
import com.prirofen.tuzihelper.view.CustomViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecommendApp extends FragmentActivity implements	FragmentAppGridView.UpdateDataCallBack {

	private final String TAG = "ActivityRecommendApp";
	/**
	 * These message codes share one switch with Update_data, Update_data_error and page_item, so
	 * all five values must stay distinct.
	 */
	public static final int remove_floatview = 10003;
	public static final int show_floatview = 10002;

	private List<Fragment> fragmentList = null;
	private CustomViewPager mViewPager;
	private CustomProgressBar mProgressBar;
	private ImageView arrow_left, arrow_right;
	private static final int GRIDVIEW_NUM = 10;
	private TextView mRecommendTitle;
	private Context mContext;
	public static final String FRAGMENT_BUNDLE_KEY = "recommend";
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction = null;
	private List<AppInfo> list;
	private static final int page_item = 10009;
	private final int Update_data = 10001;
	private static final int Update_data_error = 10004;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("--", this.getClass().getSimpleName());
		setContentView(R.layout.layout_appmanager_recommend);
		mContext = ActivityRecommendApp.this;

		LayoutParamsUtil mParams = new LayoutParamsUtil(mContext);

		fragmentList = new ArrayList<Fragment>();
		mViewPager = (CustomViewPager) findViewById(R.id.viewpager_recommend);
		mProgressBar = (CustomProgressBar) findViewById(R.id.remommend_progressbar);
		arrow_left = (ImageView) findViewById(R.id.recommend_arrow_left);
		arrow_right = (ImageView) findViewById(R.id.recommend_arrow_right);

		RelativeLayout recommend_layout = (RelativeLayout) findViewById(R.id.id_rela_recommend);
		TextView textview_title = (TextView) findViewById(R.id.id_textview_title_1);
		mRecommendTitle = (TextView) findViewById(R.id.id_textview_recommend_title);

		mViewPager.setScrollDurationFactor(10.0);
		mViewPager.setOffscreenPageLimit(10);
		mViewPager.setCurrentItem(0);
		mFragmentManager = getSupportFragmentManager();
		mFragmentTransaction = mFragmentManager.beginTransaction();

		ImageView arrow_icon = (ImageView) findViewById(R.id.id_recommend_arrow);
		mParams.setTitle(recommend_layout, textview_title, mRecommendTitle,	arrow_icon);

		mParams.setCustomViewPager(mViewPager, arrow_left, arrow_right);

		// 后台加载推荐应用列表
		new Thread(new Runnable() {

			@Override
			public void run() {
				// This runs off the main thread and writes list; refresh reads it only after the
				// Update_data message arrives.
				list = PrirofenHelperDao.getCategoryInfo();
				if (list != null && list.size() > 0) {
					_handler.sendEmptyMessage(Update_data);
				} else {
					_handler.sendEmptyMessage(Update_data_error);
				}
			}
		}).start();

	}

	public void refresh() {
		int pages = 0;
		if (list != null) {
			list.size();
		}
		// ViewPagerUtil derives the page count from the list and the page size of 10. Each page's
		// slice is then requested as page i + 1, so the loop index is zero based while the util
		// call is one based.
		pages = ViewPagerUtil.getViewPagerPage(list, GRIDVIEW_NUM);
		fragmentList.clear();
		for (int i = 0; i < pages && pages > 0; i++) {
			List<AppInfo> l = (List<AppInfo>) ViewPagerUtil.getFragmentList(list, i + 1,GRIDVIEW_NUM);
			Fragment fragment = FragmentAppGridView.newInstance(FRAGMENT_BUNDLE_KEY, l, i);
			fragmentList.add(fragment);
			mFragmentTransaction.add(fragment, i + "");
		}

		if (mViewPager != null && mFragmentManager != null) {
			mViewPager.removeAllViews();
			// With no pages the adapter gets a null list rather than an empty one.
			if (fragmentList != null && fragmentList.size() > 0) {
				mViewPager.setAdapter(new MainFragmentPagerAdapter(
						getSupportFragmentManager(), fragmentList));
			} else {
				mViewPager.setAdapter(new MainFragmentPagerAdapter(
						getSupportFragmentManager(), null));
			}

			mViewPager
					.setOnPageChangeListener(new ActivityViewPagerChangerListener(
							mContext, _handler, show_floatview,
							remove_floatview));
		}
		// The right arrow is turned on only when a second page exists to move to.
		if (pages > 1) {
			arrow_right.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The handler is created as a field, so it binds to the looper of the thread constructing the
	 * activity, and the worker thread's messages are handled there.
	 */
	private Handler _handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Update_data:
				mProgressBar.setVisibility(View.GONE);
				refresh();
				break;
			case show_floatview:
				try {
					// The highlight targets the first child of the selected cell in whichever
					// GridView holds focus. If focus is elsewhere or nothing is selected, the cast
					// or null access throws and is only logged, so no highlight is drawn.
					GridView gridview = (GridView) getCurrentFocus();
					RelativeLayout selected = (RelativeLayout) gridview
							.getSelectedView();
					RelativeLayout child = (RelativeLayout) selected.getChildAt(0);
					CustomFloatView.getCustomFloatView(mContext).setFloatView(
							child);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case remove_floatview:
				CustomFloatView.getCustomFloatView(mContext);
				CustomFloatView.removeFloatView();
				break;
			case page_item:
				// The arrows are set by comparing the page index with the pager's child count.
				// With 3 children, page 0 hides the left arrow, page 1 shows both, and page 2
				// hides the right arrow. With 1 child, page 0 hits the last-page branch first, so
				// left shows and right hides.
				int page_id = (Integer) msg.obj;
				int pages = mViewPager.getChildCount();
				if (page_id > 0 && page_id < pages - 1) {
					arrow_left.setVisibility(View.VISIBLE);
					arrow_right.setVisibility(View.VISIBLE);
				} else {
					if (page_id == pages - 1) {
						arrow_left.setVisibility(View.VISIBLE);
						arrow_right.setVisibility(View.INVISIBLE);
					} else if (page_id == 0) {
						arrow_left.setVisibility(View.INVISIBLE);
						arrow_right.setVisibility(View.VISIBLE);
					}
				}
				break;
			case Update_data_error:
				// On a failed or empty load the spinner still goes away, and the title reports
				// that there is no data.
				mProgressBar.setVisibility(View.GONE);
				mRecommendTitle.setText(mContext.getResources().getString(
						R.string.have_no_data));
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Required by FragmentAppGridView.UpdateDataCallBack, and does nothing here.
	 */
	@Override
	public void callBack(Object obj) {

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

}
