/*
 * Screen that scans memory and cache, then cleans both when the button is pressed. On the first
 * window focus, the running-process list is gathered on a background thread by a MemoryManager
 * that is given this activity as its callback, and the cache total is queried through a
 * CacheManager that is given _handler. Each result is posted to _handler, which adds rows to the
 * two lists and advances the progress bar. After two Update_bar messages it swaps the lists for
 * the summary views. The first button press kills the listed background processes and clears cache
 * data; any later press closes the screen.
 */
package com.prirofen.tuzihelper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.tuzihelper.adapter.OptimizeAdapter;
import com.prirofen.tuzihelper.manager.CacheManager;
import com.prirofen.tuzihelper.manager.MemoryManager;
import com.prirofen.tuzihelper.module.MemoryInfo;
import com.prirofen.tuzihelper.util.DimensionsComputer;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

/**
 * 10001 用来返回内存信息
 * 10002 用来返回缓存信息
 * 10003 用来更新进度条
 * 10004 用来更新内存Textview显示
 * 10005 用来更新缓存Textview显示
 *
 */
public class ActivityOptimize extends Activity implements View.OnClickListener ,MemoryManager.UpdaeMemoryCallBack{
	/**当前Activity的TAG*/
	private final String TAG = "ActivityOptimize";
	/**Context*/
	private Context mContext;
	/**一键清理按钮*/
	private Button mButtonOnekey;
	/**点击tag*/
	private boolean onClickTag = true;
	/**总进度条*/
	private ProgressBar mProgressBar;
	/**进度条count*/
	private int progressbar_count = 10;
	/**扫描的图片View*/
	private ImageView mProgressImageView;
	/**进度条线性布局容器*/
	private LinearLayout mLinearLayout_progressbar;
	/**进度条标题*/
	private TextView mProgressTitle;
	/**进度条副标题*/
	private TextView mProgressTitleLittle;
	/**RelativeLayout 内存布局*/
	private RelativeLayout mMemoryLayout;
	/**已清理内存（标题）*/
	private TextView mMemoryLayoutTitle;
	/**清理内存百分比比例(内容)*/
	private TextView mMemoryContent;
	/**内存ListView*/
	private ListView mListViewMemory;
	/**缓存布局*/
	private RelativeLayout mCacheLayout;
	/**已清理缓存（标题）*/
	private TextView mCacheLayoutTitle;
	/**缓存大小(内容)*/
	private TextView mCacheContent;
	/**缓存ListView*/
	private ListView mListViewCache;
	/**ListView对应Adapter*/
	private OptimizeAdapter mAdapter;
	/**AdapterCache*/
	private OptimizeAdapter mAdapter_Cache;
	/**清楚垃圾title*/
	private TextView mCacheDust;
	/**已完成的扫描流程数（内存和缓存）*/
	public int bar_count = 0; 
	/**扫描是否已开始*/
	private boolean scanStarted = false;
	/**内存集合*/
	private List<MemoryInfo> detailList;
	/**内存集合大小*/
	private Map<String,Object> mapMemory;
	/**
	 * Total-memory map from getTotalMemory; its "long" entry is the divisor in
	 * setMemoryContentTextView.
	 */
	private Map<String,Object> mapTotal;
	/**标题按钮*/
	private RelativeLayout onekey_title_lauout;
	/**一键优化设置标题*/
	private TextView onekey_goodset,onekey_title;
	/**标题返回图标*/
	private ImageView onekey_title_icon;
	/**获取缓存集合*/
	private List<MemoryInfo> cachelist;
	/**背景*/
	private ImageView bg_wifi;
	/**中间的view*/
	private RelativeLayout center_layout;
	
	/**内存和缓存布局*/
	private RelativeLayout  memory_layout,cache_layout;
	
	private TextView memory_title,cache_layout_title;
	
	private TextView memory_low;
	
	/**内存列表显示，从10001到10003**/
	private final int Update_list_memory = 10001;
	/**
	 * Public, unlike the memory code, so code given _handler, such as CacheManager, can post it.
	 */
	public static final int Update_list_cache = 10002;
	public static final int  Update_bar = 10003;
	private static final int Update_textView_memory = 10004;
	private static final int Update_textView_cache = 10005;
	
	/**
	 * Looks up and sizes every view through LayoutParamsUtil, builds the progress bar for the
	 * screen width, and attaches one adapter to each list; no scan starts here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("--", this.getClass().getSimpleName());
		setContentView(R.layout.activity_optimize);
		mContext = this;
		LayoutParamsUtil mLayoutParams = new LayoutParamsUtil(mContext);
		mButtonOnekey = (Button) findViewById(R.id.id_button_onkey);
		onekey_title_lauout = (RelativeLayout) findViewById(R.id.id_optimize_layout);
		onekey_goodset = (TextView) findViewById(R.id.id_onekeygood_set);
		onekey_title = (TextView) findViewById(R.id.id_onekey_title);
		onekey_title_icon = (ImageView) findViewById(R.id.id_onekey_title_icon);
		mLayoutParams.setTitle(onekey_title_lauout, onekey_goodset, onekey_title, onekey_title_icon);
		bg_wifi = (ImageView) findViewById(R.id.id_onekey_bg_wifi);
		center_layout = (RelativeLayout) findViewById(R.id.id_onekey_center_layout);
		mLayoutParams.setBlackGround(bg_wifi, center_layout);
		mLayoutParams.setButton(mButtonOnekey);
		mProgressImageView = (ImageView) findViewById(R.id.id_image_test_saomiao);
		mLinearLayout_progressbar = (LinearLayout) findViewById(R.id.progressbar_linearlayout);
		// Screens narrower than 1300 px, for example 1280, use the 720 progress bar layout; wider
		// ones use the 1080 layout.
		if(DimensionsComputer.getInstance().getScreenWidth() < 1300){
			mProgressBar = (ProgressBar) LayoutInflater.from(this).inflate(R.layout.progressbar_saomiao_720, null);
		}else{
			mProgressBar = (ProgressBar) LayoutInflater.from(this).inflate(R.layout.progressbar_saomiao_1080, null);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The dimension resources are passed through DimensionsComputer before becoming the bar's
		// size.
		lp.width = DimensionsComputer.getInstance().getWidth((int) getResources().getDimension(R.dimen.progressbar_width));
		lp.height = DimensionsComputer.getInstance().getHeight((int) getResources().getDimension(R.dimen.progressbar_height));
		mLinearLayout_progressbar.addView(mProgressBar, lp);
		// The bar starts at the initial 10, so it shows some progress before any scan result
		// arrives.
		mProgressBar.setProgress(progressbar_count);
		mProgressTitle = (TextView) findViewById(R.id.id_textveiw_saomiao_title);
		mProgressTitleLittle = (TextView) findViewById(R.id.id_textveiw_saomiao_title_little);
		mLayoutParams.setOneKeyUpView(mProgressImageView, mProgressTitle, mProgressTitleLittle);
		mMemoryLayout = (RelativeLayout) findViewById(R.id.id_memory_layout);
		mMemoryLayoutTitle = (TextView) findViewById(R.id.id_memory_have);
		mMemoryContent = (TextView) findViewById(R.id.id_memory_number);
		mListViewMemory = (ListView) findViewById(R.id.id_listview_memory);
		
		memory_layout = (RelativeLayout) findViewById(R.id.id_rela_optimeize_memorry);
		memory_title = (TextView) findViewById(R.id.id_textview_memory_title);
		memory_low = (TextView) findViewById(R.id.id_meomry_low);
		mLayoutParams.setOneKeyMemory(memory_layout, mMemoryLayoutTitle, mMemoryContent, mListViewMemory,mMemoryLayout,memory_title,memory_low);
		//缓存layout
		cache_layout = (RelativeLayout) findViewById(R.id.id_cache_layout);
		cache_layout_title = (TextView) findViewById(R.id.id_textview_cache_title);
		
		mCacheLayout = (RelativeLayout) findViewById(R.id.id_dust_layout);
		mCacheLayoutTitle = (TextView) findViewById(R.id.id_dust_have);
		mCacheContent = (TextView) findViewById(R.id.id_dust_number);
		mCacheDust = (TextView) findViewById(R.id.dust);
		mListViewCache = (ListView) findViewById(R.id.id_listview_cache);
		mLayoutParams.setOneKeyDustView(cache_layout,cache_layout_title,mCacheLayout, mCacheLayoutTitle, mCacheContent, mCacheDust, mListViewCache);
		// The root check is only logged; nothing below depends on it.
		boolean isRoot =  PrirofenHelperUtil.isRootSystem();
		Log.d("321", "是否root~~~~~~~~~~"+isRoot);
		mButtonOnekey.setOnClickListener(this);
		// Each list has its own adapter, so memory rows and cache rows never mix.
		mAdapter = new OptimizeAdapter(mContext);
		mAdapter_Cache = new OptimizeAdapter(mContext);
		mListViewMemory.setAdapter(mAdapter);
		mListViewCache.setAdapter(mAdapter_Cache);
		mListViewMemory.setItemsCanFocus(false);
		mListViewCache.setItemsCanFocus(false);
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
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);
		// The scans start on the first focus gain only; the completion branch fires when bar_count
		// reaches exactly 2.
		if(hasFocus && !scanStarted){
			// This is set before the scans start, so a later focus regain cannot launch second
			// scans and push bar_count past 2.
			scanStarted = true;
			Log.d(TAG, "onWindowFocusChanged()---->>>>");
			/**启动内存信息集合线程**/
			startMemoryRunnable();
			/**启动缓存信息集合线程**/
			startCacheRunnable();
		}
	}
	/**开启内存集合项目集合线程**/
	public void startMemoryRunnable(){
		/**集合线程**/
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// This runs off the main thread and only assigns detailList; any UI update from
				// this scan has to come through memoryCallBack, which posts to _handler.
				getMemoryTable();
			}
		}).start();
		
	}
	/**内存table appname**/
	private void getMemoryTable(){
		/**获取内存信息**/
		detailList = new MemoryManager(this).getRunningProces(mContext);
	}
	/**开启缓存集合项目集合线程**/
	public void startCacheRunnable(){
				/**获取存储集合**/
				new CacheManager(_handler).queryToatalCache(mContext, new CacheManager.QueryTotalCacheCallBack() {
					
					@Override
					public void getTotalCache(List<MemoryInfo> list, long cacheSize) {
						// formatFileSize gives a map whose "size" and "suffix" entries are joined
						// below into the shown text.
						Map<String,Object> map = PrirofenHelperUtil.formatFileSize(mContext, cacheSize, true);
						Log.e(TAG,"缓存大小:"+map.get("size").toString());
						Log.e(TAG,"当前缓存数量:"+list.size());
						cachelist = list;
						/**整个缓存结束**/
						_handler.sendEmptyMessage(Update_bar);
						String suffix = map.get("suffix").toString();
						String size = map.get("size").toString();
						Message msg = new Message();
						Bundle data = new Bundle();
						
						// The Update_textView_cache case reads this text back under the key
						// "data".
						data.putString("data", new StringBuilder().append(size).append(suffix).toString());
						msg.setData(data);
						msg.what = Update_textView_cache;
						_handler.sendMessage(msg);
					}
				});
	}
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there; both scans hand their results here because views may only be
	 * touched on that thread.
	 */
	private Handler _handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Update_list_cache:
				MemoryInfo cache = new MemoryInfo();
				cache.setAppname(msg.getData().getString("appname"));
				cache.setMemorysize(msg.getData().getLong("memorysize"));
				cache.setPackagename(msg.getData().getString("packagename"));
				// Each row carries the share of progress it adds. The sum is truncated: for
				// example, 12 + 3.6 gives 15.
				float num = msg.getData().getFloat("count");
				mAdapter_Cache.addMemoryList(cache);
				mAdapter_Cache.notifyDataSetChanged();
				progressbar_count = (int) (progressbar_count+num);
				// Values of 98 or more are not shown, which leaves the last stretch for the
				// Update_bar completion that sets 100; the count itself still grows.
				if(progressbar_count<98){
					mProgressBar.setProgress(progressbar_count);
				}
				
				break;
			case Update_bar:
				bar_count += 1;
				// The summary appears on exactly the second completion: one comes from
				// memoryCallBack(), one from the cache query. A later message would not match.
				if(bar_count==2){
					progressbar_count = 100;
					mProgressBar.setProgress(progressbar_count);
					mListViewMemory.setVisibility(View.GONE);
					mListViewCache.setVisibility(View.GONE);
					mMemoryLayout.setVisibility(View.VISIBLE);
					mCacheLayout.setVisibility(View.VISIBLE);
					mButtonOnekey.setVisibility(View.VISIBLE);
					mButtonOnekey.requestFocus();
					mButtonOnekey.setFocusable(true);
					// The low-memory check chooses between the snail and slow-running banner and
					// the rocket and good-state banner.
					boolean flag_low = new MemoryManager().getLowMemmory(mContext);
					if(flag_low){
						mProgressImageView.setBackgroundResource(R.drawable.icon_snail);
						mProgressTitle.setText(getValuesText(R.string.run_slowly));
						mProgressTitleLittle.setVisibility(View.VISIBLE);
						mProgressTitleLittle.setText(getValuesText(R.string.run_up));
					}else{
						mProgressImageView.setBackgroundResource(R.drawable.icon_rocket);
						mProgressTitle.setText(getValuesText(R.string.state_good));
						mProgressTitleLittle.setVisibility(View.VISIBLE);
						mProgressTitleLittle.setText(getValuesText(R.string.up_performance));
					}
				}
				
				break;
			case Update_list_memory:
				MemoryInfo m = new MemoryInfo();
				m.setAppname(msg.getData().getString("appname"));
				m.setMemorysize(msg.getData().getLong("memorysize"));
				m.setPackagename(msg.getData().getString("packagename"));
				mAdapter.addMemoryList(m);
				mAdapter.notifyDataSetChanged();
				// This works the same way as the cache case: count is added, then truncated, and
				// progress is shown only below 98.
				float count = msg.getData().getFloat("count");
				progressbar_count = (int) (progressbar_count+count);
				if(progressbar_count<98){
					mProgressBar.setProgress(progressbar_count);
				}
				
				break;
			case Update_textView_memory:
				setMemoryContentTextView();
				break;
			case Update_textView_cache:
				mCacheContent.setText(msg.getData().getString("data"));
			default:
				break;
			}
		};
	};
	/**
	 * onClickTag makes the button two-stage: the first press cleans and relabels it, and any later
	 * press finishes the activity.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_button_onkey:
			if(onClickTag){
				// The bar is reset and hidden because the cleaning result replaces it.
				progressbar_count = 0;
				mProgressBar.setProgress(progressbar_count);
				mProgressBar.setVisibility(View.GONE);
				mProgressTitle.setText(getValuesText(R.string.clean_now));
				//清理数据
				cleanData(mContext);
				// This is cleared only after cleanData returns, so the next press takes the finish
				// branch.
				onClickTag = false;
				mButtonOnekey.setText(getValuesText(R.string.clean_ok));
				mProgressTitle.setText(getValuesText(R.string.clean_over));
				mProgressTitleLittle.setVisibility(View.INVISIBLE);
				mProgressImageView.setBackgroundResource(R.drawable.icon_rocket);
				// cleanMemorySize has just been summed by cleanData and is shown as the freed
				// amount.
				Map<String,Object> map = PrirofenHelperUtil.formatFileSize(mContext, cleanMemorySize, true);
				mMemoryLayoutTitle.setText(getValuesText(R.string.have_clean));
				mMemoryContent.setText(
						new StringBuilder()
							.append(map.get("size").toString())
							.append(map.get("suffix")).toString()
						);
				
				mCacheLayoutTitle.setText(getValuesText(R.string.have_clean));
				mCacheContent.setText(mCacheContent.getText().toString());

			}else{
				finish();
			}
			break;

		default:
			break;
		}
	}
	/**清楚的数据**/
	private long cleanMemorySize = 0;
	/**清楚数据**/
	public void cleanData(Context ctx){
		/**清楚内存**/
		if((detailList!=null)&&(detailList.size()>0)){
			// This is reached only when the memory scan has set detailList to a non-empty list.
			ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			for(int i=0;i<detailList.size();i++){
				MemoryInfo m = detailList.get(i);
				// Each package except these two names is killed, and its recorded size is added to
				// cleanMemorySize without checking whether the kill freed anything.
				if(!(m.getPackagename().equals("com.prirofen.launcher"))&&!(m.getPackagename().equals("com.prirofen.tuzi3"))){
					am.killBackgroundProcesses(m.getPackagename());
					cleanMemorySize +=m.getMemorysize();
				}
			}
		}
		/**清理本地缓存数据**/
		try {
			// The reflection exceptions caught below come from the CacheManager calls; if one is
			// thrown, it is printed and the temp-file deletion after it is skipped.
			CacheManager cm = new CacheManager();
			cm.getDataCache(mContext);
			String apkName = "dlnatemp.apk";
			// The temp file is dlnatemp.apk in the "cachedir" folder under the application's files
			// directory; it is deleted only if it exists.
			String path = new StringBuilder().append(PrirofenHelperApplication.getInstance().getFilesDir().getAbsolutePath()).append("/cachedir").toString();
			/**删除temp文件**/
			File file = new File(path,apkName);
			if(file.exists()){
				file.delete();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies one process into a Bundle so the Update_list_memory case can rebuild it on the
	 * handler's thread; the keys must match those read there.
	 */
	@Override
	public void memoryCallBack(MemoryInfo m) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("appname", m.getAppname());
		data.putLong("memorysize", m.getMemorysize());
		data.putString("packagename", m.getPackagename());
		data.putFloat("count", m.getCount());
		msg.setData(data);
		msg.what = Update_list_memory;
		_handler.sendMessage(msg);
	}
	/**
	 * End-of-scan signal. The text update is queued before Update_bar, so the percentage is set
	 * before the completion case runs.
	 */
	@Override
	public void memoryCallBack() {
		_handler.sendEmptyMessage(Update_textView_memory);
		_handler.sendEmptyMessage(Update_bar);
	}
	/**
	 * Shows available memory as a rounded percentage of the total: for example, 512 MB free of
	 * 2048 MB gives 0.25, then 25%. Only mapTotal is null-checked, and each "long" entry is cast
	 * to Long before widening to double.
	 */
	public void setMemoryContentTextView(){
		if(mMemoryContent != null){
			mapMemory = new MemoryManager().getAvailMemmory(mContext);
			mapTotal = new MemoryManager().getTotalMemory(mContext);
			if(mapTotal != null){
				double total = (Long)mapTotal.get("long");
				double avail = (Long)mapMemory.get("long");
				double ratio = avail / total;
				int percent = (int) Math.round(ratio * 100);
				mMemoryContent.setText(new StringBuilder().append(percent).append("%").toString());
			}
		}
	}
	/**
	 * Resolves a string resource through mContext.
	 */
	private String getValuesText(int id){
		return mContext.getResources().getString(id);
	}
}
