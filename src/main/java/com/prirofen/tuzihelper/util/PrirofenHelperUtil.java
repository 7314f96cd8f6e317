/*
 * Collects small static helpers the app shares: network and root checks that forward to other
 * classes, toasts sent as app-scoped broadcasts, activity launches, readable file sizes, icon and
 * view bitmaps, view and screen geometry, and values from the app's own package info. No helper
 * keeps state, so they can be called in any order. The lookup helpers turn failures into a
 * fallback value such as null, "", 0 or a bare version parameter instead of throwing.
 */
package com.prirofen.tuzihelper.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.broadcast.ToastBroadcast;
import com.prirofen.tuzihelper.manager.PowerbootManager;
import com.prirofen.tuzihelper.network.NetUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 公共工具方法
 */
public class PrirofenHelperUtil {

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
		return NetUtil.isNetworkConnected(context);
	}

	/**
	 * 发送提示广播,由ToastBroadcast在主线程显示,任何线程都可调用
	 */
	public static void sendToast(Context context, String content) {
		// setPackage confines the broadcast to receivers in this app's own package.
		Intent intent = new Intent(ToastBroadcast.TOAST_ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(ToastBroadcast.TOAST_TAG, content);
		context.sendBroadcast(intent);
	}

	/**
	 * 跳转页面
	 */
	public static void startActivity(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
	}

	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	/**
	 * 格式化文件大小,按1024进位
	 * 
	 * @return "size":数值文字, "suffix":单位, "long":原始字节数(Long)
	 */
	public static Map<String, Object> formatFileSize(Context context,
			long number, boolean shorter) {
		// Each step divides by 1024 only once the value passes 900, so the shown number stays
		// below about 900 of its unit. For example, 950 bytes becomes 0.93 KB rather than 950 B,
		// and 1536 bytes becomes 1.5 KB when shorter is set, or 1.50 KB otherwise.
		float result = number;
		int suffix = R.string.byteShort;
		if (result > 900) {
			suffix = R.string.kilobyteShort;
			result = result / 1024;
		}
		if (result > 900) {
			suffix = R.string.megabyteShort;
			result = result / 1024;
		}
		if (result > 900) {
			suffix = R.string.gigabyteShort;
			result = result / 1024;
		}
		if (result > 900) {
			suffix = R.string.terabyteShort;
			result = result / 1024;
		}
		if (result > 900) {
			suffix = R.string.petabyteShort;
			result = result / 1024;
		}
		String value;
		// Values below 1 always get two decimals. Values below 10 and below 100 also get two,
		// unless shorter asks for one or none, and values from 100 up are whole numbers.
		// String.format uses the default locale's decimal mark.
		if (result < 1) {
			value = String.format("%.2f", result);
		} else if (result < 10) {
			value = shorter ? String.format("%.1f", result) : String.format(
					"%.2f", result);
		} else if (result < 100) {
			value = shorter ? String.format("%.0f", result) : String.format(
					"%.2f", result);
		} else {
			value = String.format("%.0f", result);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("size", value);
		map.put("suffix", context.getResources().getString(suffix));
		// The unscaled byte count is kept as a Long beside the two display strings.
		map.put("long", Long.valueOf(number));
		return map;
	}

	/**
	 * 获取应用图标,找不到返回null
	 */
	public static Drawable getDrawable(Context context, String packageName) {
		try {
			// Any lookup failure, such as a package that is not installed, returns null.
			return context.getPackageManager().getApplicationIcon(packageName);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Drawable转Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable
				&& ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so both sides are raised to at least 1
		// pixel, the smallest size createBitmap accepts.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		// Only fully opaque drawables get RGB_565, which drops alpha and halves the memory; any
		// other drawable keeps alpha with ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 获取view的截图,不会返回null
	 */
	public static Bitmap getViewCache(View view) {
		Bitmap cache = view.getDrawingCache();
		if (cache != null) {
			// 复制一份,绘图缓存会被view回收
			return Bitmap.createBitmap(cache);
		}
		// Without a drawing cache, the view is drawn into a new bitmap of its current size, at
		// least 1x1 so that an unmeasured view still works.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1),
				Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * view在屏幕上的位置 "x","y"
	 */
	public static Map<String, Integer> getViewLocation(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("x", location[0]);
		map.put("y", location[1]);
		return map;
	}

	/**
	 * 屏幕宽高 "screenWidth","screenHeight",同MainActivity.displayMetricsUtil
	 */
	public static Map<String, Integer> displayMetricsUtil(Context context) {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("screenWidth", localDisplayMetrics.widthPixels);
		map.put("screenHeight", localDisplayMetrics.heightPixels);
		return map;
	}

	/**
	 * su是否可用
	 */
	public static boolean isRootSystem() {
		return new PowerbootManager().isRootSystem();
	}

	/**
	 * 渠道号,取meta-data "CHANNEL",取不到返回""
	 */
	public static String getCHANNEL(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing meta-data bundle makes this line throw, which leads to the same empty
			// result as an absent key.
			Object channel = appInfo.metaData.get("CHANNEL");
			if (channel != null) {
				return channel.toString();
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 当前版本号,取不到返回0
	 */
	public static int getVersionCode(Context context) {
		try {
			// Any lookup failure gives 0, which cannot be told apart from a real version 0.
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 升级地址中版本号之后的参数,带分隔符: "&svn=版本名"
	 */
	public static String getSVN(Context context) {
		String versionName = "";
		try {
			String name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			if (name != null) {
				// The name is URL-encoded so spaces or symbols cannot break the query; a missing
				// name still yields the bare "&svn=".
				versionName = URLEncoder.encode(name, "UTF-8");
			}
		} catch (Exception e) {
		}
		return "&svn=" + versionName;
	}
}
