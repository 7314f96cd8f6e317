/*
 * Splits a list into pages of a fixed size for a pager: getViewPagerPage counts pages by rounding
 * up, and getFragmentList returns the slice for a 1-based page number.
 */
package com.prirofen.tuzihelper.util;

import android.util.Log;

import java.util.List;

/**
 * 此类专门用于计算viewPager的总页数,总fragment个数等的处理! 
 */
public class ViewPagerUtil {
	private static final String TAG = "ViewPagerUtil";
	
	
	/*
	 * 方法名称:getViewPagerPage
	 * 参数:List<? extends Object> list,int countFragment 
	 * 返回值:int
	 * 此方法功用:ViewPager的总页数
	 */
	public static int getViewPagerPage(List<? extends Object> list,int countFragment) {
		int viewPagerPage = 0;
		if(list!=null&&list.size()>0){
			int numberAll= list.size();
			// Ceiling division, so 10 items at 4 per page give 3 pages; a countFragment of zero
			// throws ArithmeticException.
			if(numberAll%countFragment==0){
				viewPagerPage = numberAll/countFragment;
			}else{
				viewPagerPage = numberAll/countFragment+1;
			}
			Log.d(TAG, "共" + viewPagerPage + "页");
		}
		return viewPagerPage;
	}

	
	/*
	 * 方法名称:getFragmentList
	 * 参数:List<? extends Object> list,int current_page,int countFragment 
	 * 返回值:List<? extends Object>
	 * 此方法功用:ViewPager的分割每页加载的数据
	 */
	public static List<? extends Object> getFragmentList(List<? extends Object> list,int current_page,int countFragment) {
		List<? extends Object> listOfSplit = null;
		if(list!=null&&list.size()!=0){
			int currentPage = 0;
			// Pages count from 1, and zero or negative values fall back to the first page.
			if(current_page<=0){
				currentPage = 1;
			}else{
				currentPage = current_page;
			}
			int numberAll= list.size();
			int viewPagerPage = 0;
			if(numberAll%countFragment==0){
				viewPagerPage = numberAll/countFragment;
			}else{
				viewPagerPage = numberAll/countFragment+1;
			}
			int fromIndex = (currentPage-1)*countFragment;
			// A start past the end moves to the last page: 10 items, 4 per page and page 5 give
			// fromIndex 16, reset to 8, with toIndex 12 clamped to 10. With 12 items, page 4 gives
			// fromIndex 12, which is not past the end, so an empty list comes back.
			if(fromIndex>numberAll){
				fromIndex = (viewPagerPage-1)*countFragment;
			}
			int toIndex = fromIndex+countFragment;
			if(toIndex>list.size()){
				toIndex = list.size();
			}
			// subList returns a view backed by the given list.
			listOfSplit = list.subList(fromIndex, toIndex);
		}
		return listOfSplit;
	}
	
}
