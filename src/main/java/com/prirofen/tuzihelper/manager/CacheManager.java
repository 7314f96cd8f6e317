package com.prirofen.tuzihelper.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.prirofen.tuzihelper.module.MemoryInfo;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 缓存管理类
 */
public class CacheManager {
	/**
	 * Accumulates across callbacks of one query and is reset at the start of each queryToatalCache
	 * call; it is read later from callback threads as well.
	 */
	public long totalCacheSize = 0;
	List<ApplicationInfo> apps;
	List<MemoryInfo> list;
	long cachesize = 0;
	int count = 0;
	private Handler _handler;

	public CacheManager(Handler handler) {
		_handler = handler;
	}

	public CacheManager() {
	}

	private static final String TAG = "CacheManager";
	// 回掉函数的监听对象
	private QueryTotalCacheCallBack mQueryTotalCacheCallBack;

	/**
	 * 查询全部已安装应用的缓存，每个应用的结果通过Handler发送，全部查询完毕后通过回掉接口返回
	 * 
	 * @param context
	 *            上下文
	 * @param mQueryTotalCacheCallBack
	 *            全部查询完毕后的回掉接口
	 * @return 调用时的缓存总量的格式化结果
	 */
	public Map<String, Object> queryToatalCache(final Context context,
			QueryTotalCacheCallBack mQueryTotalCacheCallBack) {
		// Stored in a field, so a second query started before the first finishes redirects both
		// queries' final results to the newer callback.
		this.mQueryTotalCacheCallBack = mQueryTotalCacheCallBack;
		// 需要的缓存变量的初始化
		totalCacheSize = 0;
		// Counts completed callbacks; the final result is delivered when this reaches apps.size()
		// - 1 on arrival of the last one.
		count = 0;// 初始化计算加载次数
		// 获取包的管理器
		final PackageManager pm = context.getPackageManager();
		// 获取已安装应用集合
		apps = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_ACTIVITIES);
		list = new ArrayList<MemoryInfo>();

		for (int i = 0; i < apps.size(); i++) {
			ApplicationInfo applicationInfo = apps.get(i);
			// 应用包名
			final String pkgName = applicationInfo.packageName;
			// 应用的名称
			final String appName = pm.getApplicationLabel(applicationInfo).toString();
			try {
				cachesize = 0;
				// 异步查询应用的缓存大小
				queryPackageNameCacheSize(context, pkgName, new IPackageStatsObserver.Stub() {
					@Override
					public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
						// A failed query reports no stats (pStats null); it counts as an empty cache.
						// Callbacks arrive on binder threads, so each keeps its own size.
						long cachesize = succeeded ? pStats.cacheSize : 0;
						float num = 1;

						// 进程的缓存数据
						MemoryInfo m = new MemoryInfo();
						m.setAppname(appName);
						m.setMemorysize(cachesize);
						m.setPackagename(pkgName);
						m.setState(0);
						m.setCount(num);
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("appname", appName);
						data.putLong("memorysize", cachesize);
						data.putString("packagename", pkgName);
						data.putFloat("count", num);
						msg.setData(data);
						// Every package, including zero-size ones, is posted here, so the
						// no-argument constructor cannot be used for this query: _handler would be
						// null.
						msg.what=10002;
						_handler.sendMessage(msg);

						// Concurrent callbacks update the list, total and count one at a time.
						synchronized (CacheManager.this) {
							if (pkgName != null) {
								// Zero-size caches are posted to the handler but kept out of the list
								// and the total.
								if (cachesize > 0) {// 大于零的时候才加入
									totalCacheSize += cachesize;
									list.add(m);
								}
							}
							// 最后一个应用回调时返回全部结果
							if (apps.size() == (count + 1)) {
								// Checked before the increment below: with 5 apps, the callback seeing
								// count 4 delivers. If a query throws or a name is empty, fewer
								// callbacks arrive and this never runs; an empty app list never runs
								// it either.
								CacheManager.this.mQueryTotalCacheCallBack.getTotalCache(list, totalCacheSize);

							}
							count++;
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Queries complete asynchronously, so this formats only what has arrived so far; the full
		// total comes through the callback.
		return PrirofenHelperUtil.formatFileSize(context, totalCacheSize, false);
	}

	/**
	 * 查看报名的应用程序缓存信息
	 * 
	 * @param context
	 *            上下文
	 * @param packagename
	 *            应用程序的包名
	 * @param callBack
	 *            回掉接口
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public void queryPackageNameCacheSize(Context context, String packagename, IPackageStatsObserver.Stub callBack)
			throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {

		// An empty package name sends no query, so its observer is never called.
		if (!TextUtils.isEmpty(packagename)) {
			/**
			 * 获取包的管理器
			 */
			PackageManager pm = context.getPackageManager();

			// #getPackageSizeInfo是异步方法，通过反射动态调用
			String methodName = "getPackageSizeInfo";
			/**
			 * 高版本的安卓增加了一个userHandle参数
			 * getPackageSizeInfo(String packageName, int userHandle,
			 * IPackageStatsObserver observer)
			 */
			if (Build.VERSION.SDK_INT > 16) {
				// API 17 and above declare the extra int userHandle parameter (newer releases name the
				// method getPackageSizeInfoAsUser); this process's user id (uid / 100000) is passed.
				Method method = pm.getClass().getDeclaredMethod(methodName + "AsUser", String.class, int.class,
						IPackageStatsObserver.class); // 根据名称获取指定方法
				method.invoke(pm, packagename, android.os.Process.myUid() / 100000, callBack);
			} else {
				// 常用的获取方法Method
				Method method = pm.getClass().getDeclaredMethod(methodName, String.class, IPackageStatsObserver.class); // 根据名称获取指定方法
				method.invoke(pm, packagename, callBack);
			}

		}
	}

	/**
	 * 释放所有的缓存
	 * 
	 * @param context
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public void getDataCache(Context context)
			throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		/**
		 * 获取包的管理器
		 */
		final PackageManager pm = context.getPackageManager();
		// 这个方法可释放掉整个data 的缓存信息，可以说是直接把系统中的所有缓存信息全部释放
		Method method = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
		File file = Environment.getDataDirectory();
		// 获取data分区的总大小
		long totalRom = (new MemoryManager().getTotalInternalMemorySize(file).get("totalmemaroy")) - 1;
		// 释放所有的缓存
		method.invoke(pm, Long.valueOf(totalRom), new IPackageDataObserver.Stub() {/* 内部类 */
			// The result is ignored; callers get no notice of completion or failure.
			@Override
			public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
			}
		});

	}

	/**
	 * 释放单个应用的缓存
	 * 
	 * @param context
	 *            上下文
	 * @param packagename
	 *            包名
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * 
	 */
	public void deleteAppCache(Context context, String packagename)
			throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		/**
		 * 观察者
		 */
		try {
			// A missing class is only logged; the reflective lookup below still runs.
			Class.forName("android.content.pm.IPackageDataObserver");
		} catch (ClassNotFoundException e) {

			e.printStackTrace();
		}
		/**
		 * 获取包的管理器
		 */
		PackageManager pm = context.getPackageManager();
		// 为指定的方法中两个参数
		Method method = pm.getClass().getMethod("deleteApplicationCacheFiles", String.class, IPackageDataObserver.class);

		method.invoke(pm, packagename, new IPackageDataObserver.Stub() {/* 内部类 */
			@Override
			public void onRemoveCompleted(String packageName, boolean succeeded) throws android.os.RemoteException {

			}
		});
	}

	/**
	 * 全部应用缓存的结果回掉接口
	 */
	public static interface QueryTotalCacheCallBack {// 回掉函数
		// 返回缓存数据的list集合和缓存总量
		void getTotalCache(List<MemoryInfo> list, long totalcache);

	}

}
