/*
 * Fragment base holding a ViewPager scroll state, starting at SCROLL_STATE_SETTLING.
 */
package com.prirofen.tuzihelper;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

public abstract class BaseFragment extends Fragment  {
	public int viewpager_scroll_state = ViewPager.SCROLL_STATE_SETTLING;
}
