/*
 * Draws a scaled background bitmap, a white stroked arc over it whose sweep angle in degrees is
 * shown as a percentage, and two text labels. setBackgroundCoord fits the bitmap and every drawing
 * offset to the view's size; it runs when layout params are set and again on resize for
 * MATCH_PARENT. Animation works through the overridden invalidate: each call steps the sweep, up 5
 * while growing and down 1 while shrinking, and onDraw calls invalidate again while isAnimation
 * holds, so frames chain until invalidate turns animation off at the target angle. setDefaultOver,
 * startAnimation and stopAnimation set that target and the animation switch.
 */
package com.prirofen.tuzihelper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.prirofen.tuzihelper.R;

/**
 * 此类作用:自定义画图view
 */
public class CustomCircleView extends View {

	private final String TAG = "CustomCircleView";
	/* view开始默认位置 */
	private int start = 0;
	/* view结束默认位置 */
	private int over = 0;

	/**
	 * Sizes and offsets in bitmap pixels at scale 1, measured from the bitmap's top-left;
	 * setBackgroundCoord multiplies these base values by its scale.
	 */
	private float view_scale = 260;
	private float view_backgroud_scale_x = 26;
	private float view_backgroud_scale_y = 21;
	private float textview_scale_x = 110;
	private float textview_scale_y = 120;
	private float strokeWidth = 20f;

	/**
	 * Sweep direction used by invalidate; onDraw flips it at 0 and 360.
	 */
	private boolean growing = true;
	private int bitmap_w = 0;
	private int bitmap_h = 0;
	private float background_x = 0;
	private float background_y = 0;
	/* 开启和关闭动画开关,默认为关闭状态(false),开启传入(true) */
	private boolean isAnimation = false;
	/* 显示view的默认值 */
	private int defaultOver = 0;

	/**
	 * background_x and background_y stay 0 here until setLayoutParams or onSizeChanged computes
	 * them.
	 */
	public CustomCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomCircleView(Context context) {
		super(context);
		background_x = 0;
		background_y = 0;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		// Recomputes the bitmap size and offsets each time params are set in code.
		setBackgroundCoord(params);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A MATCH_PARENT size is known only once laid out, so the coordinates are taken from it then.
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params.width == ViewGroup.LayoutParams.MATCH_PARENT
				|| params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			setBackgroundCoord(new ViewGroup.LayoutParams(w, h));
		}
	}

	/**
	 * WRAP_CONTENT on both sides keeps the bitmap's own size and scale 1. Otherwise the bitmap is
	 * drawn as a square of the smaller side, and scale is the smaller of width and height over the
	 * bitmap's size: a 312x312 bitmap in 624x400 params gives a 400x400 square and a scale of
	 * 400/312, about 1.28.
	 */
	private void setBackgroundCoord(ViewGroup.LayoutParams params) {
		float scale = 1;
		Bitmap bitmap = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.o_1);
		if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT
				&& params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			bitmap_w = bitmap.getWidth();
			bitmap_h = bitmap.getHeight();
		} else {
			float w = params.width;
			float width = bitmap.getWidth();
			bitmap_w = params.width;
			bitmap_h = params.height;
			if (bitmap_w > bitmap_h) {
				bitmap_w = bitmap_h;
				bitmap_h = bitmap_h;
			} else {
				bitmap_w = bitmap_w;
				bitmap_h = bitmap_w;
			}
			float h = params.height;
			float height = bitmap.getHeight();
			float scaleWidth = w / width;
			float scaleHeight = h / height;
			if (scaleWidth > scaleHeight) {
				scale = scaleHeight;
			} else {
				scale = scaleWidth;
			}

		}

		Log.d(TAG, "bitmap_w:" + bitmap_w);
		Log.d(TAG, "scale:" + scale);

		view_scale = 260 * scale;
		view_backgroud_scale_x = 26 * scale;
		view_backgroud_scale_y = 21 * scale;
		textview_scale_x = 110 * scale;
		textview_scale_y = 120 * scale;
		strokeWidth = 20 * scale;

		Log.d(TAG,
				"params.width:" + params.width + "   view_scale:"
						+ view_scale);
		// At scale 1 the earlier offsets remain. Otherwise x = width/2 - view_scale/2 -
		// view_backgroud_scale_x centres the arc's square: width 400 at scale 1.28 gives 200 -
		// 166.7 - 33.3 = 0. The width/2 term uses integer division.
		if (scale != 1) {
			background_x = params.width / 2 - view_scale / 2 - view_backgroud_scale_x;
			background_y = params.height / 2 - view_scale / 2 - view_backgroud_scale_y;
		}

		Log.d(TAG, "x:" + background_x + "y:" + background_y);
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {

		// 清空画布,让画布背景透明,要不然会产生滞留画面
		canvas.drawColor(Color.TRANSPARENT);
		
		Log.d(TAG, "onDraw()---->>>");
		Paint bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		// 设置屏幕常亮
		setKeepScreenOn(true);

		// 设置背景
		Bitmap bitmap = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.o_1);

		// The resource is decoded and stretched to bitmap_w by bitmap_h on every frame.
		Bitmap mBitmap = zoomImg(bitmap, bitmap_w, bitmap_h);
		canvas.drawBitmap(mBitmap, background_x, background_y, bitmapPaint);

		Paint mPaint;
		mPaint = new Paint();
		// 去锯齿
		mPaint.setAntiAlias(true);
		// 设置画笔风格
		mPaint.setStyle(Paint.Style.STROKE);
		// 设置画笔宽度
		mPaint.setStrokeWidth(strokeWidth);
		// 设置画笔颜色
		mPaint.setColor(Color.WHITE);

		// 设置弧形的大小区域大(正方形对角坐标)
		float rectf_left = background_x + view_backgroud_scale_x;
		float rectf_right = background_x + view_backgroud_scale_x + view_scale;
		float rectf_top = background_y + view_backgroud_scale_y;
		float rectf_bottom = background_y + view_backgroud_scale_y + view_scale;

		// The square has side view_scale and sits view_backgroud_scale_x and
		// view_backgroud_scale_y in from the bitmap's top-left, matching the centring in
		// setBackgroundCoord.
		RectF oval = new RectF(rectf_left, rectf_top, rectf_right, rectf_bottom);// 设置个新的长方形
		
		// Without animation the arc shows defaultOver directly, which also snaps back the extra
		// step taken by the last invalidate. The percent is the sweep divided by 3.6 and
		// truncated, so 180 degrees shows 50%.
		if(!isAnimation){
			over=defaultOver;
		}
		// 将弧线角度换算为百分比值
		int percent = (int) (over / 3.6);
		// 画弧线(弧形区域,开始角度,扫过角度,false,笔风格)
		canvas.drawArc(oval, start, over, false, mPaint);

		Paint textPaint = new Paint();
		// 去锯齿
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextScaleX(1f);
		// Text sizes are fixed pixel values and do not follow the scale, unlike the offsets.
		textPaint.setTextSize(20f);// 设置字体大小

		// view文本值起始位置
		float text_x = background_x + textview_scale_x;
		float text_y = background_y + textview_scale_y;
		canvas.drawText("内存占用", text_x, text_y, textPaint);

		Paint percentPaint = new Paint();
		// 去锯齿
		percentPaint.setAntiAlias(true);
		percentPaint.setColor(Color.WHITE);
		percentPaint.setTextScaleX(1f);
		percentPaint.setTextSize(48f);// 设置字体大小
		// The percentage sits 40 pixels below the caption.
		canvas.drawText(percent + "%", text_x, text_y + 40, percentPaint);

		// The direction flips at the ends: the sweep grows from 0 and shrinks from 360. invalidate
		// reads growing to pick the step.
		if (over == 0) {
			Log.d(TAG, "================s顺时针");
			/* 标记为增强 */
			growing = true;
		} else if (over == 360) {
			Log.d(TAG, "================s逆时针");
			/* 标记为减弱 */
			growing = false;
		}
		
		if(isAnimation){
			// Calling invalidate from onDraw both schedules the next frame and advances over,
			// which keeps the animation running.
			invalidate();
		}
	}
	/**
	 * 返回view的默认值
	 */
	public int getDefaultOver() {
		return defaultOver;
	}
	/**
	 * 传入view的默认值,是否需要开启动画
	 */
	public void setDefaultOver(int defaultOver,boolean isAnimation) {
		this.defaultOver = defaultOver;
		this.isAnimation = isAnimation;
		invalidate();
	}
	/**
	 * 启动动画
	 */
	public void startAnimation() {
		// Restarts from an empty arc; this invalidate already steps over to 5 before the first
		// frame. With defaultOver 0 the stop test never matches, so the sweep cycles between 0 and
		// 360.
		defaultOver=0;
		over=0;
		/* 标记为增强 */
		growing = true;
		isAnimation = true;
		invalidate();
	}
	/**
	 * 结束动画,动画运行到传入的默认值后停止
	 */
	public void stopAnimation(int defaultOver) {
		// Animation stops only at a defaultOver strictly between 0 and 360, and only when over
		// equals it exactly. Rising steps of 5 from 0 hit multiples of 5 while falling steps of 1
		// hit every value, so 180 can be reached on the way up but 182 only on the way down from
		// 360.
		isAnimation = true;
		this.defaultOver = defaultOver;
		invalidate();
	}
	/**
	 * 动画媒介
	 */
	@Override
	public void invalidate() {
		super.invalidate();
		// 每调用一次重新初始化start取值为0
		start = 0;
		if(isAnimation){
			// The check runs before the step, so the last call still moves over once; onDraw then
			// resets over to defaultOver because animation is off.
			if(defaultOver>0&&defaultOver<360&&defaultOver==over){
				isAnimation = false;
			}
			if (growing) {
				Log.d(TAG, "+++++++++++++++++++++++");
				// 递增
				over = over + 5;
			} else {
				Log.d(TAG, "-----------------------------------------");
				// 递减
				over = over - 1;
			}
		}
	}
	
	/**
	 * 压缩图片
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 得到图片的宽，高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}
}
