/*
 * Lets the page-change animation of a ViewPager be stretched or shortened by a factor. The
 * constructor uses reflection to swap ViewPager's private scroller for a Scroller subclass that
 * multiplies every requested duration, and setScrollDurationFactor changes that factor at any
 * time.
 */
package com.prirofen.tuzihelper.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 可调翻页速度的 ViewPager：用按倍数放慢的 Scroller 换掉父类私有的 mScroller
 */
public class CustomViewPager extends ViewPager {
	private static final String TAG = "CustomViewPager";
	private ScrollerCustomDuration mScroller = null;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		postInitViewPager();
	}

	private void postInitViewPager() {
		try {
			// The field names must match the ViewPager in use. If either field is missing, the
			// swap is logged and skipped, mScroller stays null, and setting the factor does
			// nothing.
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			// The parent's own interpolator is reused, so only the timing changes and not the
			// easing.
			mScroller = new ScrollerCustomDuration(getContext(),
					(Interpolator) interpolator.get(null));
			scroller.set(this, mScroller);
		} catch (Exception e) {
			Log.e(TAG, "postInitViewPager()--->>>" + e);
		}
	}

	/**
	 * 翻页动画时长的倍数，大于 1 变慢
	 */
	public void setScrollDurationFactor(double scrollFactor) {
		if (mScroller != null) {
			mScroller.setScrollDurationFactor(scrollFactor);
		}
	}

	private static class ScrollerCustomDuration extends Scroller {
		private double mScrollFactor = 1;

		public ScrollerCustomDuration(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public void setScrollDurationFactor(double scrollFactor) {
			mScrollFactor = scrollFactor;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// A factor of 3 turns a 250 ms page scroll into 750 ms; the product is truncated to an
			// int.
			super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
		}
	}
}
