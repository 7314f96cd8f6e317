/*
 * Grid page that shows a list through AppManagerAdapter and reacts according to a string key.
 * "recommend" items open ActivityAppInfo by id, and "myapp" items are handed to the host activity
 * through UpdateDataCallBack. newInstance stores the list, key and grid count in the arguments
 * bundle, and onCreateView reads them back, so the fragment must be built through newInstance.
 * While MainActivity.is_show_floatview is set, selecting a grid cell moves the CustomFloatView
 * onto that cell's first child. Becoming visible to the user clears that flag.
 */
package com.prirofen.tuzihelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.prirofen.tuzihelper.adapter.AppManagerAdapter;
import com.prirofen.tuzihelper.module.AppInfo;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;
import com.prirofen.tuzihelper.view.CustomFloatView;

import java.util.ArrayList;
import java.util.List;

public class FragmentAppGridView extends Fragment {
	private static final String TAG ="FragmentAppGridView";
	private GridView mGridView;
	private AppManagerAdapter mAppManagerAdapter;
	private List<? extends Object> list;
	private String key;
	private int gridviewNum;
	/**
	 * Static, so every instance shares the callback of the most recently attached activity.
	 */
	static UpdateDataCallBack mBack;//callback

	/**
	 * The list must be non-null, since its size is logged below.
	 */
	static FragmentAppGridView newInstance(String key, List<? extends Object>list,
			int gridViewNum) {
		// the list is passed wrapped as the single element of the argument list
		ArrayList wrapper = new ArrayList();
		// onCreateView reads the list back with get(0). The outer list never holds more than this
		// one entry.
		wrapper.add(list);
		FragmentAppGridView fgv = new FragmentAppGridView();
		Bundle args = new Bundle();
		args.putInt("gridViewNum", gridViewNum);
		args.putString("fragment_key", key);
		args.putParcelableArrayList("list", wrapper);
		fgv.setArguments(args);
		Log.d(TAG, "newInstance()---->>>"+list.size());
		
		return fgv;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated()---->>>");
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("333", "onAttach()---->>>");
		// The host activity must implement UpdateDataCallBack, or this cast throws
		// ClassCastException during attach.
		mBack = (UpdateDataCallBack) activity;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.d(TAG,"setUserVisibleHint()---->>>"+isVisibleToUser);
		if(isVisibleToUser){
			MainActivity.is_show_floatview =false;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()---->>>");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart()---->>>>");
	}
	
	/**
	 * Expects each grid cell to be a RelativeLayout whose first child is the view handed to the
	 * float view. That child is invalidated before it is passed on.
	 */
	AdapterView.OnItemSelectedListener gridviewOnItemSelectedListener= new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			RelativeLayout item = (RelativeLayout) view;
			Log.d(TAG, "onItemSelected()---->>>"+position+view + "   v.getChildAt(0)=" + item.getChildAt(0));
			if(MainActivity.is_show_floatview){
				View child = item.getChildAt(0);
				child.invalidate();
				CustomFloatView.getCustomFloatView(getActivity()).setFloatView(child);
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			Log.d(TAG, "onNothingSelected()----->>>");
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("1111", "onCreateView()---->>>>" );	
		View view = inflater.inflate(R.layout.layout_appmanager_recommend_gridview,
				container, false);
		mGridView = (GridView) view.findViewById(R.id.id_gridview_recommend);
		LayoutParamsUtil mParams =  new LayoutParamsUtil(getActivity());
		mParams.setMyAppGridView(mGridView);
		ArrayList argList = this.getArguments().getParcelableArrayList("list");
		list =(List)argList.get(0);
		key = getArguments().getString("fragment_key");
		gridviewNum = getArguments().getInt("gridViewNum");

		// The adapter gets the same list that the click handler indexes, so a clicked position
		// maps directly to list.get(position).
		mAppManagerAdapter = new AppManagerAdapter(getActivity(), list, key);
		mGridView.setAdapter(mAppManagerAdapter);
		mGridView.setOnItemClickListener(gridviewOnItemClickListener);
		mGridView.setOnItemSelectedListener(gridviewOnItemSelectedListener);
		return view;
	}

	/**
	 * Built as a field initializer before list and key are assigned. It reads them only when a
	 * click arrives, which is after onCreateView.
	 */
	AdapterView.OnItemClickListener gridviewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			RelativeLayout rl = (RelativeLayout) view;
			RelativeLayout childAt = (RelativeLayout) rl.getChildAt(0);
			 Object item = list.get(position);
				// A key other than these two ignores the click. key must be non-null, because
				// equals is called on it.
				if (key.equals("recommend")) {
					Intent intent = new Intent(getActivity(), ActivityAppInfo.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("id", ((AppInfo)item).getId());
					intent.putExtra("type", " ");
					PrirofenHelperUtil.startActivity(getActivity(), intent);
				}else if(key.equals("myapp")) {
					mBack.callBack(item);				
				}
		}
	};
	

	public interface UpdateDataCallBack{
		void callBack(Object object);
	}
}
