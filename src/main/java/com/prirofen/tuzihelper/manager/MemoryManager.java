/*
 * Gathers device memory and storage figures and lists running processes with their memory use.
 * Total RAM comes from the first line of /proc/meminfo, while available RAM and the low-memory
 * flag come from ActivityManager. getAndroidMemory maps a mode constant to a directory and formats
 * the sizes that getTotalInternalMemorySize computes from StatFs. CacheManager also calls
 * getTotalInternalMemorySize to size the data partition. getRunningProces builds a MemoryInfo for
 * each shown process, sends each one to the static callback set by the one-argument constructor,
 * and signals completion at the end.
 */
package com.prirofen.tuzihelper.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import com.prirofen.tuzihelper.module.MemoryInfo;
import com.prirofen.tuzihelper.module.ProcessInfo;
import com.prirofen.tuzihelper.process.DetailProcess;
import com.prirofen.tuzihelper.process.PackagesInfo;
import com.prirofen.tuzihelper.process.ProcessManager;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存管理器
 * 
 */
public class MemoryManager {
	/**
	 * 几种常用的目录模式
	 */
	public static final int ENVIR_DATA             = 10001;
	public static final int ENVIR_EXTERNALSTORAGE = 10002;
	public static final int ENVIR_DWONLOAD        = 10003;
	public static final int ENVIR_ROOT             = 10004;
	/** 日志的标记 */
	private static final String TAG = "MemoryManager";
	/**内存变化的回调函数的接口**/
	static UpdaeMemoryCallBack memoryCallBack;
	
	public MemoryManager() {
	}
	
	
	/**
	 * 内存管理器的构造方法
	 * @param umc
	 */
	public MemoryManager(UpdaeMemoryCallBack umc){
		// The field is static, so this assignment replaces the callback for every MemoryManager
		// instance, including those made with the no-argument constructor.
		memoryCallBack=umc;
	}
	
	/**
	 * 获取系统总内存
	 * @return
	 */
	public Map<String, Object> getTotalMemory(Context context) {
		// This stays 0 if reading the file throws, so the formatted result then reports zero.
		long initial_memory = 0;
		String meminfoPath = "/proc/meminfo";
		String firstLine;
		String[] columns;
		BufferedReader reader = null;
		
		try {
			reader = new BufferedReader(new FileReader(meminfoPath), 8192);
			firstLine = reader.readLine();

			// Reads only the first line and takes its number field;
			// "MemTotal:         921600 kB" yields "921600".
			columns = firstLine.trim().split("\\s+");
			for (String num : columns) {
				Log.i(firstLine, num + "/t");
			}
			System.out.println("arrayOfString[1]:" + columns[1]);
			// /proc/meminfo gives kB, so the value is scaled to bytes: 921600 kB becomes 943718400
			// bytes before formatting.
			initial_memory = Long.valueOf(columns[1]).longValue() * 1024;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return PrirofenHelperUtil.formatFileSize(context,initial_memory, true);
	}
	
	/**
	 * 
	 * 获取当前可用内存，返回数据以字节为单位。
	 * 
	 * @param context
	 *           上下文的申明
	 * @return 当前可用内存 Map集合的形式显示
	 */
	public  Map<String,Object> getAvailMemmory(Context context)
	{
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
		//获取内存数
		am.getMemoryInfo(mi);
		// availMem is already in bytes, so unlike getTotalMemory no scaling is needed.
		return PrirofenHelperUtil.formatFileSize(context,mi.availMem, true);
	}
	
	/**
	 * 判断系统剩余内存是否过低
	 * @return
	 */
	public boolean getLowMemmory(Context context){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
		//获取内存数
		am.getMemoryInfo(mi);
		// This is the system's own flag, set when available memory has fallen to its low-memory
		// threshold.
		return mi.lowMemory;
	}

	/**
	 * 获取安卓里面的存储信息
	 * @param context
	 * @param envirMode 存储信息常用的几种目录模式
	 * @return 存储信息
	 */
	public String getAndroidMemory(Context context,int envirMode){
		// 存放最后计算的结果
		String result = null;
		// File文件
		File file = null;
		switch(envirMode){
		case ENVIR_DATA:
			file=Environment.getDataDirectory();
			break;
		case ENVIR_EXTERNALSTORAGE:
			// External storage is used only when mounted; otherwise file stays null and the method
			// returns null.
			if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
				file = Environment.getExternalStorageDirectory();
			}else{ 
				Log.d(TAG, "getAndroidMemory()--->>>SD没有挂载");
			}
			break;
		case ENVIR_DWONLOAD:
			file=Environment.getDownloadCacheDirectory();
			break;
		case ENVIR_ROOT:
			file=Environment.getRootDirectory();
			break;
		}
		// An unrecognised mode also leaves file null, giving a null result.
		if(file!=null){
			// 存放结果的集合和调用存储空间的数据
			Map<String,Long> map = getTotalInternalMemorySize(file);
			Log.d(TAG, "getAndroidMemory()---->>>File path="+file.getPath());
			Log.d(TAG, "getAndroidMemory()---->>>总量:"+Formatter.formatFileSize(context, map.get("totalmemaroy"))+"   可用量:"+Formatter.formatFileSize(context, map.get("availablememaroy")));
			result="路径:"+file.getPath()+"  "+"总量:"+Formatter.formatFileSize(context, map.get("totalmemaroy"))+"   可用量:"+Formatter.formatFileSize(context, map.get("availablememaroy"));
		} 
		return result;
	}

	/**
	 * 取得指定路径下的总存储空间及可用存储空间
	 * @param path
	 * @return map.put("totalmemaroy", totalBlocks*blocSize); map.put("availablememaroy",availableBlocks*blocSize);
	 */
	public Map<String,Long> getTotalInternalMemorySize(File path) {    
		// 获取block的SIZE    
		StatFs statFs = new StatFs(path.getPath());       
		// Block size and counts are held in longs so the products are computed in long arithmetic:
		// 4096-byte blocks times 3000000 blocks is 12288000000 bytes, beyond the int range.
		long blocSize = statFs.getBlockSize();    
		// 获取BLOCK数量    
		long  totalBlocks = statFs.getBlockCount();    
		long availableBlocks = statFs.getAvailableBlocks();    
		Map<String,Long> map = new HashMap<String,Long>();    
		// getAndroidMemory and CacheManager.getDataCache read these two keys, so their spelling
		// must match exactly.
		map.put("totalmemaroy", totalBlocks*blocSize);   
		map.put("availablememaroy",availableBlocks*blocSize);  
		// 返回总内存大小    
		return map;    
	} 

   
	/**
	 * 获取手机运行的进程集合的列表
	 * 
	 * @return list 获取到所有的应用进程
	 */
	public   List<MemoryInfo> getRunningProces(Context context) {
		List<MemoryInfo> mList = new ArrayList<MemoryInfo>();
		// 跟同Application产生联系的获行管理器
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// 系统中的运行进程
		List<ActivityManager.RunningAppProcessInfo> mRunningProcesses = activityManager.getRunningAppProcesses();

		// 获取所有安装的的应用程序包
		PackagesInfo mPackagesInfo = new PackagesInfo(context);
		ProcessManager mProcessManager = new ProcessManager();
		// With no running processes the division gives Infinity rather than an exception, and the
		// loop is skipped.
		int size = mRunningProcesses.size();
		// Each process's share of 45 progress points: 10 processes give 4.5 each.
		float count = 45f/size;
		Log.d("123", "size的长度~~~~~~~~"+size+"count的数值~~~~~~~~"+count);
		// 遍历所有的进程
		for (int i = 0; i < size; i++) {
			final ActivityManager.RunningAppProcessInfo proInfo = mRunningProcesses.get(i);
			final DetailProcess dp = new DetailProcess(context, proInfo);
			// 根据包管理器来获取图标名称，包名，应用路径
			dp.fetchApplicationInfo(mPackagesInfo);
			// 获取应用程序包的信息，应用是否安装，应用名，应用版本号
			dp.fetchPackageInfo();
			// 根据进程管理器来获取进程占用内存等信息
			dp.fetchProcessInfo(mProcessManager);

			// 当前进程的内存信息
			MemoryInfo minfo = new MemoryInfo();
			// Processes that DetailProcess does not mark as shown are left out, with no callback
			// and no delay.
			if (dp.isShowProcess()) {
				// 进程名/手机app名
				String appname = dp.getTitle();
				// 包名
				String packagename = dp.getPackageInfo().packageName;
				ProcessInfo processInfo = dp.getProcessInfo();
				// 内存大小
				long memorysize = 0;
				if (processInfo != null) {
					// mem is scaled by 1024 in the same way getTotalMemory turns kB into bytes;
					// when processInfo is missing, the size stays 0.
					memorysize = processInfo.mem * 1024;
				}

				minfo.setAppname(appname);
				minfo.setMemorysize(memorysize);
				minfo.setPackagename(packagename);
				minfo.setState(0);
				minfo.setCount(count);
				mList.add(minfo);
				
				try {
					// The pause runs on the caller's thread for each shown process, so ten shown
					// processes add three seconds.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				//是否是本应用的搜索结果
				if(!minfo.getPackagename().equals(context.getPackageName())){
					memoryCallBack.memoryCallBack(minfo);
				}
				
				
			}

		}
		// The completion callback fires after the loop even when no process was shown.
		memoryCallBack.memoryCallBack();
		return mList;
	}
	
	/**
	 * 内存的回调函数的接口
	 * 
	 */
	public static interface UpdaeMemoryCallBack{
		//内存的数据发生变化
		public void memoryCallBack(MemoryInfo m);
		//内存的数据全部加载完毕
		public void memoryCallBack();
	}
	
}
