/*
 * Relays ViewPager events to a Handler supplied by the caller and keeps MainActivity's static
 * is_show_floatview flag in step with them. The flag is false while the pager is dragging or
 * settling and true once it is idle.
 */
package com.prirofen.tuzihelper.listener;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.prirofen.tuzihelper.MainActivity;

/**
 * Sends MainActivity's message ids: REMOVE_FLOATVIEW when dragging starts, SHOW_FLOATVIEW when
 * idle, UPDATE_TEXTVIEW_COLOR on page selection.
 */
public class ViewPagerChangerListener implements ViewPager.OnPageChangeListener
{
    Context mContext;
    
    Handler _handler;
    private final String TAG = "ViewPagerChangerListener";
    public ViewPagerChangerListener( Context context,Handler handler)
    {
        mContext=context;
        _handler=handler;
    }

    @Override
    public void onPageScrollStateChanged( int state)
    {
        // Of the three states, only settling clears the flag without sending a message, so the
        // handler learns nothing until the next drag or idle.
        if(state == ViewPager.SCROLL_STATE_DRAGGING)
         {
                // ViewPager 手动滑屏
        	 MainActivity.is_show_floatview = false;
             _handler.sendEmptyMessage(MainActivity.REMOVE_FLOATVIEW);	
         }
         else if(state ==ViewPager.SCROLL_STATE_IDLE)
         {
                // ViewPager 滑动结束到达目的页
      
        	 MainActivity.is_show_floatview = true;
             _handler.sendEmptyMessage(MainActivity.SHOW_FLOATVIEW);
         } 
         else // SCROLL_STATE_SETTLING
         {
                // ViewPager 自由滑动
        	 MainActivity.is_show_floatview = false;
         }
    }

    @Override
    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected( int position)
    {
    	Message msg = new Message();
        msg.what = MainActivity.UPDATE_TEXTVIEW_COLOR;
        Bundle data = new Bundle();
        // The page index travels in a Bundle under the key page rather than in arg1 or obj, so the
        // receiver reads getData().getInt("page").
        data.putInt("page", position);
        msg.setData(data);
        
    	_handler.sendMessage(msg);
    }

}
