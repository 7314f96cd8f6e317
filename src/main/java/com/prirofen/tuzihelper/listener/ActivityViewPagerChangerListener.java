/*
 * Turns ViewPager scroll and selection events into Handler messages whose ids the caller picks.
 * Dragging or settling sets MainActivity's shared is_show_floatview flag to false and sends stop,
 * and coming to rest sets it to true and sends start. Each page selection sends page_item with the
 * page index boxed in obj.
 */
package com.prirofen.tuzihelper.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.prirofen.tuzihelper.MainActivity;

@SuppressLint("ParserError")
public class ActivityViewPagerChangerListener implements ViewPager.OnPageChangeListener {
	
	Context mContext;
	Handler _handler;
	private static final String TAG = "ActivityViewPagerChangerListener";
	/**
	 * The receiver can tell selection messages apart from start and stop only if this value
	 * differs from both.
	 */
	public static final int page_item = 10009;
	int start = 0;
	int stop = 0;
	public ActivityViewPagerChangerListener(Context context,Handler handler,int start,int stop )
	{
		this.mContext=context;
		this._handler=handler;
		this.start = start;
		this.stop = stop;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		Log.d(TAG, "onPageScrollStateChanged()----->>>"+state);
		if(state == ViewPager.SCROLL_STATE_DRAGGING)
         {
                // ViewPager 手动滑屏
        	 MainActivity.is_show_floatview = false;
             _handler.sendEmptyMessage(stop);	
         }
         else if(state ==ViewPager.SCROLL_STATE_IDLE)
         {
                // ViewPager 滑动结束到达目的页
        	 MainActivity.is_show_floatview = true;
             _handler.sendEmptyMessage(start);
         } 
         else // SCROLL_STATE_SETTLING
         {
                // ViewPager 自由滑动
        	 MainActivity.is_show_floatview = false;
        	 _handler.sendEmptyMessage(stop);
         }
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
     
	}

	@Override
	public void onPageSelected(int position) {
		Log.d(TAG, "onPageSelected()----->>>当前选中:"+position);
		// The position is autoboxed to an Integer in obj, so the receiver casts it back instead of
		// reading arg1.
		Message message=new Message();
    	message.obj= position;
    	message.what=page_item;
    	_handler.sendMessage(message);
	}

}
