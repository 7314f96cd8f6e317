/*
 * Builds the settings page of a paged main screen. Its rows cover memory optimisation, hudong,
 * moshi (remote install), cesu, network and about, and each row opens its own activity when
 * clicked. Focus on a row shows or hides the floating cursor, which is gated by the static
 * MainActivity.is_show_floatview flag that this fragment and the host both use. getConnectInfo
 * fills the network row as wifi, wired or offline, reading ConnectivityManager, WifiManager and
 * system properties. It runs when the view is built, when onStart posts a message to the handler,
 * and when the activity-registered receiver hears a connectivity change; signal strength changes
 * redraw only the signal icon.
 */
package com.prirofen.tuzihelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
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
import com.prirofen.tuzihelper.manager.MemoryManager;
import com.prirofen.tuzihelper.network.ActivityStartWireless;
import com.prirofen.tuzihelper.network.NetUtil;
import com.prirofen.tuzihelper.network.NetWorkInfo;
import com.prirofen.tuzihelper.util.AppInfoUtil;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;
import com.prirofen.tuzihelper.view.CustomFloatView;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置选项
 */

public class FragmentSetting extends Fragment implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
    private final String TAG = "FragmentSetting";
    private Context mContext;  //Context
    private TextView wireless_mac,wireless_ip, wireless_name, relative_network_title, relative_onekey_title_content, relative_onekey_title,
      moshi_root_title, service_switch, relative_hudong_textview, relative_cesu_title, relative_about_title, relative_moshi_title;// 无线名称，无线IP
    private ImageView signal_tag,relative_net_bar,relative_moshi_bar,relative_about_bar,relative_hudong_bar,relative_cesu_bar,
                                                 relative_hudong_imageview, relative_moshi_icon, relative_cesu_icon, relative_about_icon,relative_onekey_bar;  // 网络标识,无信号，信号强度1，2，3，4，5
    private RelativeLayout relative_network, relative_cesu, relative_about, relative_hudong, relative_moshi,relative_onekey;// 网络设置布局
    /**
     * The receiver compares incoming actions against these two strings, so they must equal the
     * platform's connectivity-change and RSSI-changed broadcast actions.
     */
    public static final String CONNECTCHANGE = "android.net.conn.CONNECTIVITY_CHANGE";// 网络状态改变
    public static final String SIGNALCHANGE = "android.net.wifi.RSSI_CHANGED";// 信号强度改变
    /**
     * These three are fetched again on every use in signal_change, getConnectInfo and onClick, so
     * they hold only the last lookup and no earlier state.
     */
    private ConnectivityManager mConnectivityManager;// 连接管理
    private NetworkInfo wifi;// wifi
    private WifiManager wm; // wifi管理类
    /**
     * Set in onAttach by casting the host activity, so the host must implement
     * UpdateTextViewFocusCallBack or attaching throws ClassCastException.
     */
    private UpdateTextViewFocusCallBack mCallBack;
    private static final String FRAGMENT_BUNDLE_KEY = "settings";
    /**
     * Page number passed to the host's callback on D-pad up; it comes from the arguments set by
     * newInstance.
     */
    private int mNum = 0;

    /**
     * The value is stored under FRAGMENT_BUNDLE_KEY and read back in onCreate, so newInstance(3)
     * yields mNum 3 once the fragment is created.
     */
    static FragmentSetting newInstance(int settings) {
        FragmentSetting f = new FragmentSetting();
        Bundle args = new Bundle();
        args.putInt(FRAGMENT_BUNDLE_KEY, settings);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()---->>>");
        // The default of 1 applies only when there is no arguments bundle; a bundle without the
        // key gives 0 through Bundle.getInt.
        mNum = getArguments() != null ? getArguments().getInt(FRAGMENT_BUNDLE_KEY) : 1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated()---->>>");
        // Re-arms the shared cursor flag that onFocusChange checks before placing the floating
        // cursor on a focused row.
        MainActivity.is_show_floatview = true;
        
      //内存优化
        boolean lowMemory = new MemoryManager().getLowMemmory(mContext);
        if(lowMemory){
            imageview_lowmemeory.setBackgroundResource(R.drawable.icon_s);
            relative_onekey_title_content.setText(getValuesText(R.string.setting_lowmemeory));    
        }else{
            imageview_lowmemeory.setBackgroundResource(R.drawable.icon_f);
            relative_onekey_title_content.setText(getValuesText(R.string.setting_memeory));    
        }
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        Log.d(TAG, "onAttach()---->>>");
        // mContext is only set here. getValuesText, the layout helper and the analytics calls all
        // need the fragment to be attached first.
        mContext = getActivity();
        mCallBack = (UpdateTextViewFocusCallBack) activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint()---->>>" + isVisibleToUser);
        // Only becoming visible clears the flag; turning invisible leaves it unchanged.
        if (isVisibleToUser) {
            MainActivity.is_show_floatview = false;// 当子栏目获取焦点时，设置栏目中不需要显示 悬浮框光标
        }
    }
    /**
     * 1内存优化
     */ 
    private ImageView  imageview_lowmemeory;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the returned view is attached by whoever hosts the fragment,
        // not by the inflater.
        View view = inflater.inflate(R.layout.main_setting, container, false);
        // Needs mContext, which onAttach sets before onCreateView runs.
        LayoutParamsUtil mLayoutUtil = new LayoutParamsUtil(mContext);
        // 内存优化
        relative_onekey = (RelativeLayout)view.findViewById(R.id.id_relative_onekey);
        imageview_lowmemeory=(ImageView)view.findViewById(R.id.id_imageview_onekey_icon);
        relative_onekey_title = (TextView)view.findViewById(R.id.id_textview_onekey_title);
        relative_onekey_bar=(ImageView)view.findViewById(R.id.id_relative_onekey_bar);
        mLayoutUtil.setOptimizeView(relative_onekey,imageview_lowmemeory, relative_onekey_title,relative_onekey_bar);
        relative_onekey_title_content = (TextView)view.findViewById(R.id.id_textview_onekey_title_content);
        // 互动选择
        relative_hudong = (RelativeLayout)view.findViewById(R.id.id_relative_hudong);
        relative_hudong_textview = (TextView)view.findViewById(R.id.id_relative_hudong_textview);
        relative_hudong_imageview = (ImageView)view.findViewById(R.id.id_relative_hudong_icon);
        relative_hudong_bar = (ImageView)view.findViewById(R.id.id_relative_hudong_bar);
        service_switch = (TextView)view.findViewById(R.id.service_switch);
        // 模式选择
        relative_moshi = (RelativeLayout)view.findViewById(R.id.id_relative_moshi);
        relative_moshi_title = (TextView)view.findViewById(R.id.id_relative_moshi_title);
        relative_moshi_icon = (ImageView)view.findViewById(R.id.id_relative_moshi_icon);
        relative_moshi_bar = (ImageView)view.findViewById(R.id.id_relative_moshi_bar);
        moshi_root_title = (TextView)view.findViewById(R.id.root_title);
        // 测速
        relative_cesu = (RelativeLayout)view.findViewById(R.id.id_relative_cesu);
        relative_cesu_title = (TextView)view.findViewById(R.id.id_relative_cesu_title);
        relative_cesu_icon = (ImageView)view.findViewById(R.id.id_relative_cesu_icon);
        relative_cesu_bar = (ImageView)view.findViewById(R.id.id_relative_cesu_bar);
        //关于我们
        relative_about = (RelativeLayout)view.findViewById(R.id.id_relative_about);
        relative_about_title = (TextView)view.findViewById(R.id.id_relative_about_title);
        relative_about_icon = (ImageView)view.findViewById(R.id.id_relative_about_icon);
        relative_about_bar = (ImageView)view.findViewById(R.id.id_relative_about_bar);
        //网络设置
        relative_network = (RelativeLayout)view.findViewById(R.id.id_relative_network);
        wireless_ip = (TextView)view.findViewById(R.id.wireless_ip);  
        wireless_name = (TextView)view.findViewById(R.id.wireless_name);
        signal_tag = (ImageView)view.findViewById(R.id.signal_tag);
        relative_network_title = (TextView)view.findViewById(R.id.set_network);
        wireless_mac = (TextView)view.findViewById(R.id.wireless_mac);
        relative_net_bar = (ImageView)view.findViewById(R.id.id_relative_net_bar);
    
        // Every row's views go to the layout helper before any listener is attached, so the rows
        // are set up before they can get focus or clicks.
        LinearLayout settingLayout = (LinearLayout)view.findViewById(R.id.id_main_setting_linerlayout);
        mLayoutUtil.setMoreScreenView(relative_hudong,relative_hudong_imageview,relative_hudong_textview, relative_moshi,relative_moshi_icon,relative_moshi_title, relative_cesu,relative_cesu_icon,
                                                                                        relative_cesu_title,relative_about,relative_about_icon, relative_about_title,relative_hudong_bar,relative_moshi_bar,relative_cesu_bar,
                                                                                        relative_about_bar,relative_net_bar, settingLayout,service_switch,moshi_root_title,relative_onekey_title_content);
        mLayoutUtil.setNetSetView(relative_network, signal_tag, relative_network_title, wireless_mac,wireless_ip, wireless_name);
        
        // All six rows send clicks and focus changes back to this fragment, where onClick and
        // onFocusChange switch on the view id.
        relative_onekey.setOnClickListener(this);
        relative_hudong.setOnClickListener(this);
        relative_moshi.setOnClickListener(this);
        relative_cesu.setOnClickListener(this);
        relative_network.setOnClickListener(this);
        relative_about.setOnClickListener(this);
        
        relative_onekey.setOnFocusChangeListener(this);
        relative_hudong.setOnFocusChangeListener(this);
        relative_moshi.setOnFocusChangeListener(this);
        relative_cesu.setOnFocusChangeListener(this);
        relative_network.setOnFocusChangeListener(this);
        relative_about.setOnFocusChangeListener(this);

        // The receiver is registered on the activity, not the fragment. It stays registered until
        // onDestroy unregisters it; a view made again replaces the receiver registered before.
        if (mConnectionChangeReceiver != null) {
            getActivity().unregisterReceiver(mConnectionChangeReceiver);
        }
        mConnectionChangeReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTCHANGE);
        filter.addAction(SIGNALCHANGE);
        // 注册网络监听广播
        getActivity().registerReceiver(mConnectionChangeReceiver, filter);
        
        // Only these three rows get the key listener, and onKey also checks for exactly these
        // three before notifying the host.
        relative_onekey.setOnKeyListener(this);
        relative_network.setOnKeyListener(this);
        relative_cesu.setOnKeyListener(this);
       // 远程遥控状态

        if (AppInfoUtil.getRemoteServiceIsAutoStart()) {

            service_switch.setText(getValuesText(R.string.set_open));//开

        } else {

            service_switch.setText(getValuesText(R.string.set_close));//关

        }
        // Fills the network row right away; onStart later posts one more refresh through the
        // handler.
        getConnectInfo();   
        return view;
    }

    /**
     * Uses mContext, so it only works after onAttach; called before that it throws
     * NullPointerException.
     */
    private String getValuesText(int id){
        return mContext.getResources().getString(id);
    }
    /**
     * Property values kept between calls: getConnectInfo rewrites wlanDriverStatus on every
     * connected refresh, and onClick rewrites both before choosing the network activity.
     */
    private  String wlanDriverStatus = "";
    private  String wlanDhcpResult = "";
    /**
     * Decides between three displays. Offline shows the no-connection text and the net_none icon.
     * A connected, non-wifi network shows the wired layout. A wifi link shows the wifi layout only
     * when its state is CONNECTED, its SSID is present and the driver or DHCP property reads "ok";
     * otherwise it shows the wired layout. If the wifi state is not CONNECTED or WifiInfo is null,
     * no view is changed and the last display stays.
     */
    public void getConnectInfo() {// 获取连接信息
        if (NetUtil.isNetworkConnected(getActivity())) {
            
          int currentapiVersion=Build.VERSION.SDK_INT;
          Log.i(TAG, "当前版本号是————————————————--"+currentapiVersion);
          
     
            // Read again on every call so the choice follows the current driver state rather than
            // a value from an earlier refresh.
            wlanDriverStatus = SystemProperties.get("wlan.driver.status");//判断有线状态
            
            
            if (NetUtil.isWifi(getActivity())) {// 判断当前连接的是否是wifi
                mConnectivityManager = (ConnectivityManager) getActivity()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                wifi = mConnectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                wm = (WifiManager) getActivity()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wm.getConnectionInfo();
                // wifi is the TYPE_WIFI NetworkInfo, so this checks the wifi link itself, not just
                // that some network is connected.
                if (wifi.getState() == NetworkInfo.State.CONNECTED) {
                     Log.i(TAG, "12");
                     if(wifiInfo!=null){
                       Log.i(TAG, "13");
                       if(wifiInfo.getSSID()!=null){
                         
                         // On API level 10 the driver status is not used; the wlan0 DHCP result
                         // decides instead. Both branches lead to the same wifi or wired layouts.
                         if(currentapiVersion!=10){
                            if(wlanDriverStatus.equals("ok")){//wifi

                          
                              // Sets the signal icon before the texts, so the wifi layout never
                              // keeps the lan icon from an earlier wired refresh.
                              signal_change();
                              // Shows the SSID as WifiInfo returns it; from API 17 a UTF-8 name
                              // comes wrapped in double quotes.
                              wireless_name.setText(wifiInfo.getSSID().toString());
                              wireless_mac.setText(getValuesText(R.string.set_mac)+" "+NetWorkInfo.getMacAddress());
                              // The wifi layout takes its IP from the dhcp.wlan0.ipaddress
                              // property, while every wired layout uses NetWorkInfo.getIpAddress.
                              wireless_ip.setText(getValuesText(R.string.set_ip)+" "+SystemProperties.get("dhcp.wlan0.ipaddress"));
                              wireless_mac.setVisibility(View.VISIBLE);
                              wireless_name.setVisibility(View.VISIBLE);
                            }else if(wlanDriverStatus.equals("")||(!wlanDriverStatus.equals("ok"))){//有线
                              wireless_name.setVisibility(View.GONE);
                              wireless_mac.setVisibility(View.VISIBLE);
                              wireless_ip.setText(getValuesText(R.string.set_ip)+" "+NetWorkInfo.getIpAddress());
                              wireless_mac.setText(getValuesText(R.string.set_mac)+" "+NetWorkInfo.getMacAddress());
                              signal_tag.setBackgroundResource(R.drawable.icon_lan);
                            }
                         }else{
                             wlanDhcpResult = SystemProperties.get("dhcp.wlan0.result");//判断有线状态
                            if(wlanDhcpResult.equals("ok")){// 判断wifi
                            
                              signal_change();
                              wireless_name.setText(wifiInfo.getSSID().toString());
                              wireless_mac.setText(getValuesText(R.string.set_mac)+" "+NetWorkInfo.getMacAddress());
                              wireless_ip.setText(getValuesText(R.string.set_ip)+" "+SystemProperties.get("dhcp.wlan0.ipaddress"));
                              wireless_mac.setVisibility(View.VISIBLE);
                              wireless_name.setVisibility(View.VISIBLE);
                            }else if(wlanDhcpResult.equals("")||(!wlanDhcpResult.equals("ok"))){//有线
                              wireless_name.setVisibility(View.GONE);
                              wireless_mac.setVisibility(View.VISIBLE);
                              wireless_ip.setText(getValuesText(R.string.set_ip)+" "+NetWorkInfo.getIpAddress());
                              wireless_mac.setText(getValuesText(R.string.set_mac)+" "+NetWorkInfo.getMacAddress());
                              signal_tag.setBackgroundResource(R.drawable.icon_lan);
                          }
                         }
                       }else{
                         wireless_name.setVisibility(View.GONE);
                         wireless_mac.setVisibility(View.VISIBLE);
                         wireless_ip.setText(getValuesText(R.string.set_ip)+" "+NetWorkInfo.getIpAddress());
                         wireless_mac.setText(getValuesText(R.string.set_mac)+" "+NetWorkInfo.getMacAddress());
                         signal_tag.setBackgroundResource(R.drawable.icon_lan);
                       }
                  }
                }
            } else {// 否则连接的是以太网
               Log.i(TAG, "16");
               wireless_name.setVisibility(View.GONE);
               wireless_mac.setVisibility(View.VISIBLE);
               wireless_ip.setText(getValuesText(R.string.set_ip)+" "+NetWorkInfo.getIpAddress());
               wireless_mac.setText(getValuesText(R.string.set_mac)+" "+NetWorkInfo.getMacAddress());
               signal_tag.setBackgroundResource(R.drawable.icon_lan);
    
            }
        } else {
            Log.i(TAG, "6");
            wireless_name.setVisibility(View.GONE);
            wireless_ip.setText(getValuesText(R.string.net_no_connect));
            signal_tag.setBackgroundResource(R.drawable.net_none);
            wireless_mac.setVisibility(View.GONE);
           
        }
    }

    /**
     * Redraws only the signal icon. Five levels give values 0 to 4, and each maps to one icon, so
     * level 2 selects signal_wifi3 and the strongest level 4 selects signal_wifi5. When wifi is
     * not CONNECTED the icon is left as it was.
     */
    public void signal_change() {
        mConnectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        wm = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();

        if (wifi.getState() == NetworkInfo.State.CONNECTED) {
            int strength = WifiManager.calculateSignalLevel(
                    wifiInfo.getRssi(), 5);
            switch (strength) {
            case 0:
                signal_tag.setBackgroundResource(R.drawable.signal_wifi1);
                break;
            case 1:
                signal_tag.setBackgroundResource(R.drawable.signal_wifi2);
                break;
            case 2:
                signal_tag.setBackgroundResource(R.drawable.signal_wifi3);
                break;
            case 3:
                signal_tag.setBackgroundResource(R.drawable.signal_wifi4);
                break;
            case 4:
                signal_tag.setBackgroundResource(R.drawable.signal_wifi5);
                break;
            default:
                break;
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so when
     * that is the main thread, message 0 runs getConnectInfo where the views can be changed.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                // the refresh thread may post after the fragment has left its activity
                if (getActivity() != null) {
                    getConnectInfo();
                }
                break;
            }
        }
    };
    
    @Override
    public void onStart() {

        super.onStart();
        // The thread only posts message 0; the refresh itself runs on the handler's thread. Since
        // onStart runs each time the fragment starts again, every return to the page triggers one
        // refresh.
        new Thread(new Runnable() {

            public void run() {
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onClick places the cursor on a row before launching an activity, so coming back removes
        // the cursor that was left there.
        CustomFloatView.getCustomFloatView(getActivity()).removeFloatView();
        // Same choice as in onCreateView; the remote service setting may have changed in the
        // activity just left.
        if (AppInfoUtil.getRemoteServiceIsAutoStart()) {
            service_switch.setText(getValuesText(R.string.set_open));//开
        } else {
            service_switch.setText(getValuesText(R.string.set_close));//关
        }
       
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
        // The receiver was registered on the activity, so it is removed from the activity.
        // getActivity is still set here because onDestroy comes before the fragment detaches.
        if (mConnectionChangeReceiver != null) {
            getActivity().unregisterReceiver(mConnectionChangeReceiver);
        }
    }

    /**
     * Most cases follow the same steps: record an analytics event where there is one, put the
     * floating cursor on the clicked row, then start the matching activity through
     * PrirofenHelperUtil.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.id_relative_onekey:
            MobclickAgent.onEvent(mContext, "accelerate");
            CustomFloatView.getCustomFloatView(getActivity()).setFloatView(v);
            PrirofenHelperUtil.startActivity(getActivity(), ActivityOptimize.class);
            break;
        case R.id.id_relative_hudong:
            MobclickAgent.onEvent(mContext, "multiscreen");
            CustomFloatView.getCustomFloatView(getActivity()).setFloatView(v);
            PrirofenHelperUtil.startActivity(getActivity(), ActivityInteract.class);
            break;
        // Not connected opens ActivityStartWireless. A non-wifi connection opens ActivityWiredUi.
        // Wifi opens ActivityWifiUi only when the driver status, or on API 10 the DHCP result, is
        // "ok"; it opens ActivityWiredUi otherwise or when the SSID is null. A wifi link that is
        // not CONNECTED, or a null WifiInfo, starts no activity.
        case R.id.id_relative_network:// 进入Wifi
            MobclickAgent.onEvent(mContext, "network");
            CustomFloatView.getCustomFloatView(getActivity()).setFloatView(v);
            mConnectivityManager = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            wifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            wm = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            
            WifiInfo wifiInfo = wm.getConnectionInfo();
            if (!NetUtil.isNetworkConnected(getActivity())) {
                PrirofenHelperUtil.startActivity(getActivity(), ActivityStartWireless.class);
            }else{
                // Both properties are read fresh here, and the cached wlanDriverStatus from the
                // last refresh is overwritten before the choice.
                wlanDriverStatus = SystemProperties.get("wlan.driver.status");//判断有线状态
                wlanDhcpResult = SystemProperties.get("dhcp.wlan0.result");//判断有线状态
                int currentapiVersion=Build.VERSION.SDK_INT;
                if (NetUtil.isWifi(getActivity())) {
                    if (wifi.getState() == NetworkInfo.State.CONNECTED) {
                        if(wifiInfo!=null){
                            if(wifiInfo.getSSID()!=null){
                                if(currentapiVersion!=10){
                                    if(wlanDriverStatus.equals("ok")){// 无线驱动状态正常
                                        PrirofenHelperUtil.startActivity(getActivity(),ActivityWifiUi.class);
                                    }else{
                                        PrirofenHelperUtil.startActivity(getActivity(), ActivityWiredUi.class);
                                    }
                                                                    
                             }else{// API 10
                                 if(wlanDhcpResult.equals("ok")){// 无线DHCP结果正常
                                        PrirofenHelperUtil.startActivity(getActivity(),ActivityWifiUi.class);
                                    }else{
                                        PrirofenHelperUtil.startActivity(getActivity(), ActivityWiredUi.class);
                                    }
                             }
                         }else{
                             PrirofenHelperUtil.startActivity(getActivity(), ActivityWiredUi.class);
                       }
                    }
                    }
                }else{
                    PrirofenHelperUtil.startActivity(getActivity(), ActivityWiredUi.class);
                }
            }
            break;
        case R.id.id_relative_reproduction:
            CustomFloatView.getCustomFloatView(getActivity()).setFloatView(v);
            PrirofenHelperUtil.startActivity(getActivity(), ActivityChongXian.class);
            break;
        case R.id.id_relative_moshi://远程安装
            MobclickAgent.onEvent(mContext, "webinstall");
            CustomFloatView.getCustomFloatView(getActivity()).setFloatView(v);
            PrirofenHelperUtil.startActivity(getActivity(), ActivityRemoteInstall.class);
            break;
        case R.id.id_relative_cesu:// 进入测速界面
            MobclickAgent.onEvent(mContext, "speedtest");
            CustomFloatView.getCustomFloatView(getActivity()).setFloatView(v);
            PrirofenHelperUtil.startActivity(getActivity(), ActivitySpeed.class);
            break;
        case R.id.id_relative_resolution://设置分辨率
            CustomFloatView.getCustomFloatView(getActivity()).setFloatView(v);
            PrirofenHelperUtil.startActivity(getActivity(), ActivityDigitalSetting.class);
            break;
        case R.id.id_relative_about://关于我们
            CustomFloatView.getCustomFloatView(getActivity()).setFloatView(v);
            PrirofenHelperUtil.startActivity(getActivity(), ActivityAboutInfo.class);
            break;
        }
        
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
        case R.id.id_relative_onekey:
            if (hasFocus) {
                if (MainActivity.is_show_floatview) {
                    CustomFloatView.getCustomFloatView(getActivity()).setFloatView(view);
                }
            } else {
                    CustomFloatView.getCustomFloatView(getActivity()).removeFloatView();
            }
            break;
        case R.id.id_relative_network:
            if (hasFocus) {
                if (MainActivity.is_show_floatview) {
                    CustomFloatView.getCustomFloatView(getActivity()).setFloatView(view);
                }
            } else {
                    CustomFloatView.getCustomFloatView(getActivity()).removeFloatView();
            }
            break;
            case R.id.id_relative_reproduction:
                if (hasFocus) {
                    if (MainActivity.is_show_floatview) {
                        CustomFloatView.getCustomFloatView(getActivity()).setFloatView(view);
                    }
                } else {
                        CustomFloatView.getCustomFloatView(getActivity()).removeFloatView();
                }
                break;
        // Unlike the other rows, this case places the cursor without checking the shared flag.
        case R.id.id_relative_resolution:
            if (hasFocus) {
                CustomFloatView.getCustomFloatView(getActivity()).setFloatView(view);
            } else {
                    CustomFloatView.getCustomFloatView(getActivity()).removeFloatView();
            }
            break;
        case R.id.id_relative_hudong:
            if (hasFocus) {
                
                if (MainActivity.is_show_floatview) {
                    CustomFloatView.getCustomFloatView(getActivity()).setFloatView(view);
                }
            } else {
                    CustomFloatView.getCustomFloatView(getActivity()).removeFloatView();
            }
            break;
        case R.id.id_relative_moshi:
            if (hasFocus) {
                if (MainActivity.is_show_floatview) {
                    CustomFloatView.getCustomFloatView(getActivity()).setFloatView(view);
                }
            } else {
                    CustomFloatView.getCustomFloatView(getActivity()).removeFloatView();
            }
            break;
        case R.id.id_relative_cesu:
            if (hasFocus) {
                if (MainActivity.is_show_floatview) {
                    CustomFloatView.getCustomFloatView(getActivity()).setFloatView(view);
                }
            } else {
                    CustomFloatView.getCustomFloatView(getActivity()).removeFloatView();
            }
            break;
        case R.id.id_relative_about:
            if (hasFocus) {                
                if (MainActivity.is_show_floatview) {
                    CustomFloatView.getCustomFloatView(getActivity()).setFloatView(view);
                }
            } else {
                    CustomFloatView.getCustomFloatView(getActivity()).removeFloatView();
            }
            break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if((v.equals(relative_onekey)||v.equals(relative_network)||v.equals(relative_cesu))){
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP&&event.getAction()==KeyEvent.ACTION_DOWN) {
                mCallBack.updateTextViewFocus(mNum);// 通知MainActivity去改变标题样式
            }
        }
        return false;
    }
    
    /**
     * Stays null until the first onCreateView, which is why both onCreateView and onDestroy check
     * it before unregistering.
     */
    private ConnectionChangeReceiver mConnectionChangeReceiver = null;
    /**
     * An inner class, so each broadcast runs the refresh code of the fragment that registered it.
     * A connectivity change redoes the whole network row, while an RSSI change updates only the
     * signal icon.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(CONNECTCHANGE)) {// 网络状态改变时，更新网络状态
                getConnectInfo();
            } else if (action.equals(SIGNALCHANGE)) {// 信号强度改变时，更新信号强度
                signal_change();
            }
        }
    }

    
}
