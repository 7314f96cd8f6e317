/*
 * A ScrollView that scrolls in item-height steps with its own Scroller: scrollToScreen starts the
 * Scroller, and computeScroll applies its position with scrollTo and asks for another frame until
 * the scroll ends. The step height comes from LayoutParamsUtil when the view is built.
 */
package com.prirofen.tuzihelper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.prirofen.tuzihelper.util.LayoutParamsUtil;

@SuppressLint("ParserError")
public class CustomScrollView extends ScrollView {
	private final String TAG = "CustomScrollView";
	/* 列表项高度适配 */
	LayoutParamsUtil mLayoutUtil;
	private Scroller mScroller;
	private int item_height = 64;
	private int childHeight = 0;
	private int mScrollY=0;

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(); // 初始化滑动对象
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(); // 初始化滑动对象
	}

	public CustomScrollView(Context context) {
		super(context);
		init(); // 初始化滑动对象
	}

	private void init() {
		mScroller = new Scroller(getContext());
		mLayoutUtil = new LayoutParamsUtil(getContext());
		// Replaces the default of 64.
		item_height = mLayoutUtil.setScrollViewHeight();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int count = getChildCount();
		if (count > 0) {
			// Stores the first child's layout-param height, which may be a MATCH_PARENT or
			// WRAP_CONTENT constant rather than a measured size.
			childHeight = getChildAt(0).getLayoutParams().height;
		}

	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void computeScroll() {
		super.computeScroll();
		/*
		 * 当返回true时，表示滚动还没有结束，取当前的Y坐标滚动过去并继续刷新
		 */
		if (mScroller.computeScrollOffset()) {
			mScrollY = mScroller.getCurrY();
			scrollTo(0, mScrollY);
			postInvalidate();
		}

	}

	/**
	 * 滚动到指定的screen
	 * 
	 * @param whichScreen
	 *            要滚动到的screen
	 */
	public void scrollToScreen(int whichScreen, boolean direction) {
		// whichScreen becomes a 0-based index, and values below 1 become 0.
		int move_to_where = whichScreen;
		if (move_to_where - 1 < 0) {
			move_to_where = 0;
		} else {
			move_to_where--;

		}
		// With item height 64 and whichScreen 3, true scrolls from 128 by one item to 192 over 500
		// ms, while false scrolls from 128 back to 0 over 1000 ms.
		if (direction) {
			// 上滑
			mScroller.startScroll(0, item_height * move_to_where, 0,
					item_height, 500);
		} else {
			// 下滑
			mScroller.startScroll(0, item_height * move_to_where, 0,
					item_height * (-move_to_where), 1000);
		}
		// invalidate leads to a draw, which calls computeScroll and drives the scroll.
		invalidate();

	}
}
