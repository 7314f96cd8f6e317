/*
 * Pages a list of fragments in a ViewPager and lets that list be swapped at runtime. setFragments
 * removes the old fragments from the manager before installing the new list. Because
 * getItemPosition returns POSITION_NONE, the pager drops and recreates every page on
 * notifyDataSetChanged.
 */
package com.prirofen.tuzihelper.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CopyOfMainFragmentPagerAdapter extends FragmentPagerAdapter{
	private List<Fragment> fragmentlist;
	private FragmentManager fm;
	public CopyOfMainFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm=fm;
	}
	public CopyOfMainFragmentPagerAdapter(FragmentManager fm,List<Fragment> list) {
		super(fm);
		fragmentlist = list;
		this.fm=fm;
	}
	/**
	 * The removal runs at once, so the manager no longer holds the old fragments when the pager
	 * asks getItem for new ones; FragmentPagerAdapter would otherwise reuse a fragment it finds by
	 * tag.
	 */
	public void setFragments(List<Fragment> fragments) {
		if (fragmentlist != null) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : fragmentlist) {
				ft.remove(f);
			}
			ft.commit();
			fm.executePendingTransactions();
		}
		fragmentlist = fragments;
		notifyDataSetChanged();
		
    }
	@Override
	public Fragment getItem(int position) {
		// An empty or null list yields null instead of an index error.
		return fragmentlist!=null&&fragmentlist.size()!=0?fragmentlist.get(position):null;
	}

	@Override
	public int getCount() {
		return fragmentlist==null?0:fragmentlist.size();
	}
	/**
	 * POSITION_NONE, so notifyDataSetChanged makes the pages again from the current list.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}
	@Override
	public void setPrimaryItem(ViewGroup container, int position,
			Object object) {
		super.setPrimaryItem(container, position, object);
	}

	
}
