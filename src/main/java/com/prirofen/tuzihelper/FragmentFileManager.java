/*
 * Builds the storage-device screen. getDeviceList runs df through RunScript, keeps the SD and USB
 * mount lines and wraps each in a DeviceInfo. initView then inflates one card per device into the
 * root LinearLayout, with SD cards first and other devices after. Each card gets a click listener
 * that moves the CustomFloatView highlight onto it and calls openFolder, which starts
 * ActivityFileList with the directory's entry names and path. Each card also gets a focus listener
 * that shows or removes that highlight.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.tuzihelper.filemanager.ActivityFileList;
import com.prirofen.tuzihelper.filemanager.DeviceInfo;
import com.prirofen.tuzihelper.filemanager.RunScript;
import com.prirofen.tuzihelper.view.CustomFloatView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentFileManager extends Fragment {
	public static final String ARG_POSITION = "arg";
	private final String TAG = "FragmentFileManager";
	private static final String FRAGMENT_BUNDLE_KEY = "filemanager";
	/**
	 * Root layout inflated in onCreateView; initView fills it with the device cards.
	 */
	private LinearLayout view;

	static FragmentFileManager newInstance(int num) {
		FragmentFileManager f = new FragmentFileManager();
		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt(FRAGMENT_BUNDLE_KEY, num);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach()---->>>");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()---->>>");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView()---->>>>");
		// attachToRoot is false because the fragment manager adds the returned view itself; the
		// cast needs main_filemanger to have a LinearLayout root.
		view = (LinearLayout) inflater.inflate(R.layout.main_filemanger,
				container, false);
		initView(view);
		return view;
	}

	public void initView(LinearLayout mLayout) {
		// Clearing first lets initView be called again to rebuild the cards instead of appending
		// duplicates.
		if (mLayout.getChildCount() > 0) {
			mLayout.removeAllViews();
		}
		RelativeLayout sdRelativeLayout;
		RelativeLayout usbRelativeLayout;
		RelativeLayout realLayout;
		TextView all_space_text, use_space_text, used_space_text, title;
		List<DeviceInfo> list = getDeviceList();
		// Two passes over the same list put every SD card before every other device, whatever
		// order df printed them in.
		for (DeviceInfo d : list) {
			if (d.Filesystem.startsWith("/mnt/sdcard")) {
				// Inflated with a null parent, so the card is laid out with the LinearLayout's
				// default params when it is added.
				sdRelativeLayout = (RelativeLayout) LayoutInflater.from(
						getActivity()).inflate(
						R.layout.layout_filemanager_sdcard, null);
				realLayout = (RelativeLayout) sdRelativeLayout
						.findViewById(R.id.id_rela_sd1);
				used_space_text = (TextView) realLayout
						.findViewById(R.id.used_space);
				use_space_text = (TextView) realLayout
						.findViewById(R.id.use_space);
				all_space_text = (TextView) realLayout
						.findViewById(R.id.all_space);
				used_space_text.setText("已用空间" + d.Used);
				use_space_text.setText("剩余空间" + d.Free);
				all_space_text.setText("总空间" + d.Size);
				realLayout.setOnClickListener(new OnClickListenerDevice(
						d.Filesystem));
				// The one shared focus listener is used by every card.
				realLayout.setOnFocusChangeListener(OnFocusChangeListenerDevice);
				mLayout.addView(sdRelativeLayout);
			}
		}
		for (DeviceInfo d : list) {
			// Catches /mnt/usb mounts and also any /mnt/sd mount whose Filesystem does not start
			// with /mnt/sdcard.
			if (!d.Filesystem.startsWith("/mnt/sdcard")) {
				usbRelativeLayout = (RelativeLayout) LayoutInflater.from(
						getActivity()).inflate(
						R.layout.layout_filemanager_usb, null);
				realLayout = (RelativeLayout) usbRelativeLayout
						.findViewById(R.id.id_rela_sd2);
				title = (TextView) realLayout
						.findViewById(R.id.id_textview_filemanager_title);
				all_space_text = (TextView) usbRelativeLayout
						.findViewById(R.id.all_space);
				use_space_text = (TextView) usbRelativeLayout
						.findViewById(R.id.use_space);
				used_space_text = (TextView) usbRelativeLayout
						.findViewById(R.id.used_space);
				all_space_text.setText("总空间" + d.Size);
				use_space_text.setText("剩余空间" + d.Free);
				used_space_text.setText("已用空间" + d.Used);
				// The number is the count of cards already added. For example, with one SD card
				// the first USB card reads 移动存储1 and the second reads 移动存储2; with no SD card the
				// first reads 移动存储0.
				title.setText("移动存储" + mLayout.getChildCount());
				realLayout.setOnClickListener(new OnClickListenerDevice(
						d.Filesystem));
				realLayout.setOnFocusChangeListener(OnFocusChangeListenerDevice);
				mLayout.addView(usbRelativeLayout);
			}

		}

	}

	public List<DeviceInfo> getDeviceList() {
		List<DeviceInfo> list = new ArrayList<DeviceInfo>();
		String dfData = RunScript.runIt("df");
		String[] lines = dfData.split("\n");
		for (int i = 0; i < lines.length; i++) {
			// Index 0 is df's header line, so it is skipped even if it contains a matching path.
			if (lines[i].contains("/mnt/sd") || lines[i].contains("/mnt/usb")) {
				if (i != 0) {
					DeviceInfo di = new DeviceInfo(lines[i]);
					list.add(di);
				}

			}
		}
		return list;
	}

	/**
	 * Acts only on directories. A non-directory path is ignored silently, and an unreadable
	 * directory shows a toast instead.
	 */
	public void openFolder(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			if (file.canRead()) {
				if (file.exists()) {
					String[] list = file.list();
					Intent intent = new Intent(getActivity()
							.getApplicationContext(), ActivityFileList.class);
					// The list holds bare entry names, not full paths, so ActivityFileList also
					// needs "path" to locate them.
					intent.putExtra("list", list);
					intent.putExtra("path", path);
					startActivity(intent);

					for (int i = 0; i < list.length; i++) {
						File f = new File(list[i]);
						System.out.println("****:" + f.getAbsolutePath()
								+ "---title:" + f.getPath());

					}
				}
			} else {
				Toast.makeText(getActivity(),
						"Can't read folder due to permissions",
						Toast.LENGTH_SHORT).show();

			}

		}
	}

	/**
	 * 设备点击响应
	 * 
	 */
	public class OnClickListenerDevice implements View.OnClickListener {
		/**
		 * Mount path of the card this listener belongs to, fixed when initView creates it.
		 */
		String path = null;

		public OnClickListenerDevice(String path) {
			this.path = path;

		}

		@Override
		public void onClick(View v) {
			// The highlight is placed on the clicked card before the file list activity is
			// started.
			CustomFloatView.getCustomFloatView(getActivity()).setFloatView(v);
			openFolder(path);
		}

	}

	/**
	 * 设备onFocusChange响应
	 * 
	 */
	View.OnFocusChangeListener OnFocusChangeListenerDevice = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// A card that gains focus gets the highlight, and losing focus removes it.
			if (hasFocus) {
				CustomFloatView.getCustomFloatView(getActivity()).setFloatView(
						v);
			} else {
				CustomFloatView.getCustomFloatView(getActivity())
						.removeFloatView();
			}
		}
	};



}
