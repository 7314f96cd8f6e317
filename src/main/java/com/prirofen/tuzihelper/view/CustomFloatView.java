/*
 * Shows a floating window holding a snapshot of a given view, 10% larger and centred on that view,
 * through the WindowManager. getCustomFloatView keeps one instance per context in static state
 * and, when a different context is passed, removes the current window before building a new
 * instance. Each setFloatView call replaces the previous floating window, and removeFloatView
 * takes it off; the static oldFloatView and floatViewAdded track that window across instances.
 */
package com.prirofen.tuzihelper.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;

import java.util.Map;

/*
 * 此类作用:自定义浮动框
 */
public class CustomFloatView {
	private static final String TAG = "CustomFloatView";
	/**
	 * Singleton tied to one context. windowManager and oldFloatView are static and shared.
	 */
	private static CustomFloatView mCustomFloatView;
	public static Context context;
	private static WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private static View oldFloatView;
	private static boolean floatViewAdded = false;

	/**
	 * Returns null for a null context. Contexts are compared by identity, so any other object,
	 * even for the same screen, replaces the instance.
	 */
	public static CustomFloatView getCustomFloatView(Context mContext) {
		if(mContext==null){
			Log.d(TAG, "customeFloatView   context is null");
			return null;
		}else if(mContext!=context){
			// Before the first instance windowManager is null, and this does nothing.
			removeFloatView();
			mCustomFloatView = null;
		}
		if (mCustomFloatView == null) {
			mCustomFloatView = new CustomFloatView(mContext);
		}
		return mCustomFloatView;
	}
	
	public CustomFloatView(Context mContext) {
		context = mContext;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams(); // 新建WindowManager布局参数
		// FLAG_NOT_FOCUSABLE keeps input focus from going to the floating window.
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;// 设置弹窗类型
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		/* 设置悬浮框为透明 */
		layoutParams.format = PixelFormat.TRANSPARENT;
		// Reset here because the flag is static and shared with any earlier instance.
		floatViewAdded = false;
	}

	/*
	 * 方法名称:setFloatView 参数:View(view) 返回值:void 此方法功用:传入view生成floatview
	 */
	public void setFloatView(View view) {
		// 设置floatview对象开启一个淡化的过程
		layoutParams.windowAnimations = R.style.mydialog;
		/* 获取视图cache图片 */
		view.setDrawingCacheEnabled(true);
		ImageView imageview = new ImageView(context);
		// The image is a bitmap snapshot from getViewCache, taken after the drawing cache is
		// enabled, not the live view.
		imageview.setImageBitmap(PrirofenHelperUtil.getViewCache(view));
		imageview.setPadding(2, 2, 2, 2);
		imageview.setBackgroundColor(Color.WHITE);

		// 设置悬浮框对象放大尺寸
		int view_width = view.getWidth(); // 获取view的宽度
		int view_height = view.getHeight(); // 获取view的高度
		// A 200x100 view gives a 220x110 window; the cast truncates fractions.
		int float_width = (int) (view_width * 1.1);
		int float_height = (int) (view_height * 1.1);

		layoutParams.width = float_width;
		layoutParams.height = float_height;

		// 设置悬浮框位置
		Map<String, Integer> mapMetrics = PrirofenHelperUtil
				.displayMetricsUtil(context);
		// 获取view在当前手机中的位置
		Map<String, Integer> map = PrirofenHelperUtil.getViewLocation(view);
		int view_x = map.get("x");
		int view_y = map.get("y");
		// 做数据校验,如果超出边界就切换为Integer绝对值
		if (view_x > mapMetrics.get("screenWidth") || view_x < 0) {
			view_x = Math.abs(view_x);
			if (view_x > mapMetrics.get("screenWidth")) {
				view_x = view_x % mapMetrics.get("screenWidth");
			} else {
				view_x = mapMetrics.get("screenWidth") % view_x;
			}
		}
		// 获取view的中心点
		int float_x = view_x + view_width / 2;
		int float_y = view_y + view_height / 2;

		// Subtracting half the screen size turns the view's centre into an offset from the
		// screen's centre; a centre at 540 on a 1080-wide screen gives x = 0.
		layoutParams.x = float_x - mapMetrics.get("screenWidth") / 2;
		layoutParams.y = float_y - mapMetrics.get("screenHeight") / 2;

		imageview.getDrawable().setDither(true);

		RelativeLayout floatLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				float_width, float_height);
		floatLayout.addView(imageview, lp);
		// floatViewAdded tells whether a float window is added. Later calls remove the old one before
		// adding the new one.
		if (!floatViewAdded) {
			try {
				windowManager.addView(floatLayout, layoutParams);
				floatViewAdded = true;
			} catch (Exception e) {
				e.printStackTrace();
				floatViewAdded = false;
			}
		} else {
			// With a window already shown, the old one is removed before the new one is added, and
			// floatViewAdded stays true.
			windowManager.removeView(oldFloatView);
			try {
				windowManager.addView(floatLayout, layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Kept so the next call or removeFloatView can remove this window.
		oldFloatView = floatLayout;
	}

	/**
	 * Static, so it works without an instance; it does nothing until a constructor has set
	 * windowManager.
	 */
	public static void removeFloatView() {
		// Exceptions from removeView are caught, and floatViewAdded is cleared either way.
		if(windowManager != null){
			try {
				windowManager.removeView(oldFloatView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			floatViewAdded = false;
		}
	}
}
