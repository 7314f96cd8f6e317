/*
 * Swaps fragment lists the same way as the FragmentPagerAdapter variant, but is built on
 * FragmentStatePagerAdapter, which saves the state of off-screen pages and destroys their
 * fragments. setFragments removes the old fragments at once, then notifies the pager.
 */
package com.prirofen.tuzihelper.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class MainFragmentPagerAdapter extends FragmentStatePagerAdapter{
	private List<Fragment> fragmentlist;
	private FragmentManager fm;
	public MainFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm=fm;
	}
	public MainFragmentPagerAdapter(FragmentManager fm,List<Fragment> list) {
		super(fm);
		fragmentlist = list;
		this.fm=fm;
	}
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
		return fragmentlist!=null&&fragmentlist.size()!=0?fragmentlist.get(position):null;
	}

	@Override
	public int getCount() {
		return fragmentlist==null?0:fragmentlist.size();
	}
	/**
	 * The inherited result is POSITION_UNCHANGED, so notifyDataSetChanged alone does not recreate
	 * pages the pager already holds.
	 */
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
}
