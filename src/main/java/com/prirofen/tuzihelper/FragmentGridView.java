/*
 * Shows one list of items in a GridView and reacts to clicks according to the item kind.
 * newInstance stores a kind key and the list in the arguments, and onCreateView reads both back
 * and hands them to MemoryAdapter. For memory and service items, a click toggles the item's check
 * image and state. For powerboot items it flips the enable flag and status text when the system is
 * rooted, and for cache items it only reports root status. Every click then passes the item to the
 * host's UpdateDataCallBack and moves the CustomFloatView highlight.
 */
package com.prirofen.tuzihelper;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.tuzihelper.adapter.MemoryAdapter;
import com.prirofen.tuzihelper.manager.PowerbootManager;
import com.prirofen.tuzihelper.module.MemoryInfo;
import com.prirofen.tuzihelper.module.MyRunningServiceInfo;
import com.prirofen.tuzihelper.module.PowerbootInfo;
import com.prirofen.tuzihelper.view.CustomFloatView;

import java.util.ArrayList;
import java.util.List;

public class FragmentGridView extends Fragment {
	private static final String TAG = "FragmentGridView";

	/**
	 * The activity this fragment is attached to.
	 */
	UpdateDataCallBack mBack;
	private GridView mGridView;
	private MemoryAdapter memoryAdapter;
	/**
	 * Shared by the adapter and the click listener; the click position indexes straight into it.
	 */
	private List<? extends Object> list;
	/**
	 * The click handler compares this key with memory, cache, service and powerboot. Any other key
	 * skips the per-kind branch but still reaches the callback.
	 */
	private String key;

	public interface UpdateDataCallBack {
		public void callBack(Object object);
	}

	static FragmentGridView newInstance(String key,
			List<? extends Object> list) {
		// The list is wrapped so it can be stored in the arguments bundle
		ArrayList argList = new ArrayList();
		// The argument list has one element, which is the whole list.
		argList.add(list);
		FragmentGridView fgv = new FragmentGridView();
		Bundle args = new Bundle();
		args.putString("fragment_key", key);
		args.putParcelableArrayList("list", argList);
		fgv.setArguments(args);
		return fgv;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement UpdateDataCallBack. Otherwise the cast fails, the
			// error is only printed, and mBack stays null.
			mBack = (UpdateDataCallBack) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_optimize_memory_gridview,
				container, false);
		mGridView = (GridView) view.findViewById(R.id.id_gridview_memory);
		// Expects arguments built by newInstance; get(0) undoes the single-element wrapping.
		ArrayList argList = getArguments()
				.getParcelableArrayList("list");
		list = (List) argList.get(0);
		key = getArguments().getString("fragment_key");
		System.out.println("list------------" + list.size());
		// The adapter receives the grid view itself as well as the list and key.
		memoryAdapter = new MemoryAdapter(getActivity(), list, key, mGridView);
		mGridView.setAdapter(memoryAdapter);
		mGridView.setOnItemClickListener(gridviewOnItemClickListener);
		mGridView.setOnItemSelectedListener(gridviewOnItemSelectedListener);
		return view;
	}

	/**
	 * GridView中单个选项选中的时候 聚焦用的边框
	 */
	AdapterView.OnItemSelectedListener gridviewOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The highlight goes on child 0 of the cell, the same inner layout that a click works
			// on.
			RelativeLayout item = (RelativeLayout) view;
			CustomFloatView.getCustomFloatView(getActivity()).setFloatView(
					item.getChildAt(0));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};

	/**
	 * GridView 中单个选项点击事件
	 */
	AdapterView.OnItemClickListener gridviewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			view.invalidate();
			RelativeLayout realLayout = (RelativeLayout) view;
			// Relies on the item layout: child 0 of the cell is the inner layout, and its child 2
			// is the check image.
			RelativeLayout item = (RelativeLayout) realLayout.getChildAt(0);
			ImageView image = (ImageView) item.getChildAt(2);
			Log.d(TAG, "onItemClick()---->>>" + position + "  " + item);
			Object info = list.get(position);
			if (key.equals("memory")) {
				// Hidden image pairs with state 1 and shown image with state 0; for example, a
				// visible image is set to GONE and the item to state 1.
				if (image.getVisibility() == ImageView.VISIBLE) {
					image.setVisibility(ImageView.GONE);
					((MemoryInfo) info).setState(1);
				} else {
					image.setVisibility(ImageView.VISIBLE);
					((MemoryInfo) info).setState(0);
				}
			} else if (key.equals("cache")) {
				// Root status is checked afresh on every click through a new PowerbootManager.
				boolean isRoot = new PowerbootManager().isRootSystem();
				if (!isRoot) {
					Toast.makeText(getActivity(), "没有root", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getActivity(), "root了", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (key.equals("service")) {
				if (image.getVisibility() == ImageView.VISIBLE) {
					image.setVisibility(ImageView.GONE);
					((MyRunningServiceInfo) info).setState(1);
				} else {
					image.setVisibility(ImageView.VISIBLE);
					((MyRunningServiceInfo) info).setState(0);
				}
			} else if (key.equals("powerboot")) {
				// Relies on child 3 being the status layout, with its status text at index 1.
				RelativeLayout statusLayout = (RelativeLayout) item
						.getChildAt(3);
				TextView textview = (TextView) statusLayout.getChildAt(1);
				boolean isRoot = new PowerbootManager().isRootSystem();
				if (!isRoot) {
					Toast.makeText(getActivity(), "没有root", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getActivity(), "root了", Toast.LENGTH_SHORT)
							.show();
					// The toggle happens only on a rooted system. For example, if enable is false,
					// the image becomes INVISIBLE, the text becomes 已允许 and enable becomes true.
					if (!((PowerbootInfo) info).getEnable()) {
						image.setVisibility(ImageView.INVISIBLE);
						textview.setText("已允许");
						((PowerbootInfo) info).setEnable(true);
					} else {
						image.setVisibility(ImageView.VISIBLE);
						textview.setText("已禁止");
						((PowerbootInfo) info).setEnable(false);
					}
				}
			}
			item.invalidate();
			// Runs for every key, including cache clicks and powerboot clicks that changed nothing
			// because the system is not rooted.
			mBack.callBack(info);
			CustomFloatView.getCustomFloatView(getActivity()).setFloatView(
					item);
		}
	};
}
