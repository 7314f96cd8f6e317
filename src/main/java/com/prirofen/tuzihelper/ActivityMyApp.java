/*
 * Shows the device's apps as pages of grid fragments and lets the user act on one app through a
 * bottom popup whose buttons toggle or pause its download, delete its download records or start an
 * uninstall. onCreate wires the title and pager views, then starts LoadAppTataThread, which merges
 * the installed-app list (or the server's answer when online) with the download database into the
 * static showAppList and posts Update_data or Update_data_error to _handler. The handler runs
 * refresh on the main thread, which numbers the entries, slices them into pages and rebuilds the
 * pager adapter. Grid clicks arrive through callBack; install, uninstall and replace events arrive
 * through send_statistics, which edits showAppList and posts Update_data (installApp only when it
 * found the package).
 */
package com.prirofen.tuzihelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.tuzihelper.adapter.MainFragmentPagerAdapter;
import com.prirofen.tuzihelper.api.PrirofenHelperDao;
import com.prirofen.tuzihelper.api.impl.DownloadAppInfoBuilder;
import com.prirofen.tuzihelper.download.DownLoadManager;
import com.prirofen.tuzihelper.download.DownloadAppInfo;
import com.prirofen.tuzihelper.listener.ActivityViewPagerChangerListener;
import com.prirofen.tuzihelper.util.AppInfoUtil;
import com.prirofen.tuzihelper.util.DimensionsComputer;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;
import com.prirofen.tuzihelper.util.ViewPagerUtil;
import com.prirofen.tuzihelper.view.CustomFloatView;
import com.prirofen.tuzihelper.view.CustomProgressBar;
import com.prirofen.tuzihelper.view.CustomViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ParserError")
public class ActivityMyApp extends FragmentActivity implements
		FragmentAppGridView.UpdateDataCallBack {

    private final String TAG = "ActivityMyApp";
	/**
	 * Set to this in onCreate; until then the loader thread skips reading the installed apps and
	 * getValuesText cannot resolve strings.
	 */
	private Context mContext;
	private CustomViewPager mViewPager;

	/**
	 * Key handed to every grid fragment built by refresh.
	 */
	public static final String FRAGMENT_BUNDLE_KEY = "myapp";
	/**
	 * Static and shared: onCreate replaces it with a new list, refresh clears and refills it, and
	 * the same list object is given to the pager adapter.
	 */
	public static List<Fragment> fragmentList = null;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction = null;
	private ImageView arrow_right;
	private ImageView arrow_app_left;
    private int page;
	/**
	 * Points at the activity most recently created; getInstance hands it out.
	 */
	private static ActivityMyApp mActivityMyApp;
    /**
     * Static list behind every page, written by the loader thread and then read and edited by
     * refresh, the popup buttons, removeApp, installApp and replaced (the last on a Timer thread).
     */
    private static ArrayList<DownloadAppInfo> showAppList;// 显示到界面的数据集合

	// 默认单页显示10个应用
	private final static int GRIDVIEW_NUM = 10;
    /**
     * Public so refresh can pass these two codes to ActivityViewPagerChangerListener, which posts
     * them back to _handler on page changes.
     */
    public final static int show_floatview = 10007;
    public final static int remove_floatview = 10008;
	private final static int Update_data = 10001;
	private final static int Update_data_error = 10003;
    private final static int close_popupwindow = 10004;
    private final static int delete_app = 10005;
    /**
     * A page_item message must carry the current page index as an Integer in msg.obj.
     */
    private final static int page_item = 10009;
	/**
	 * Filled by the loader thread; replaced by the server's list when one is returned.
	 */
	private ArrayList<DownloadAppInfo> localAppList = null;//默认可下载应用
    private PopupWindow mPopupWindow;
    /**
     * Snapshot of the download database, re-read by the loader thread and by each popup.
     */
    private ArrayList<DownloadAppInfo> dbAppInfos;
    private DownLoadManager downloadManager;
    private TextView myapp_textview_title;
    private CustomProgressBar mProgressBar;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * messages posted from the loader thread and timer run their view changes on the main thread.
     */
    public Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case Update_data:// 重新刷新界面（有数据）
				// Both data outcomes hide the progress bar and rebuild the pages; they differ only
				// in the title string shown.
				mProgressBar.setVisibility(View.GONE);
				myapp_textview_title.setText(getValuesText(R.string.my_app));
                refresh();
                break;
            case Update_data_error:// 重新刷新界面（没数据）
				mProgressBar.setVisibility(View.GONE);
				myapp_textview_title.setText(getValuesText(R.string.app_null));
                refresh();
                break;
            case show_floatview:
                try {
                    // Assumes the focused view is a GridView whose selected cell wraps a
                    // RelativeLayout; a cast failure or a null selection lands in the catch, and
                    // no float view is shown.
                    GridView gridview = (GridView) getCurrentFocus();
                    RelativeLayout relativelayout = (RelativeLayout) gridview.getSelectedView();
                    relativelayout = (RelativeLayout) relativelayout.getChildAt(0);
                    CustomFloatView.getCustomFloatView(mContext).setFloatView(relativelayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case remove_floatview:
                CustomFloatView.getCustomFloatView(mContext);
                CustomFloatView.removeFloatView();
                break;
            case close_popupwindow:
                if (null != mPopupWindow && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                break;
            case delete_app:
                String packageName = msg.getData().getString("packagename");
                AppInfoUtil.uninstallApp(mContext, packageName);
                break;
            case page_item:
                // Uses the pager's child count as the page count; e.g. with 3 children, page 0
                // shows only the right arrow, page 1 both, page 2 only the left, and with a single
                // child both stay hidden.
                page = (Integer) msg.obj;
                int pageCount = mViewPager.getChildCount();
                if ((page > 0) && (page < pageCount - 1)) {

                    arrow_app_left.setVisibility(View.VISIBLE);
                    arrow_right.setVisibility(View.VISIBLE);

                } else if ((page > 0) && (page == (pageCount - 1))) {

                    arrow_app_left.setVisibility(View.VISIBLE);
                    arrow_right.setVisibility(View.INVISIBLE);

                } else if (page == 0) {

                    if (pageCount > 1) {
                        arrow_app_left.setVisibility(View.INVISIBLE);
                        arrow_right.setVisibility(View.VISIBLE);
                    } else if (pageCount == 1) {
                        arrow_app_left.setVisibility(View.INVISIBLE);
                        arrow_right.setVisibility(View.INVISIBLE);
                    }
                }

            default:
                break;
            }
		}
	};

	/**
	 * Returns the activity recorded by onCreate; only when none has been created does it construct
	 * a new instance itself.
	 */
	public static synchronized ActivityMyApp getInstance() {
		if (mActivityMyApp == null) {
			mActivityMyApp = new ActivityMyApp();
		}
		return mActivityMyApp;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.i("--", getClass().getSimpleName());
		mContext = this;
		// Recorded before any view work so getInstance can reach this activity while it loads.
		mActivityMyApp = this;
        // Turns on the list updates in send_statistics; onDestroy turns them off again.
        is_myapp = true;
		setContentView(R.layout.layout_appmanager_myapp);
        /* title 样式设置 */
        arrow_app_left = (ImageView) findViewById(R.id.arrow_left_app);
		arrow_right = (ImageView) findViewById(R.id.arrow_right_app);
		LayoutParamsUtil mParams = new LayoutParamsUtil(this);
		RelativeLayout myapp_layout = (RelativeLayout) findViewById(R.id.id_rela_myapp);
		TextView myapp_title_textview = (TextView) findViewById(R.id.id_textview_title_1);
        myapp_textview_title = (TextView) findViewById(R.id.id_my_app_title);
		ImageView arrow_left = (ImageView) findViewById(R.id.id_myapp_arrow_left);
		mParams.setTitle(myapp_layout, myapp_title_textview,
				myapp_textview_title, arrow_left);
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager_myapp);
        // The helper is given both page arrows as well as the pager.
        mParams.setCustomViewPager(mViewPager,arrow_app_left,arrow_right);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);
		TextView id_textview_app_size = (TextView) findViewById(R.id.id_textview_app_size);
		mFragmentManager = getFragmentManagerInstance();
		// This transaction is opened once here and reused by every refresh call.
		mFragmentTransaction = mFragmentManager.beginTransaction();
		fragmentList = new ArrayList<Fragment>();
		mViewPager.setScrollDurationFactor(10.0);// 滚动速度因子
		// Keeps up to ten pages on each side of the current one alive instead of destroying them.
		mViewPager.setOffscreenPageLimit(10);
		mViewPager.setCurrentItem(0);
		mProgressBar = (CustomProgressBar) findViewById(R.id.myapp_progressbar);
        downloadManager = DownLoadManager.getInstance(mContext);

        // Loads in the background with the network lookup enabled; the result reaches the UI only
        // through _handler.
        new LoadAppTataThread(true,false,false, "test").start();

	}

	/**
	 * Caches the support fragment manager on first use so refresh and onCreate share one instance.
	 */
	private FragmentManager getFragmentManagerInstance() {
		if (mFragmentManager == null) {
			mFragmentManager = this.getSupportFragmentManager();
		}
		return mFragmentManager;
	}

	/**
	 * Runs on the main thread after each Update_data or Update_data_error. Any exception is
	 * printed and swallowed, leaving the previous pages on screen.
	 */
	public void refresh() {
		try {
            Log.d("update", "通知刷新界面~~~");
			ArrayList<DownloadAppInfo> mlist = new ArrayList<DownloadAppInfo>();
			if (showAppList != null) {
				mlist = showAppList;
			}
            if (null != mlist) {
			// listid records each entry's position in the full list, e.g. the first entry of the
			// second page gets 10.
			for (int i = 0; i < mlist.size(); i++) {
				DownloadAppInfo downloadappinfo = mlist.get(i);
				downloadappinfo.setListid(i);
			}
			}

			int page = ViewPagerUtil.getViewPagerPage(mlist,
					GRIDVIEW_NUM);// viewpager的页数
			// 清空fragment列表
			fragmentList.clear();
			for (int i = 0; i < page; i++){
				if(page>0){
					// Page numbers passed to ViewPagerUtil are 1-based, so loop index 0 asks for
					// page 1.
					List<DownloadAppInfo> apps = (List<DownloadAppInfo>) ViewPagerUtil.getFragmentList(mlist,
							i+1, GRIDVIEW_NUM);
					Fragment f = FragmentAppGridView
							.newInstance(FRAGMENT_BUNDLE_KEY, apps,i);
					fragmentList.add(f);
					// Each fragment is tagged with its page index as a string.
					mFragmentTransaction.add(f, i + "");
				}
			}
			if (mViewPager != null && mFragmentManager != null) {
				mViewPager.removeAllViews();
				// Old pages are removed, so any float view drawn over a cell of them is cleared
				// too.
				_handler.sendEmptyMessage(remove_floatview);
				Log.d(TAG, "mFragmentManager============" + mFragmentManager);
                // With no fragments the adapter is given null instead of an empty list.
                if(fragmentList != null && fragmentList.size()>0){
                    mViewPager.setAdapter(new MainFragmentPagerAdapter(getFragmentManagerInstance(),
                            fragmentList));
                }else{
                    mViewPager.setAdapter(new MainFragmentPagerAdapter(getFragmentManagerInstance(),
                            null));
                }
				mViewPager.setOnPageChangeListener(new ActivityViewPagerChangerListener(mContext,
						_handler, show_floatview, remove_floatview));
                // Arrows start in the first-page state: the right arrow only when there is more
                // than one page, the left arrow hidden in both cases.
                if (page > 1) {
                    arrow_right.setVisibility(View.VISIBLE);
                    arrow_app_left.setVisibility(View.INVISIBLE);
                } else if (page <= 1) {
                    arrow_right.setVisibility(View.INVISIBLE);
                    arrow_app_left.setVisibility(View.INVISIBLE);
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * Builds showAppList off the main thread; only the network flag passed to the constructor is
     * read by run.
     */
    public class LoadAppTataThread extends Thread {
		private boolean is_network = true;
        private boolean is_uninstall;
        private boolean is_install;
        String mpackageName;

        public LoadAppTataThread(boolean network, boolean uninstall, boolean install, String packageName) {
			is_network = network;
            is_uninstall = uninstall;
            is_install = install;
            mpackageName = packageName;
		}

		@Override
		public void run() {
            // The server is asked only when there are installed apps, the flag allows it and a
            // network is connected; it receives those apps as JSON.
            if (mContext != null) {
			// 获取本地数据
                localAppList = AppInfoUtil.getLocalAppInfo(mContext);
				if (localAppList != null && localAppList.size() > 0
						&& is_network) {
					boolean isNetwork = PrirofenHelperUtil
							.isNetworkConnected(mContext);
					if (isNetwork) {
						String appInfoJSON = DownloadAppInfoBuilder
								.buildAppInfoJSONStr(localAppList);
						ArrayList<DownloadAppInfo> netAppList = PrirofenHelperDao
								.getNetAppsInfo(mContext,
										appInfoJSON);
						// The server result replaces the local list; without an answer the local list stays.
						if (netAppList != null)
							localAppList = netAppList;
					}
				}

			}
			// Without a download manager showAppList keeps whatever it held before.
			if (downloadManager != null) {
				dbAppInfos = downloadManager.getAllDownloadAppInfo();
				showAppList = DownloadAppInfoBuilder.buildShowAppInfos(
						localAppList, dbAppInfos);
			}
			// Entries with is_upgrade "1" are collected so they can be moved to the front.
			ArrayList<DownloadAppInfo> upAppList = new ArrayList<DownloadAppInfo>();
			if (showAppList != null && showAppList.size() > 0) {
				for (int k = 0; k < showAppList.size(); k++) {
					DownloadAppInfo upApp = showAppList.get(k);
                    if ((upApp.getIs_upgrade() != null)
                            && upApp.getIs_upgrade().equals("1")) {
                        upAppList.add(upApp);
                    }
                }
			}
			// Each collected entry is reinserted at index 0, which reverses their relative order:
			// upgrades found as A, B, C end up first as C, B, A.
			if (upAppList != null && upAppList.size() > 0) {
				showAppList.removeAll(upAppList);
				for (int k = 0; k < upAppList.size(); k++) {
					DownloadAppInfo upApp = upAppList.get(k);
					showAppList.add(0, upApp);
				}
			}

            // An empty or missing list posts the error code, so the title reports no apps.
            if ((showAppList != null) && showAppList.size() > 0) {
				_handler.sendEmptyMessage(Update_data);
			} else {
				_handler.sendEmptyMessage(Update_data_error);
			}
		}
	}

    /**
     * Reacts to package events by editing showAppList. Nothing happens if any argument is null,
     * and the list edits are skipped while is_myapp is false.
     */
    public void send_statistics(String action, String packageName, Context context) {
        if (action != null && packageName != null && context != null) {
            // A prefixed name is reduced to the text after the first colon, e.g. "package:com.a.b"
            // gives "com.a.b"; a name without a colon is used as is.
            String[] parts = packageName.split(":");
            String rPackageName;
            if (parts.length > 1) {
                rPackageName = parts[1];
            } else {
                rPackageName = parts[0];
            }

            // replaced runs 300 ms later on a Timer thread rather than on the caller's thread.
            if (action.equals("replaced")) {
                if (is_myapp) {
                    Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            replaced(rPackageName);
                            Log.d("update", "延迟执行了~~~");
                        }
                    };
                    timer.schedule(task, 300);
                }
            } else if (action.equals("install")) {
                // The package's download record is deleted even when the screen is not active;
                // only the list update is gated.
                PrirofenHelperApplication.getInstance().getDownloadDatabase().deleteToAppInfo(rPackageName);
                Log.d("APPinstall", "安装之后刷新界面");
                if (is_myapp) {
                    installApp(rPackageName);
                }
            } else if (action.equals("uninstall")) {
                if (is_myapp) {
                    removeApp(rPackageName);
                }
            }
        }
	}

	@Override
    public void callBack(Object obj) {
        DownloadAppInfo mDownloadAppInfo = (DownloadAppInfo) obj;
        Log.d(TAG, "=====回调函数-->>点击:" + mDownloadAppInfo.getAppName());
        showPopupWindow(mDownloadAppInfo);
    }

	@Override
	protected void onStop() {
		super.onStop();
	}
    /**
     * True from onCreate until onDestroy.
     */
    public boolean is_myapp = false;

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
    protected void onDestroy() {
        super.onDestroy();
        is_myapp = false;
    }

    /**
     * Set by showPopupWindow when the clicked package has a row in the download database.
     */
    boolean isdb = false;

    /**
     * Builds a focusable popup anchored at the bottom centre of the pager. The two buttons' labels
     * and visibility depend on whether the app has a download row, its state and its upgrade flag.
     */
    private void showPopupWindow(DownloadAppInfo mDownloadAppInfo) {
        final DownloadAppInfo appinfo = mDownloadAppInfo;
        RelativeLayout mView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.layout_appmanager_myapp_popwindow, null);
        RelativeLayout popuView = (RelativeLayout) mView
                .findViewById(R.id.id_popup_layout);
        final Button imageXieZai = (Button) mView
                .findViewById(R.id.id_button_btn_xiezai);
        final Button imageZanTing = (Button) mView
                .findViewById(R.id.id_button_btn_zanting);
        LayoutParamsUtil mParamsUtil = new LayoutParamsUtil(mContext);
        mParamsUtil.setPopupView(popuView, imageXieZai, imageZanTing);
		// On 720P screens the popup gets a fixed 1280x97 size; otherwise both sides come from
		// dimension resources scaled through DimensionsComputer.getWidth.
		if (DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			mPopupWindow = new PopupWindow(mView, 1280, 97, true);
		} else {
			int width = DimensionsComputer.getInstance().getWidth(
					(int) mContext.getResources().getDimension(
							R.dimen.popuView_layout_width));
			int height = DimensionsComputer.getInstance().getWidth(
					(int) mContext.getResources().getDimension(
							R.dimen.popuView_layout_height));
			mPopupWindow = new PopupWindow(mView, width, height, true);
		}
        mPopupWindow.update();
        mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        mPopupWindow.showAtLocation(mViewPager, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 底部居中
        isdb = false;
        // Both buttons dismiss the popup on the back key through PopupWindowOnKeyListener.
        imageXieZai.setOnKeyListener(new PopupWindowOnKeyListener(
                mPopupWindow));
        imageZanTing.setOnKeyListener(new PopupWindowOnKeyListener(
                mPopupWindow));
        // Sets isdb when any download row has the same package name as the clicked app.
        dbAppInfos = downloadManager.getAllDownloadAppInfo();
        for (DownloadAppInfo downloadappinfo : dbAppInfos) {
            if (downloadappinfo.getPackagename().equals(mDownloadAppInfo.getPackagename())) {
                isdb = true;
            }
        }
        // With a download row, state 0 shows app_zanting and app_cancel, state 1 hides the first
        // button and leaves only app_cancel, state 3 shows app_install and app_delete, and other
        // states show download and app_cancel.
        if (isdb) {
            if (mDownloadAppInfo.getState() == 0) {
                imageZanTing.setText(getValuesText(R.string.app_zanting));
                imageXieZai.setText(getValuesText(R.string.app_cancel));
            } else if (mDownloadAppInfo.getState() == 1) {
                imageZanTing.setEnabled(false);
                imageZanTing.setVisibility(View.GONE);
                imageXieZai.requestFocus();
                imageXieZai.setText(getValuesText(R.string.app_cancel));
            } else if (mDownloadAppInfo.getState() == 3) {
                imageZanTing.setText(getValuesText(R.string.app_install));
                imageXieZai.setText(getValuesText(R.string.app_delete));
            } else {
                imageZanTing.setText(getValuesText(R.string.download));

                imageXieZai.setText(getValuesText(R.string.app_cancel));
            }
        } else {
            // Without a download row, an upgradable app shows update and app_uninstall; any other
            // app keeps only the uninstall button, which takes focus.
            if (mDownloadAppInfo.getIs_upgrade() != null
                    && mDownloadAppInfo.getIs_upgrade().equals("1")) {
                imageZanTing.setText(getValuesText(R.string.update));
                imageXieZai.setText(getValuesText(R.string.app_uninstall));
            } else {
                imageZanTing.setEnabled(false);
                imageZanTing.setVisibility(View.GONE);
                imageXieZai.requestFocus();
                imageXieZai.setText(getValuesText(R.string.app_uninstall));
            }
        }

        // Both branches give downloadManager.toggle the same converted entry and -1 arguments,
        // then close the popup through the handler.
        imageZanTing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Does nothing while showAppList is null or empty.
                if (showAppList != null && showAppList.size() > 0) {
					if ((appinfo.getIs_upgrade() != null)
                            && mDownloadAppInfo.getIs_upgrade().equals("1")) {// 更新
                        downloadManager.toggle(
                                DownloadAppInfoBuilder
                                        .addInfoToDownloadAppInfo(appinfo),
                                -1,
                                -1);
                    } else {
                        downloadManager.toggle(
                                DownloadAppInfoBuilder
                                        .addInfoToDownloadAppInfo(appinfo),
                                -1,
                                -1);
					}
                    _handler.sendEmptyMessage(close_popupwindow);
				}
			}
		});

        imageXieZai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                boolean inDownloads = false;
                boolean isUpdate = false;
                // The download table is read again at click time, so a row added or removed since
                // the popup opened is taken into account.
                ArrayList<DownloadAppInfo> tempdbAppInfos = downloadManager.getAllDownloadAppInfo();
                for (DownloadAppInfo downloadappinfo : tempdbAppInfos) {
                    if (downloadappinfo.getPackagename().equals(appinfo.getPackagename())) {
                        inDownloads = true;
                    }
                }
                if ((appinfo.getIs_upgrade() != null)
                        && appinfo.getIs_upgrade().equals("1")) {
                    isUpdate = true;
                }
                // For an app with a download row, its app and thread rows are deleted and the
                // popup is closed before the download is paused.
                if (inDownloads) {
                    PrirofenHelperApplication.getInstance().getDownloadDatabase().deleteToAppInfo(appinfo.getPackagename());
                    PrirofenHelperApplication.getInstance().getDownloadDatabase().deleteToThreadInfo(appinfo.getPackagename());
                    _handler.sendEmptyMessage(close_popupwindow);
                    // An upgradable app stays listed: its state is reset to -1 and removeApp is
                    // given the literal name rather than this package, so the call mostly resyncs
                    // upgrade states and posts a refresh.
                    if (isUpdate) {
                        appinfo.setState(-1);
                        downloadManager.pause(appinfo.getPackagename(),1,1);
                        removeApp("noPackagename");
                    } else {
                        // A plain download is removed from the list first, then paused with -1 as
                        // the last argument.
                        removeApp(appinfo.getPackagename());
                        downloadManager.pause(appinfo.getPackagename(),1,-1);
                    }
                } else {
                    // Without a download row the button uninstalls: the package name goes to the
                    // handler in a Bundle under "packagename".
                    _handler.sendEmptyMessage(close_popupwindow);
                    String packageName = appinfo.getPackagename();
                    Log.d(TAG, "当前调用卸载界面:" + packageName);
                    Message msg = new Message();
                    msg.what = delete_app;
                    Bundle data = new Bundle();
                    data.putString("packagename", packageName);
                    msg.setData(data);
                    _handler.sendMessage(msg);
                }

            }
		});
	}

    //向strings中获取value
    private String getValuesText(int id) {
        // Needs mContext, so it only works after onCreate.
        Resources resources = mContext.getResources();
        String value = resources.getString(id);
		return value;
	}

    // 监听返回按钮
    public class PopupWindowOnKeyListener implements View.OnKeyListener {
        /**
         * The popup this listener closes; a null or hidden popup is ignored.
         */
        PopupWindow popupWindow;

        public PopupWindowOnKeyListener(PopupWindow pw) {
            popupWindow = pw;
        }

        @Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Acts only on the key-down of BACK, so the matching key-up does not close anything
			// again.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if ((popupWindow != null) && popupWindow.isShowing()) {
                        popupWindow.dismiss();
					}
				}
			}
			// Returning false leaves the key event unconsumed, so normal handling still runs.
			return false;
		}
	}

    /**
     * Drops the first entry with the given package from showAppList and always posts Update_data,
     * even when nothing matched.
     */
    protected void removeApp(String packageName) {
        Log.d("update", "卸载应用~~~~");
        DownloadAppInfo deleAppInfo = null;
        if ((showAppList != null) && showAppList.size() > 0) {
            for (int i = 0; i < showAppList.size(); i++) {
                DownloadAppInfo info = showAppList.get(i);
                // The scan stops at the first match, so upgrade entries after it are not resynced.
                if (info.getPackagename().equals(packageName)) {
                    deleAppInfo = info;
                    break;
                } else if ((info.getIs_upgrade() != null)
                        && info.getIs_upgrade().equals(
                        "1")) {
                    // Each upgradable entry passed on the way takes its state from the download
                    // database, or -1 when it has no row.
                    DownloadAppInfo dbApp = PrirofenHelperApplication.getInstance().getDownloadDatabase()
                            .selectToAppInfo(info.getPackagename());
                    if (dbApp != null) {
                        info.setState(dbApp.getState());
                    } else {
                        info.setState(-1);
                    }
                }
            }
        }
        if (deleAppInfo != null) {
            showAppList.remove(deleAppInfo);
        }
        _handler.sendEmptyMessage(Update_data);

    }

    /**
     * Marks the installed package's entry with state -1 and resyncs upgrade entries before it the
     * same way removeApp does.
     */
    protected void installApp(String packageName) {
        DownloadAppInfo installInfo = null;
        if ((showAppList != null) && showAppList.size() > 0) {
            for (int i = 0; i < showAppList.size(); i++) {
                DownloadAppInfo info = showAppList.get(i);
                if (info.getPackagename().equals(packageName)) {
                    info.setState(-1);
                    installInfo = info;
                    break;
                } else if ((info.getIs_upgrade() != null)
                        && info.getIs_upgrade().equals(
                        "1")) {
                    DownloadAppInfo upApp = PrirofenHelperApplication.getInstance().getDownloadDatabase()
                            .selectToAppInfo(info.getPackagename());
                    if (upApp != null) {
                        info.setState(upApp.getState());
                    } else {
                        info.setState(-1);
                    }
                }
            }
        }
        // A refresh is posted only when the package was found in showAppList.
        if (installInfo == null) {
            Log.d("update", "更新时的安装进程，因为更新应用移除，所以为空。");
        } else {
            _handler.sendEmptyMessage(Update_data);
        }
    }

    /**
     * Runs on the Timer thread: re-reads the installed apps, puts the replaced package at the
     * front of showAppList and always posts Update_data.
     */
    protected void replaced(String packageName) {
        ArrayList<DownloadAppInfo> localList = AppInfoUtil.getLocalAppInfo(mContext);
        DownloadAppInfo replaceInfo = null;
        if ((localList != null) && localList.size() > 0) {
            for (int i = 0; i < localList.size(); i++) {
                DownloadAppInfo localApp = localList.get(i);
                if (localApp.getPackagename().equals(packageName)) {
                    replaceInfo = localApp;
                    break;
                }
            }
        }
        if (replaceInfo != null && showAppList != null) {
            // Nothing is inserted if the package is no longer installed or showAppList is null; an
            // entry already listed is not removed first.
            showAppList.add(0, replaceInfo);
        }
        _handler.sendEmptyMessage(Update_data);
    }

    /**
     * Linear search returning the first entry with this package, or null when the list is empty or
     * nothing matches.
     */
    private DownloadAppInfo getDownloadAppInfo(String packageName) {
        DownloadAppInfo selectApp = null;
        if ((showAppList != null) && showAppList.size() > 0) {
            for (int i = 0; i < showAppList.size(); i++) {
                DownloadAppInfo info = showAppList.get(i);
                if (info.getPackagename().equals(packageName)) {
                    selectApp = info;
                    break;
                }
            }
        }
        return selectApp;
    }
}
