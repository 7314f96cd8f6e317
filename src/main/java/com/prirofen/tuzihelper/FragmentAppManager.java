/*
 * Home-screen page with tiles for my apps and recommended apps, plus a third removal tile, laid
 * out through LayoutParamsUtil. Clicking either of the first two tiles records a Umeng event,
 * moves the CustomFloatView onto it and starts ActivityMyApp or ActivityRecommendApp. Focus
 * changes attach or remove the float view, and the my-apps tile is gated on
 * MainActivity.is_show_floatview. That flag is set by onActivityCreated and cleared by
 * setUserVisibleHint(true). Pressing D-pad up on either of the first two tiles reports this page's
 * number, taken from the arguments, to the host activity.
 */
package com.prirofen.tuzihelper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.tuzihelper.listener.UpdateTextViewFocusCallBack;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;
import com.prirofen.tuzihelper.view.CustomFloatView;
import com.umeng.analytics.MobclickAgent;

public class FragmentAppManager extends Fragment implements View.OnClickListener,View.OnFocusChangeListener,View.OnKeyListener{
	private final String TAG = "FragmentApp";
	private static final String FRAGMENT_BUNDLE_KEY ="app";
	private RelativeLayout rela_myapp; // 我的应用
	private RelativeLayout rela_remomendapp; // 推荐应用
	private RelativeLayout rela_removeapp;
	private ImageView rela_myapp_icon; // 我的应用ICON
	private ImageView recommend_app_icon; // 推荐应用ICON
	private LinearLayout myapp_liner; // 下载更新管理
	private TextView myapp_liner_download; // 下载管理
	private TextView myapp_liner_updata; // 更新管理
	private TextView app_bottorm_title ;
	private TextView app_title;
	private ImageView myapp_bar;
	private ImageView recommend_bar;
	private TextView myapp_title;
	/**
	 * Page number from the arguments. It defaults to 1 when no arguments exist and is sent to the
	 * host activity on D-pad up.
	 */
	private int mNum =0;
	private UpdateTextViewFocusCallBack mCallBack;
	private Context context;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement UpdateTextViewFocusCallBack, or attach fails with
		// ClassCastException.
		mCallBack = (UpdateTextViewFocusCallBack) activity;
		Log.d(TAG, "onAttach()---->>>");
		// The application context outlives the activity and is used only for Umeng event logging
		// in onClick.
		context = activity.getApplicationContext();
	}
	
    /**
     * The only path by which the page number reaches onCreate. An instance made with the no-arg
     * constructor falls back to mNum 1.
     */
    static FragmentAppManager newInstance(int num) {
    	FragmentAppManager f = new FragmentAppManager();
        Bundle args = new Bundle();
        args.putInt(FRAGMENT_BUNDLE_KEY, num);
        f.setArguments(args);
        return f;
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNum = getArguments() != null ? getArguments().getInt(FRAGMENT_BUNDLE_KEY) : 1;
		Log.d(TAG, "onCreate()---->>>");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()---->>>");
		View view = inflater.inflate(R.layout.main_appmanager, container, false);
		LayoutParamsUtil mLayoutParams = new LayoutParamsUtil(getActivity());
		
		rela_myapp = (RelativeLayout) view.findViewById(R.id.id_rela_myapp);
		rela_myapp_icon = (ImageView) view.findViewById(R.id.id_rela_myapp_icon);
		myapp_liner = (LinearLayout) view.findViewById(R.id.id_myapp_liner);
		myapp_liner_download = (TextView) view.findViewById(R.id.id_myapp_download);
		myapp_liner_updata = (TextView) view.findViewById(R.id.id_myapp_updata);
		myapp_bar = (ImageView) view.findViewById(R.id.id_image_alpha);
		myapp_title = (TextView) view.findViewById(R.id.id_myapp_title);
		mLayoutParams.setAppManagerView(rela_myapp, rela_myapp_icon, myapp_liner, myapp_liner_download, myapp_liner_updata, myapp_bar, myapp_title);
		
		
		rela_remomendapp = (RelativeLayout) view.findViewById(R.id.id_rela_remoapp);
		recommend_app_icon = (ImageView) view.findViewById(R.id.id_remoapp_icon);
		app_title = (TextView) view.findViewById(R.id.text_recommend);
		app_bottorm_title = (TextView) view.findViewById(R.id.id_textview_title);
		recommend_bar = (ImageView) view.findViewById(R.id.id_recommend_app_bar);
		mLayoutParams.setAppRecommendView(rela_remomendapp, recommend_app_icon, app_title,app_bottorm_title ,recommend_bar);
		
		rela_removeapp = (RelativeLayout) view.findViewById(R.id.id_rela_removeapp);
		
		// Key listeners go only on the first two tiles, so D-pad up on the removal tile never
		// reaches onKey.
		rela_myapp.setOnKeyListener(this);
		rela_remomendapp.setOnKeyListener(this);
		
		rela_myapp.setOnClickListener(this);
		rela_remomendapp.setOnClickListener(this);
		// The removal tile hits the default branch in onClick, so clicking it has no effect there.
		rela_removeapp.setOnClickListener(this);
		
		rela_myapp.setOnFocusChangeListener(this);
		rela_remomendapp.setOnFocusChangeListener(this);
		rela_removeapp.setOnFocusChangeListener(this);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated()---->>>");
		// Enables the float view for the my-apps tile once the host activity exists.
		// setUserVisibleHint(true) turns it off again.
		MainActivity.is_show_floatview = true;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart()---->>>");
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
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()---->>>");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause()---->>>");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop()---->>>");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()---->>>");
	}
	
	/**
	 * Gaining focus moves the float view onto the tile; for my-apps this happens only while
	 * is_show_floatview is true. Losing focus on any of the three tiles fetches this activity's
	 * CustomFloatView and then calls the static removeFloatView.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()){
		case R.id.id_rela_myapp:
			if(hasFocus){
				if(MainActivity.is_show_floatview){
					CustomFloatView.getCustomFloatView(getActivity()).setFloatView(view);
				}
			}else{
				CustomFloatView.getCustomFloatView(getActivity());
				CustomFloatView.removeFloatView();
			}
			break;
		case R.id.id_rela_remoapp:
			if(hasFocus){
				CustomFloatView.getCustomFloatView(getActivity()).setFloatView(view);
			}else{
				CustomFloatView.getCustomFloatView(getActivity());
				CustomFloatView.removeFloatView();
			}
			break;
		case R.id.id_rela_removeapp:
			if(hasFocus){
				CustomFloatView.getCustomFloatView(getActivity()).setFloatView(view);
			}else{
				CustomFloatView.getCustomFloatView(getActivity());
				CustomFloatView.removeFloatView();
			}
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		
		// On click, the float view is set regardless of is_show_floatview, unlike the focus path
		// for the same my-apps tile.
		switch (view.getId()) {
		case R.id.id_rela_myapp: // 我的应用
			MobclickAgent.onEvent(context, "myapp");
			CustomFloatView.getCustomFloatView(getActivity()).setFloatView(view);
			PrirofenHelperUtil.startActivity(getActivity(), ActivityMyApp.class);
			break;
		case R.id.id_rela_remoapp: // 推荐应用
			MobclickAgent.onEvent(context, "market");
			CustomFloatView.getCustomFloatView(getActivity()).setFloatView(view);
			PrirofenHelperUtil.startActivity(getActivity(), ActivityRecommendApp.class);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View view, int keycode, KeyEvent keyEvent) {
		// Only the ACTION_DOWN of D-pad up reacts, so one press sends a single update. Returning
		// false keeps normal focus navigation running.
		if(view.equals(rela_myapp)){
			if(keyEvent.getAction() == KeyEvent.ACTION_DOWN){
				if(keycode == KeyEvent.KEYCODE_DPAD_UP){
					mCallBack.updateTextViewFocus(mNum);
				}
			}
		}else if(view.equals(rela_remomendapp)){
			if(keyEvent.getAction() == KeyEvent.ACTION_DOWN){
				if(keycode == KeyEvent.KEYCODE_DPAD_UP){
					mCallBack.updateTextViewFocus(mNum);
				}
			}
		}
		return false;
	}
}
