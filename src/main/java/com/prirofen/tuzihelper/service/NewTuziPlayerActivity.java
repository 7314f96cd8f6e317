/*
 * Plays a video as a list of stream segment URLs in a VideoView, with an on-screen controller
 * driven by remote keys, touch and broadcast commands. onCreate picks the source from the launch
 * extras: a direct URL for category "7", a remote request, or a page URL. A page URL goes through
 * CheckAsyncTask (key fetch) and then ParseAsyncTask (URL lists per quality), which fills playList
 * and starts it through startplayVideo. Once a segment is prepared, myHandler runs a one-second
 * PROGRESS_CHANGED loop that updates the seek bar and time text and counts idle ticks to hide
 * overlays. Size mode, volume, seek previews and pause state are shared through fields and the
 * static Contant values, and onStop/onDestroy report the played time and release receivers,
 * handlers and the player.
 */
package com.prirofen.tuzihelper.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.tuzi.util.PlayerParseUrl;
import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.service.base.Contant;
import com.prirofen.tuzihelper.service.base.MYKeyCode;
import com.prirofen.tuzihelper.service.base.UserMsg;
import com.prirofen.tuzihelper.service.play.RepeatingImageButton;
import com.prirofen.tuzihelper.service.play.ScreenMode;
import com.prirofen.tuzihelper.service.play.ShowCurrentSpeed;
import com.prirofen.tuzihelper.service.play.VideoView;
import com.prirofen.tuzihelper.service.remote.SocketService;
import com.prirofen.tuzihelper.service.util.Base64;
import com.prirofen.tuzihelper.service.util.DataUtil;
import com.prirofen.tuzihelper.service.util.JsonUtil;
import com.prirofen.tuzihelper.service.util.MD5;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.jupnp.support.model.TransportState;

/**
 * Implementing Handler.Callback lets this instance back both the application's remotePlayerHandler
 * and remoteHandler, so string commands posted to either reach handleMessage near the end of the
 * class.
 */
public class NewTuziPlayerActivity extends Activity implements Handler.Callback{
	private static final String TAG = "NewTuziPlayerActivity";
	/**
	 * Message "what" codes that myHandler's switch dispatches on.
	 */
	private static final int PROGRESS_CHANGED = 0;   
	private static final int SHORT_CUT_FORWARD = 1001; 
	private static final int SHORT_CUT_BACKWARD = 1002; 
	private static final int CURRENT_NET_SPEED = 9001; 
	
	/**
	 * Size mode ids kept in temp_size_seleted and Contant.SCREENSTATUS; changeScreenShow and
	 * changeVideoSize also use the bare value 5 as one more mode that has no constant.
	 */
	private static final int SCREEN_169Value= 0;
	private static final int SCREEN_43Value = 1;
	private static final int SCREEN_ORIGINAL=2;
	private static final int SCREEN_FULLSCREEN=3;
	private static final int SCREEN_NORMALSCALE = 4;
	private static final int VIDEO_NO_FORWARD = 3;
	
	/**
	 * Parse failure codes sent to myHandler from the background tasks; each one ends the activity,
	 * the first three after showing a message.
	 */
	private static final int PARSE_ERROR1 = 2001;
	private static final int PARSE_ERROR2 = 2002;
	private static final int PARSE_ERROR3 = 2003;
	private static final int PARSE_ERROR4 = 2004;

	
	/**
	 * Static and public: they hold the values of the latest launch or remote request, and each new
	 * request overwrites them.
	 */
	public static String categraty;
	public static String video_name;
	public static String current_video_name;
	public static String webname;
	/**
	 * Action broadcast each time a segment finishes preparing.
	 */
	public static String PreparedCast  = "com.prirofen.tuzihelper.video.prepared";
	
	/**
	 * Not final: onPrepared resets it to 5 s for videos shorter than short_Video and to 30 s
	 * otherwise, and every seek step in this class is a multiple of it.
	 */
	private static int STEP_TIME = 30*1000;//拖动步进值：毫秒
	private static final int isLongClickTime = 500;//长按键时间间隔为500亳秒
	/**
	 * 10 * 60 * 1000 = 600000 ms, compared with the prepared duration.
	 */
	private static final int short_Video = 10*60*1000;//短视频时长阈值：10分钟
	
	private static final int HIDE_CONTROLER = 1;
	private static final int HIDE_PROGRESS = 2;

	private static final int FORWARD = 3000;
	private static final int BACKWARD = 3001;
	
	private ShowCurrentSpeed showCurrentSpeed;
	private com.prirofen.tuzihelper.service.play.SystemInfo systemInfo;
	private RelactivePlayer relactivePlayer;
	private PlayerParseUrl playerParseUrl;
	private Context m_Context;
	private TextView temp_speed_txt;//当前网络速率
	public PrirofenHelperApplication app;
	private ImageButton player_pause_btn, player_collect_btn,
	player_seleted_btn, player_size_btn;
	private RepeatingImageButton player_backward_btn, player_forward_btn;
	private RelativeLayout player_operates_lay,  selected_parts_lay;
	private TextView player_temp_time, player_total_time;
	private SeekBar player_seekbar;
	private ImageView shortcut_key_image;//对应小圆点
	private TextView before_play_loading_txt;
	private RelativeLayout loading_progress_lay;//loading等待时布局
	private ListView video_parts_listview;//选集列表
	private TextView volume_show_txt;//调整音量时显示数字
	private RelativeLayout volume_show_lay;//调节音量时布局
	private RelativeLayout show_note_lay;//操作提示布局
	private RelativeLayout current_time_lay,current_time_focus_lay;//快进快退拖动时显示进度布局
	private TextView current_time_txt,show_note_textview;
	private ImageView loading;
	private LinearLayout llprogress;
	/**
	 * Static so the current view can be reached without an instance; initWidget replaces it on
	 * every onCreate.
	 */
	public static VideoView playerVV;
	/**
	 * Segment URLs of the current video in play order, indexed by temp_play_position;
	 * ParseAsyncTask may point it at smoothList, normalList or HDList.
	 */
	private ArrayList<String> playList;
	/**
	 * Static, so a receiver left by an earlier instance is still reachable and is unregistered
	 * before a new one is made.
	 */
	private static CommandcastReceiver commandcastReceiver;
	private SharecastReceiver sharecastReceiver;
	private JsonUtil jsonUtil;
	private ArrayList<String> smoothList;
	private ArrayList<String> normalList;
	private ArrayList<String> HDList;
	private DataUtil networkUtil;
	
	/**
	 * Milliseconds to seek to on the first prepare of a history launch; stays 0 if the extra fails
	 * to parse.
	 */
	private int historyTime = 0;
	private boolean isHistoryUrl = false;
	private ParseAsyncTask parseAsyncTask;
	private CheckAsyncTask checkAsyncTask;
	private JudgeCollectTask judgeCollectTask;
	private AudioManager mAudioManager = null;
	private int maxVolume = 0;
	private int currentVolume = 0;
	String video_url = "";
	private String remote = "";
	private boolean isNeedContinuePlay  = false;
	private boolean isHistoryPlaying = false;
	/**
	 * Index into playList of the segment now playing; reset to 0 for every new video.
	 */
	private int temp_play_position; //当前播放集数位置
	/**
	 * Episode index reported back in the history broadcast.
	 */
	private int temp_video_position;
	/**
	 * Target time of the last step seek, compared with the position in the progress loop.
	 */
	private int changePlayedTime = 0;
	private boolean isUserForward = false;
	/**
	 * Set just before finishing at the end of the list or after a confirmed quit.
	 */
	private boolean isCompleteQuit = false;
	private boolean isFullScreen = false;
	private boolean isControllerShow = true;
	private boolean isCollected = false;
	private String tid = "";
	private int temp_size_seleted = 0;
	private static String path = "";
	private String screen_ratio = "";
	public static String vid = "";
	public static String tv_id = "";
	public static  boolean isPaused = false;
	/**
	 * Duration from onPrepared; the upper bound for long-press and bubble seeks.
	 */
	private int tempVideoTotalTime = 0;//视频总时间   用于判断用户快进快退后显示当前进度
	private String deathLinkId ;
	private String deathLinkParentId ;
	private String key1 = "";

	/**
	 * Concatenated with key1 and hashed with MD5 in CheckAsyncTask to request key_list.
	 */
	private String key = "YOUR_API_KEY";
	/**
	 * Filled by getTypeValue_ from key_list entries 0, 1 and 2; each non-empty key is resolved to
	 * a URL list in ParseAsyncTask.
	 */
	private String smooth_key = "";//流畅
	private String normal_key = "";//高清
	private String hd_key = "";//超清

	private ArrayList<UserMsg> key_list;
	private String temp_definition;
	private String base64result;
	private boolean isHaveSmooth = false;
	private boolean isHaveNormal = false;
	private boolean isHaveHD = false;
	/**
	 * Arms auto-hide after a key press; the progress loop hides the controller when idleSeconds
	 * reaches 10.
	 */
	private boolean isNeedHide;
	/**
	 * Ticks of the one-second loop since the last user action; key, focus, touch and remote
	 * handlers reset it.
	 */
	private int idleSeconds = 0;
	/**
	 * Ticks since the volume overlay was shown; the loop hides it at 5.
	 */
	private int volumeShownSeconds = 0;
	private MYKeyCode myKeyCode;
	/**
	 * Last focused control, 0 to 5 in the order backward, pause, forward, collect, select, size;
	 * -1 means none yet, and showController restores focus from it.
	 */
	private int lastFocusArea = -1;
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	/**
	 * Path tested by fileExists before the one-time systemInfo.getDeviceMoons call in the progress
	 * loop.
	 */
	private String f_10moonsFilePath = "/sys/class/video/screen_mode";
	public Handler remoteHandler = null;
	private int temp_selected_position = 0;
	/**
	 * Keeps that call to at most once per activity instance.
	 */
	private boolean justOnlyAxis = false;
	

	/**
	 * Public copies of position and duration in ms, refreshed every tick and on the "current"
	 * remote command.
	 */
	public static int current_position = 0;
	public static int current_duration = 0;
	/**
	 * Main-thread handler for UI timing. PROGRESS_CHANGED and CURRENT_NET_SPEED repost themselves
	 * every 1000 ms, so one message keeps each loop alive until onDestroy removes them.
	 */
	Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {   
             switch (msg.what) {
             case PROGRESS_CHANGED:
            	 if(playerVV != null){
            		 try{
	            		 int temp_position  = playerVV.getCurrentPosition();
	            		// Waits until more than 1000 ms have played before the one-time device
	            		// call.
	            		if (temp_position > 1 * 1000) {
	           				if(!justOnlyAxis){  
	           					if(fileExists(f_10moonsFilePath)){
		           					     if(!isFiveBox()){
		           					     systemInfo.getDeviceMoons();
		           					     }
	           					}
	           					justOnlyAxis = true;
	           				}
	            		}
	            		 
	            		 // A position still below changePlayedTime means the last step seek has
	            		 // not been reached yet; only a forward seek clears isUserForward here.
	            		 if(temp_position < changePlayedTime){
	            			 //如果用户快进快退
	                   	     if(isUserForward && !isCompleteQuit){
	                   	    		fileExists(f_10moonsFilePath);
	                	    		  isUserForward = false;
	                   	     }   
	            		 }
	            		 
	            		 current_duration =  playerVV.getDuration();
	            		 current_position =  playerVV.getCurrentPosition();
	            		 
   					     // onPrepared sets the seek bar maximum to the duration in ms, so the
   					     // position is used directly as progress.
   					     player_seekbar.setProgress(temp_position);
   					     // Milliseconds to hh:mm:ss: for 3725000 ms, s=3725, m=62, h=1, then m=2
   					     // and s=5, giving "01:02:05".
   					     int s = temp_position/1000;
   					     int m = s/60;
   					     int h = m/60;
   					     m %= 60;
   					     s %= 60;
   					     player_temp_time.setText(String.format("%02d:%02d:%02d", h,m,s));
   					     volumeShownSeconds ++;
   					     if(volumeShownSeconds == 5){//音量条显示5秒后隐藏
   					    	volume_show_lay.setVisibility(View.GONE); 
   					    	volumeShownSeconds = 0;	
   					     }
   					     
   					     idleSeconds ++;
   				  
   					     // After five idle ticks the shortcut dot hides, except while paused, so
   					     // the pause indicator stays on screen.
   					     if(idleSeconds == 5){//对应小圆点5秒后隐藏
   					         if(isPaused){
   					    	    
                               Log.i(TAG, "pause");
   					         }else{
   					        	shortcut_key_image.setVisibility(View.GONE); 
   					         }
   					     }
   					     
   					     // Ten idle ticks after a key press hide the controller and restart the
   					     // counter.
   					     if(isNeedHide && idleSeconds == 10){//如果还需要隐藏则在10秒后隐藏
   					    	 idleSeconds = 0;
   					    	 myHandler.sendEmptyMessage(HIDE_CONTROLER);
   							 isNeedHide = false;
   					     }
   					     // The loop continues only when this repost is reached; an exception
   					     // earlier in the block skips it, and the loop stays stopped until another
   					     // PROGRESS_CHANGED is sent.
   					     myHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
   					     // Clearing this every tick means the loading overlay shown by a seek is
   					     // gone by the next tick.
   					     loading_progress_lay.setVisibility(RelativeLayout.GONE);
            		 }catch (Exception e) {
            			
					}
            	 }
            	 break;
            case HIDE_CONTROLER:
            	hideController();
            	
            	break;
            case HIDE_PROGRESS:
            	Log.i(TAG, "handler dissmiss progress");
            	 dissmisProgress();
            	
            	break;
            case VIDEO_NO_FORWARD:
				Toast.makeText(m_Context, getResources().getString(R.string.video_no_forward), Toast.LENGTH_LONG).show();
				break;
             // These come from getTypeValue_ and CheckAsyncTask on worker threads and are handled
             // here on the main thread, where Toast and finish run.
             case PARSE_ERROR1:
            	 Toast.makeText(m_Context, getResources().getString(R.string.parse_url_error1), Toast.LENGTH_LONG).show();
            	 finish(); 
           	 	break;
            case PARSE_ERROR2:
            	Toast.makeText(m_Context, getResources().getString(R.string.parse_url_error2), Toast.LENGTH_LONG).show();
           	 	finish(); 
           	 	break;
            case PARSE_ERROR3:
            	Toast.makeText(m_Context, getResources().getString(R.string.parse_url_error3), Toast.LENGTH_LONG).show();
	           	finish(); 
	           	Toast.makeText(m_Context, getResources().getString(R.string.parse_url_error4), Toast.LENGTH_LONG).show();
           	 	break;
            case PARSE_ERROR4:
	           	 finish(); 
           	 	break;
			// Started from onCreate with no delay; refreshes the speed text once a second.
			case CURRENT_NET_SPEED:
				handlerCurrentNetSpeed();
				myHandler.sendEmptyMessageDelayed(CURRENT_NET_SPEED, 1000);
				break;
             }   
             super.handleMessage(msg);   
        }
   };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_player);
		m_Context = this;

		playList = new ArrayList<String>();
		smoothList = new ArrayList<String>();
		normalList = new ArrayList<String>();
		HDList = new ArrayList<String>();
		
		jsonUtil = new JsonUtil(m_Context);
		networkUtil = new DataUtil(m_Context);
		showCurrentSpeed = new ShowCurrentSpeed(m_Context);
		systemInfo = new com.prirofen.tuzihelper.service.play.SystemInfo(m_Context);
		relactivePlayer = new RelactivePlayer(m_Context);
		app = (PrirofenHelperApplication) m_Context.getApplicationContext();
		app.setMyKeyCode();
		myKeyCode = app.getMyKeyCode();

		playerParseUrl = new PlayerParseUrl();
		
		initWidget();
		initListener();
		
		// Contant flags mark a player as active; onDestroy sets them back.
		Contant.isUsedStaicBroadcast = false;
		Contant.isPlayingVideo = true;
		Bundle bundle=getIntent().getExtras();
        // Three launch paths: a non-empty "remote" extra, a category "7" direct URL, or the
        // default path that fetches keys and parses the page URL.
        if (bundle!=null) {
        	remote =bundle.getString("remote");
			if (remote != null && !remote.equals("")) {
				if (remote != null && !remote.equals("")) {
					categraty = bundle.getString("cate");
					video_url = bundle.getString("url");
					
					video_name = bundle.getString("video_name");
					current_video_name = bundle.getString("current_video_name");
					webname = bundle.getString("webname");
					
					 handleRemoteUrl(categraty,video_url,video_name,current_video_name,webname);
				}
			}else{
				String temp_url = bundle.getString("url");
				categraty =  bundle.getString("cate");
				// Category "7" plays the given URL as a one-segment list, with no key or parse
				// step.
				if(temp_url != null && categraty!= null && categraty.equals("7")){
					
					temp_video_position = 0;
					
					video_url = bundle.getString("url");
					
					video_name = bundle.getString("video_name");
					current_video_name = bundle.getString("current_video_name");
					webname = bundle.getString("webname");
					vid = bundle.getString("vid");
					tv_id = bundle.getString("tv_id");
					deathLinkId = bundle.getString("son_id");
					deathLinkParentId = bundle.getString("son_parent_id");
					playList.add(temp_url);
					playerVV.setVideoPath(temp_url);
				}else{
						// The extra name is used as it stands.
						String playedTime=bundle.getString("palyedTime");
						isHistoryPlaying = bundle.getBoolean("isHistory");
						// A history launch starts at episode 0 and seeks to historyTime once
						// prepared; otherwise the episode index comes from "position".
						if (!isHistoryPlaying){
							isHistoryUrl = false;
							temp_video_position = bundle.getInt("position");
						}else{
							isHistoryUrl = true;
							try {
								historyTime=Integer.parseInt(playedTime);
							} catch (Exception e) {
							}
							
							temp_video_position = 0;
						}
						
						// Started before video_url and base64result are assigned. That order works
						// because the chain into ParseAsyncTask continues in onPostExecute on the
						// main thread, which cannot run until onCreate has returned.
						startCheckAsyncTask(OPERATE_TYPE.INIT);
						
						video_url = bundle.getString("url");
						
						video_name = bundle.getString("video_name");
						current_video_name = bundle.getString("current_video_name");
						webname = bundle.getString("webname");
						vid = bundle.getString("vid");
						tv_id = bundle.getString("tv_id");
						deathLinkId = bundle.getString("son_id");
						deathLinkParentId = bundle.getString("son_parent_id");
						
						// The encoded page URL is passed to playerParseUrl.getType in
						// getTypeValue_, together with the URL length.
						base64result = Base64.encode(video_url.getBytes());
						base64result = base64result.trim();

				}
				
					
			}
		}
        // Screen size in pixels, stored statically and used by setVideoScale for every size mode.
        DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		showProgress();
		
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);	

        startJudgeCollectTask();
        // A delay of 0 starts the network-speed tick at once.
        myHandler.sendEmptyMessageDelayed(CURRENT_NET_SPEED, 0);
		// Registers a receiver for player commands and one for share commands that can close this
		// player, then announces the start on the socket service action.
		registerVideoLoadBroadcast();
	    registerShareBroadcast();
		sendShareBroadCast();
		// Both handlers call back into this activity; the application-wide one is cleared in
		// onDestroy.
		PrirofenHelperApplication.getInstance().remotePlayerHandler = new Handler(this);
		remoteHandler = new Handler(this);
	}
	
	/**
	 * Switches to a new video on a remote request. It stops the current stream behind the loading
	 * screen and sets isCancelDestory so a pending "stop" finish is cancelled. It then restarts at
	 * segment 0 under the title "video_name current_name". Category "7" plays the URL directly;
	 * any other category goes through key fetch and parsing.
	 */
	private void handleRemoteUrl(String cate,String url,String video_name,String current_name,String webname){
		 beForeChangeVideo();
		 isCancelDestory = true;
		 temp_play_position = 0;
	     NewTuziPlayerActivity.video_name=video_name;
		 NewTuziPlayerActivity.current_video_name=current_name;
    	 NewTuziPlayerActivity.video_name=NewTuziPlayerActivity.video_name + " "+NewTuziPlayerActivity.current_video_name;
		 video_url=url;
		 NewTuziPlayerActivity.webname = webname;
		 before_play_loading_txt.setText(getResources().getString(R.string.before_loading_video)+NewTuziPlayerActivity.video_name);
		 if(cate != null && cate.equals("7")){
			playList.clear();
			playList.add(url);
			playerVV.setVideoPath(url);
		 }else{
				base64result = Base64.encode(video_url.getBytes());
				base64result = base64result.trim();

				startCheckAsyncTask(OPERATE_TYPE.INIT);
		    }
    }
	
	/**
	 * Binds the views of new_player; must run before initListener and before any use of playerVV.
	 */
	private void initWidget() {
		playerVV = (VideoView) findViewById(R.id.player_view);
		player_pause_btn = (ImageButton) findViewById(R.id.player_pause_btn);
		player_backward_btn = (RepeatingImageButton) findViewById(R.id.player_backward_btn);
		player_forward_btn = (RepeatingImageButton) findViewById(R.id.player_forward_btn);
		player_collect_btn = (ImageButton) findViewById(R.id.player_collect_btn);
		player_seleted_btn = (ImageButton) findViewById(R.id.player_seleted_btn);
		player_size_btn = (ImageButton) findViewById(R.id.player_size_btn);
		selected_parts_lay = (RelativeLayout) findViewById(R.id.selected_parts);
		player_operates_lay = (RelativeLayout) findViewById(R.id.player_operate_lay);
		volume_show_lay = (RelativeLayout) findViewById(R.id.volume_show_lay);
		shortcut_key_image = (ImageView) findViewById(R.id.shortcut_key_image);
		player_temp_time = (TextView) findViewById(R.id.player_temp_time);
		player_total_time = (TextView) findViewById(R.id.player_total_time);
		player_seekbar = (SeekBar) findViewById(R.id.player_seekbar);
		loading_progress_lay = (RelativeLayout)findViewById(R.id.loading_progress_lay);
		loading = (ImageView) findViewById(R.id.tuzi_loading);
		llprogress = (LinearLayout) findViewById(R.id.tuzi_progress);
		before_play_loading_txt = (TextView) findViewById(R.id.before_play_loading_txt);
		volume_show_txt = (TextView) findViewById(R.id.volume_show_txt);
		temp_speed_txt = (TextView) findViewById(R.id.temp_speed_txt);
		show_note_lay = (RelativeLayout) findViewById(R.id.show_note);
		show_note_textview = (TextView) findViewById(R.id.show_note_text);
		loading_progress_lay = (RelativeLayout)findViewById(R.id.loading_progress_lay);
		video_parts_listview = (ListView) findViewById(R.id.choice_listview);
		current_time_lay = (RelativeLayout) findViewById(R.id.current_time_lay);
		current_time_focus_lay = (RelativeLayout) findViewById(R.id.current_time_focus_lay);
		current_time_txt = (TextView) findViewById(R.id.current_time_txt);
	}
	
	/**
	 * Wires all listeners; the prepared, error and completion listeners on playerVV drive playback
	 * of the segment list.
	 */
	private void initListener() {
		player_seleted_btn.setOnClickListener(new ImageButtonClickListener());
		player_pause_btn.setOnClickListener(new ImageButtonClickListener());
		player_collect_btn.setOnClickListener(new ImageButtonClickListener());
		player_size_btn.setOnClickListener(new ImageButtonClickListener());
		player_forward_btn.setOnClickListener(new ImageButtonClickListener());
		player_backward_btn.setOnClickListener(new ImageButtonClickListener());
		video_parts_listview.setOnItemClickListener(new ListOnClickListener());
		video_parts_listview.setOnItemSelectedListener(new ListViewSelectedListener());
		video_parts_listview.setOnKeyListener(new ListViewOnKeyListener());
		player_seleted_btn.setOnFocusChangeListener(new ImageButtonOnFocusListener());
		player_pause_btn.setOnFocusChangeListener(new ImageButtonOnFocusListener());
		player_collect_btn.setOnFocusChangeListener(new ImageButtonOnFocusListener());
		player_size_btn.setOnFocusChangeListener(new ImageButtonOnFocusListener());
		player_forward_btn.setOnFocusChangeListener(new ImageButtonOnFocusListener());
		player_backward_btn.setOnFocusChangeListener(new ImageButtonOnFocusListener());
		current_time_lay.setOnFocusChangeListener(new ImageButtonOnFocusListener());
		player_seekbar.setOnSeekBarChangeListener(playerSeekListener);
		current_time_lay.setOnKeyListener(new HandleScheduleListener());
		// Runs for every segment. It records the video size (height 0 later shows the audio
		// image), hides overlays and picks STEP_TIME from the duration. It then sets the seek bar
		// and total time, starts playback and the progress loop, and applies size mode 5.
		playerVV.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mVideoWidth = mp.getVideoWidth();
     			mVideoHeight = mp.getVideoHeight();
				firstHideAllOSD();
				isFullScreen = false;
				if(isControllerShow){
					hideController();
					isNeedHide = false;
     			}

				int duration =  playerVV.getDuration();
				tempVideoTotalTime = duration;
				// A 9-minute clip (540000 ms) gets 5 s steps; a 40-minute one gets 30 s.
				if(duration < short_Video ){//小于10分钟
					STEP_TIME  =  5*1000;
				}else{
					STEP_TIME  =  30*1000;
				}
				player_seekbar.setMax(duration);
				
				int s = duration/1000;
				int m = s/60;
				int h = m/60;
				m %= 60;
				s %= 60;
				player_total_time.setText("/"+String.format("%02d:%02d:%02d", h,m,s));
				playerVV.start();
				// Only the first prepared segment after a history launch seeks, because
				// isHistoryUrl is cleared right after.
				if(isHistoryUrl){
					playerVV.seekTo(historyTime);
					startCheckAsyncTask("history");		
				}
    			isHistoryUrl = false;
				isPaused = false;
				player_pause_btn.setBackgroundResource(R.drawable.new_player_pause_btn_style);
				myHandler.sendEmptyMessage(HIDE_PROGRESS);
				dissmisProgress();
				myHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1*1000);
		    	changeScreenShow(5);
				sendBroadcast(new Intent(PreparedCast));

			}
		});
		playerVV.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(m_Context, getResources().getString(R.string.player_playing_error), Toast.LENGTH_LONG).show();
				finish();
				return false;
			}
		});
		// Advances through the segment list. With 3 segments, after the third completes
		// temp_play_position becomes 3, which is not below 3, so the activity finishes with
		// isCompleteQuit set, unless isNeedContinuePlay keeps the loading screen up.
		playerVV.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						int count = playList.size();
						temp_play_position++;//正序播放视频
						if(temp_play_position < count){
							showProgress();
							playerVV.setVideoPath(playList
								.get(temp_play_position));
						}else{//播放列表结束
							if(isNeedContinuePlay){
								hideController();
								showProgress();
							}else{
								isCompleteQuit = true;
								finish();
							}
						}
					}
				});
		// Reapplies mode 5 whenever the view reports a size change.
		playerVV.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {
			@Override
			public void doMyThings() {
				changeScreenShow(5);
			}
		});
	}
	
	/**
	 * Size of the current video from onPrepared; loadAnima reads the height.
	 */
	private int mVideoWidth  = 0;
	private int mVideoHeight  = 0;

	/**
	 * Applies a size mode by id. When relactivePlayer.isNeedHandlMoons(systemInfo) holds, a mode
	 * string goes to ScreenMode instead of resizing the view; otherwise setVideoScale is called as
	 * follows: -1 or 4 uses the SCREEN_FULLSCREEN case, 3 the SCREEN_ORIGINAL case, 2 the 16:9
	 * case, 1 the 4:3 case and 5 the SCREEN_NORMALSCALE case. The id is stored in both state
	 * fields (-1 is stored as 4) and the size button icon follows. Other ids change nothing.
	 */
	private void changeScreenShow(int scren_status){
		if(scren_status == -1 || scren_status == SCREEN_NORMALSCALE){
			if(relactivePlayer.isNeedHandlMoons(systemInfo)){
		    		 ScreenMode.setScreenMode("1");
		    		 if(!isFiveBox()){
		    			 systemInfo.getDeviceMoons();
		    		 }
			}else{
				setVideoScale(SCREEN_FULLSCREEN);
			}
			Contant.SCREENSTATUS = SCREEN_NORMALSCALE;
			temp_size_seleted = SCREEN_NORMALSCALE;
    		player_size_btn.setBackgroundResource(R.drawable.new_player_1_btn_style);
		}else if(scren_status == SCREEN_FULLSCREEN){
			if(relactivePlayer.isNeedHandlMoons(systemInfo)){
				ScreenMode.setScreenMode("4");
			}else{
				setVideoScale(SCREEN_ORIGINAL);
			}
			Contant.SCREENSTATUS = SCREEN_FULLSCREEN;
			temp_size_seleted = SCREEN_FULLSCREEN;		
    		player_size_btn.setBackgroundResource(R.drawable.new_player_0_btn_style);
		}else if(scren_status == SCREEN_ORIGINAL){
			if(relactivePlayer.isNeedHandlMoons(systemInfo)){
				ScreenMode.setScreenMode("3");
			}else{
				setVideoScale(SCREEN_169Value);
			}
			Contant.SCREENSTATUS = SCREEN_ORIGINAL;
			temp_size_seleted = SCREEN_ORIGINAL;		
    		player_size_btn.setBackgroundResource(R.drawable.new_player_3_btn_style);
    	}else if(scren_status == SCREEN_43Value){
    		if(relactivePlayer.isNeedHandlMoons(systemInfo)){
				ScreenMode.setScreenMode("2");
			}else{
				setVideoScale(SCREEN_43Value);
			}
    		Contant.SCREENSTATUS = SCREEN_43Value;
			temp_size_seleted = SCREEN_43Value;
    		player_size_btn.setBackgroundResource(R.drawable.new_player_2_btn_style);
    	}else if(scren_status == 5){
			if(relactivePlayer.isNeedHandlMoons(systemInfo)){
				 ScreenMode.setScreenMode("0");
			}else{
				setVideoScale(SCREEN_NORMALSCALE);
			}
			Contant.SCREENSTATUS = 5;
			temp_size_seleted = 5;
			player_size_btn.setBackgroundResource(R.drawable.new_player_4_btn_style);
		}
	}
	
	/**
	 * Called once a second from the CURRENT_NET_SPEED tick.
	 */
	private void handlerCurrentNetSpeed(){
		temp_speed_txt.setTextSize(20);
		showCurrentSpeed.updatetext(temp_speed_txt);
	}
		
	
	/**
	 * Resizes the video view through playerVV.setVideoScale. The 16:9 and 4:3 cases fit the
	 * largest box of that ratio on screen, and SCREEN_ORIGINAL caps the current layout size at the
	 * video size from Contant. The last two cases fit the video's own ratio on screen, falling
	 * back to the full screen when the width is unknown.
	 */
	private void setVideoScale(int flag) {
        ViewGroup.LayoutParams lp = playerVV.getLayoutParams();
        int temp_width = 0;
        int temp_height = 0;
        switch (flag) {
        case SCREEN_169Value:
        	// Compares ratios by cross-multiplying. On 1280×800, 11520 is not above 12800, so the
        	// box is 1280×720; on 2560×1080 it is 1920×1080.
        	if(screenWidth*9 > screenHeight *16){
        		lp.height = screenHeight;
        		lp.width = (screenHeight * 16) / 9;
        	}else{
        		lp.height = (screenWidth *9) / 16;
        		lp.width = screenWidth;
        	}
         	playerVV.setVideoScale(lp.width,  lp.height);
          break;

        case SCREEN_43Value:
        	// On 1920×1080, 5760 > 4320, so the box is 1440×1080.
        	if(screenWidth*3 > screenHeight *4){
        		lp.height = screenHeight;
        		lp.width = (screenHeight *4) / 3;
        		
        	}else{
        		lp.height = (screenWidth *3) / 4;
        		lp.width = screenWidth;
        		
        	}
          playerVV.setVideoScale(lp.width,  lp.height);
          break;
        	
        case SCREEN_ORIGINAL:
            if (lp.width > Contant.mVideoWidth) {
                lp.width = Contant.mVideoWidth;
            }
            if (lp.height > Contant.mVideoHeight) {
                lp.height = Contant.mVideoHeight;
            }
            
            playerVV.setVideoScale(lp.width,  lp.height);
          break;
        case SCREEN_FULLSCREEN:
            lp.height = screenHeight;
            lp.width = screenWidth;
            if(Contant.mVideoWidth > 0){
                
	                // Letterbox fit: for a 1920×1080 screen and a 640×480 video, 921600 > 691200,
	                // so width = 640*1080/480 = 1440 and height = 1080.
	                if(lp.width*Contant.mVideoHeight>lp.height*Contant.mVideoWidth){
	                	temp_width = Contant.mVideoWidth*lp.height/Contant.mVideoHeight;
	                	temp_height =  lp.height;
	                }else{
	                	temp_width = lp.width;
	                	temp_height = Contant.mVideoHeight*lp.width/Contant.mVideoWidth;
	                }
            	
          	}else{
                temp_width = lp.width;
                temp_height = lp.height;
            }    
           
            playerVV.setVideoScale(temp_width,  temp_height);
          
          break;   
         
        // Same computation as the case above; they differ only in which id selects them.
        case SCREEN_NORMALSCALE:
        	 lp.height = screenHeight;
             lp.width = screenWidth;
             if(Contant.mVideoWidth > 0){
                 
   	                if(lp.width*Contant.mVideoHeight>lp.height*Contant.mVideoWidth){
   	                	temp_width = Contant.mVideoWidth*lp.height/Contant.mVideoHeight;
   	                	temp_height =  lp.height;
   	                }else{
   	                	temp_width = lp.width;
   	                	temp_height = Contant.mVideoHeight*lp.width/Contant.mVideoWidth;
   	                }
               	
             	}else{
                   temp_width = lp.width;
                   temp_height = lp.height;
               }    
              
             playerVV.setVideoScale(temp_width,  temp_height);
        	 break;
        }
    }
	
	private boolean fileExists(String path){
		  return new File(path).exists();
	 }
	
	/**
	 * Appends the fixed axis string to the given file when it exists; the append flag keeps the
	 * existing contents, and write or close failures are ignored.
	 */
	public void getDeviceMoons(String filePath){
	    	boolean exists = new File(filePath).exists();
	    	try {
				if(exists){
					String axis = "-20 -15 1259 704";
					FileOutputStream os=new FileOutputStream(new File(filePath),true);
					try{
						 os.write(axis.getBytes());
					}finally{
						os.close();
					}
				}
				
			} catch (IOException e) {
			} 
		}
	
	/**
	 * Hides the controller, caption, episode list and seek bubble; the shortcut dot and volume
	 * overlay have their own timers.
	 */
	private void hideController(){
		player_operates_lay.setVisibility(View.GONE);
		show_note_lay.setVisibility(View.GONE);
		selected_parts_lay.setVisibility(View.GONE);
		current_time_lay.setVisibility(View.GONE);
		isControllerShow = false;
	}
	
	/**
	 * Shows the controller with the current title and restores focus to lastFocusArea, defaulting
	 * to the pause button the first time.
	 */
	private void showController(){
		player_operates_lay.setVisibility(View.VISIBLE);
		show_note_lay.setVisibility(View.VISIBLE);
		shortcut_key_image.setVisibility(View.GONE);
		if((video_name != null)){
			show_note_textview.setText(getResources().getString(R.string.current_player_text)+video_name);
		}
		isControllerShow = true;
		if(lastFocusArea == -1){
			lastFocusArea = 1;
			player_pause_btn.requestFocus();
		}else{
			changeAreaFocus(lastFocusArea);
		}
	}
	
	/**
	 * Index order matches ImageButtonOnFocusListener; values outside 0 to 5 move no focus.
	 */
	private void changeAreaFocus(int area){
		if(area == 0){
			player_backward_btn.requestFocus();
		}else if(area == 1){
			player_pause_btn.requestFocus();
		}else if(area == 2){
			player_forward_btn.requestFocus();
		}else if(area == 3){
			player_collect_btn.requestFocus();
		}else if(area == 4){
			player_seleted_btn.requestFocus();
		}else if(area == 5){
			player_size_btn.requestFocus();
		}
	}

	/**
	 * Loading screen; the audio image stays hidden until loadAnima decides from the video height.
	 */
	private void showProgress() {
		llprogress.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);
		
		findViewById(R.id.newplayer_audio_imgview).setVisibility(View.GONE);
		before_play_loading_txt.setText(getResources().getString(R.string.before_loading_video)+video_name);
	}

	private void dissmisProgress() {
		llprogress.setVisibility(View.GONE);
		loadAnima();
	}
	
	/**
	 * Fades the loading image from full to 0.2 alpha over 500 ms and then hides it; a video height
	 * of 0 is taken as audio-only and shows the audio image.
	 */
	public void loadAnima() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.2f);
		alphaAnimation.setDuration(500);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(mVideoHeight == 0){
					findViewById(R.id.newplayer_audio_imgview).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.newplayer_audio_imgview).setVisibility(View.GONE);
				}
				loading.setVisibility(View.GONE);
			}
		});
		loading.setAnimation(alphaAnimation);
	}
	

	
	/**
	 * True only for the channel string "5th"; such devices skip the systemInfo.getDeviceMoons
	 * calls.
	 */
	private boolean isFiveBox(){
		boolean isFiveBox = false;
		String channel = myKeyCode.getCurrentChannel();
		if(channel.equals("5th")){
			isFiveBox = true;
		}
		return isFiveBox;
	}
	
	/**
	 * Target time of the seek bubble in ms, changed by left/right keys and applied on confirm.
	 */
	int seekTime = 0;
	//对当前播放时间进行操作
	private void handSchedule(){
		// Opens the seek bubble at the current position and gives it focus, so
		// HandleScheduleListener receives the keys.
		seekTime = playerVV.getCurrentPosition();
		showCurrentTimeTxt(seekTime);
		//在对应位置显示当前播放时间
		current_time_lay.setVisibility(View.VISIBLE);
		current_time_lay.setFocusable(true);
		current_time_lay.setFocusableInTouchMode(true);
		current_time_lay.requestFocus();
		
	}
	
	/**
	 * Seeks one STEP_TIME ahead and resumes; changePlayedTime and isUserForward let the progress
	 * loop see when the target is reached, and the next tick clears the loading overlay.
	 */
	private void videoToForward() {
		loading_progress_lay.setVisibility(RelativeLayout.VISIBLE);
		int current_playedTime = playerVV.getCurrentPosition();
		current_playedTime += STEP_TIME;
		changePlayedTime = current_playedTime;
		isUserForward = true;
		playerVV.seekTo(current_playedTime);
		playerVV.start();
		isPaused = false;
	}
	
	/**
	 * Mirror of videoToForward, one STEP_TIME back.
	 */
	private void videoToBackward() {
		loading_progress_lay.setVisibility(RelativeLayout.VISIBLE);
		int current_playedTime = playerVV.getCurrentPosition();
		current_playedTime -= STEP_TIME;
		changePlayedTime = current_playedTime;
		isUserForward = false;
		playerVV.seekTo(current_playedTime);
		playerVV.start();
		isPaused = false;
	}
	
    /**
     * Long-press state: longclickHandleIndex is the previewed position, isNeedgetCurrentPosition
     * marks a preview in progress, and isHandlingBack tells which button holds it.
     */
    private int longclickHandlTime = 0;
    private boolean isNeedgetCurrentPosition = false;
	private int longclickHandleIndex = 0;
    private boolean isHandlingBack = false;
	/**
	 * Long-press seeking on the two step buttons, repeating every 100 ms. Each repeat only moves a
	 * preview on the seek bar and bubble. A repeatcount of -1 is treated as the release: it
	 * commits the seek and resets the preview state.
	 */
	private void addVideoHandleListener(){
    	player_forward_btn.setRepeatListener(new RepeatingImageButton.RepeatListener() {
				@Override
				public void onRepeat(View v, long duration, int repeatcount) {
						isHandlingBack = false;
						idleSeconds = 0;
						if(repeatcount != -1){
							repeatSteps++;
							// Forward moves 2 × STEP_TIME per repeat; with 30 s steps, five
							// repeats preview 5 minutes ahead.
							longclickHandlTime = STEP_TIME*2;
			    			if(!isNeedgetCurrentPosition){
			    				Log.i(TAG, "inside isNeedgetCurrentPosition is:"+isNeedgetCurrentPosition);
			    				longclickHandleIndex=  playerVV.getCurrentPosition();
			    				isNeedgetCurrentPosition = true;
			    			}
			    			longclickHandleIndex += longclickHandlTime;
			    			
			    			// At or past the end the preview is pinned to the duration and a toast
			    			// shows; isForwardToast is never reset in this class, so that toast
			    			// appears once per activity.
			    			if(longclickHandleIndex >= tempVideoTotalTime){
			    				if(!isForwardToast){
			    					Toast.makeText(m_Context, getResources().getString(R.string.video_has_finished), Toast.LENGTH_LONG).show();
			    					isForwardToast = true;
			    				}
			    				longclickHandleIndex = tempVideoTotalTime;
			    			}else{
			    				player_seekbar.setProgress(longclickHandleIndex);
			    				showCurrentTimeTxt(longclickHandleIndex);
			    			}
						}else{
			    			loading_progress_lay.setVisibility(RelativeLayout.VISIBLE);
			    			current_time_lay.setVisibility(View.GONE);
			    			int current_playedTime = playerVV.getCurrentPosition();
							current_playedTime += longclickHandlTime;
							changePlayedTime = current_playedTime;
							isUserForward = true;
							//播放结束，进入下一条视频
							if(longclickHandleIndex == tempVideoTotalTime){
								if(categraty.equals("2") || categraty.equals("7")){
									
									 finish();
								}else{
									hideController();
									playNextVideo();
								}
							}
							
							playerVV.seekTo(longclickHandleIndex);
							playerVV.start();
							isNeedgetCurrentPosition = false;
							longclickHandlTime = 0;
							repeatSteps = 0;
							isPaused = false;
			    		}
				}
			}, 100);
			
			
			
			player_backward_btn.setRepeatListener(new RepeatingImageButton.RepeatListener() {
				
				@Override
				public void onRepeat(View v, long duration, int repeatcount) {
					idleSeconds = 0;
					isHandlingBack = true;
					if(repeatcount != -1){
						repeatSteps++;
						// Backward moves one STEP_TIME per repeat, half the forward rate.
						longclickHandlTime =  -STEP_TIME;
		    			if(!isNeedgetCurrentPosition){
		    				longclickHandleIndex=  playerVV.getCurrentPosition();
		    				isNeedgetCurrentPosition = true;
		    			}
		    			longclickHandleIndex += longclickHandlTime;
		    			// At or below zero the seek bar is left as is and one toast is shown.
		    			if(longclickHandleIndex <= 0){
		    				if(!isBackWardToast){
		    					Toast.makeText(m_Context, getResources().getString(R.string.video_has_beginned), Toast.LENGTH_LONG).show();
		    					isBackWardToast = true;
		    				}
		    			
		    			}else{
		    				player_seekbar.setProgress(longclickHandleIndex);
		    				showCurrentTimeTxt(longclickHandleIndex);
		    			}
					}else{
		    			loading_progress_lay.setVisibility(RelativeLayout.VISIBLE);
		    			current_time_lay.setVisibility(View.GONE);
						isUserForward = true;
						playerVV.seekTo(longclickHandleIndex);
						playerVV.start();
						isNeedgetCurrentPosition = false;
						longclickHandlTime = 0;
		    			isHandlingBack = false;
		    			repeatSteps = 0;
		    			isPaused = false;
		    		}
				}
			}, 100);
    }
	
	/**
	 * Places and fills the time bubble over the seek bar, its left edge following the played
	 * fraction. With the bar at left 100 and width 1016 and 30000 of 60000 ms, bubbleLeft = 100 +
	 * 1000 * 0.5 = 600 and the margin is 562. It sits 20 px above the controller and reuses the
	 * shared layoutParams.
	 */
	private void showCurrentTimeTxt(int currentShowTime){
		int bubbleLeft = 0;
		int bubbleTop = 0;
		int total_position = playerVV.getDuration();
		bubbleLeft = player_seekbar.getLeft()+(int) ((double) (player_seekbar.getWidth()-16) * currentShowTime
				/ total_position);
		bubbleTop = player_operates_lay.getTop()- 20;
		layoutParams.leftMargin = bubbleLeft - 38;
		layoutParams.topMargin = bubbleTop;
		current_time_lay.setLayoutParams(layoutParams);
		int s = currentShowTime/1000;
		int m = s/60;
		int h = m/60;
		m %= 60;
		s %= 60;
		current_time_txt.setText(String.format("%02d:%02d:%02d", h,m,s));
		current_time_lay.setVisibility(View.VISIBLE);
	}
	
	private void showVideoParts() {
	}
	
	/**
	 * Cycles the size button through the modes in the order 4 → 3 → 5 → 2 → 1 → 4, using the same
	 * device-or-view choice as changeScreenShow. A status outside that cycle, such as 0, leaves
	 * everything unchanged.
	 */
	public void changeVideoSize(){
		if(Contant.SCREENSTATUS == SCREEN_NORMALSCALE){
			if(relactivePlayer.isNeedHandlMoons(systemInfo)){
				 ScreenMode.setScreenMode("4");
			}else{
				setVideoScale(SCREEN_ORIGINAL);
			}
			player_size_btn.setBackgroundResource(R.drawable.new_player_0_btn_style);
			Contant.SCREENSTATUS = SCREEN_FULLSCREEN;
			temp_size_seleted = SCREEN_FULLSCREEN;	
		}else if(Contant.SCREENSTATUS == SCREEN_FULLSCREEN){
			if(relactivePlayer.isNeedHandlMoons(systemInfo)){
				Log.i(TAG, "before tian min fullscreen");
				ScreenMode.setScreenMode("0");
				if(!isFiveBox()){
					systemInfo.getDeviceMoons();
				 }
			 }else{
				setVideoScale(SCREEN_NORMALSCALE);
			 }
			
			Contant.SCREENSTATUS = 5;
			temp_size_seleted = 5;	
    		player_size_btn.setBackgroundResource(R.drawable.new_player_4_btn_style);
		}else if(Contant.SCREENSTATUS == 5){
			 if(relactivePlayer.isNeedHandlMoons(systemInfo)){
				  ScreenMode.setScreenMode("3");
				  if(!isFiveBox()){
					  systemInfo.getDeviceMoons();
				 }
			}else{
				setVideoScale(SCREEN_169Value);
			}
			
			Contant.SCREENSTATUS = SCREEN_ORIGINAL;
			temp_size_seleted = SCREEN_ORIGINAL;
			player_size_btn.setBackgroundResource(R.drawable.new_player_3_btn_style);
		}else if(Contant.SCREENSTATUS == SCREEN_ORIGINAL){
			if(relactivePlayer.isNeedHandlMoons(systemInfo)){
				ScreenMode.setScreenMode("2");
				 if(!isFiveBox()){
					 systemInfo.getDeviceMoons();
				 }
			 }else{
				 setVideoScale(SCREEN_43Value);
			 }
			
			Contant.SCREENSTATUS = SCREEN_43Value;
			temp_size_seleted = SCREEN_43Value;
			player_size_btn.setBackgroundResource(R.drawable.new_player_2_btn_style);
		}else if(Contant.SCREENSTATUS == SCREEN_43Value){
			if(relactivePlayer.isNeedHandlMoons(systemInfo)){
				ScreenMode.setScreenMode("1");
				if(!isFiveBox()){
					systemInfo.getDeviceMoons();
				}
			}else{
				setVideoScale(SCREEN_FULLSCREEN);
			}
			
			Contant.SCREENSTATUS = SCREEN_NORMALSCALE;
			temp_size_seleted = SCREEN_NORMALSCALE;
			player_size_btn.setBackgroundResource(R.drawable.new_player_1_btn_style);
		}
	}  
	
	/**
	 * Toggles the local player, and also the application's dlnaPlayer when it is in the matching
	 * transport state, so both stay in step; isPaused flips last and the button icon follows.
	 */
	public void videoPlayPause() {
		if (!isPaused) {
			player_pause_btn.setBackgroundResource(R.drawable.new_player_play_btn_style);
			if(PrirofenHelperApplication.getInstance().dlnaPlayer != null &&
					PrirofenHelperApplication.getInstance().dlnaPlayer.getCurrentTransportInfo().getCurrentTransportState() == TransportState.PLAYING){
				PrirofenHelperApplication.getInstance().dlnaPlayer.pause();
			}
			playerVV.pause();
		} else {
			player_pause_btn.setBackgroundResource(R.drawable.new_player_pause_btn_style);	
			if(PrirofenHelperApplication.getInstance().dlnaPlayer != null &&
					PrirofenHelperApplication.getInstance().dlnaPlayer.getCurrentTransportInfo().getCurrentTransportState() == TransportState.PAUSED_PLAYBACK){
				PrirofenHelperApplication.getInstance().dlnaPlayer.play();
			}
			playerVV.start();
		}
		isPaused = !isPaused;
	}
	
	/**
	 * Shortcut-key version: updates the shortcut dot and button icon and leaves dlnaPlayer alone.
	 */
	private void shortCutvideoPlayPause() {
		if (!isPaused) {
			shortcut_key_image.setImageResource(R.drawable.point_pause);
			player_pause_btn.setBackgroundResource(R.drawable.new_player_pause_btn_style);	
			playerVV.pause();
		} else {
			shortcut_key_image.setImageResource(R.drawable.point_play);
			player_pause_btn.setBackgroundResource(R.drawable.new_player_play_btn_style);
			playerVV.start();
		}
		isPaused = !isPaused;
	}

	public void videoPlayStop() {
		finish();
	}

	/**
	 * Keeps at most one parse task: a running one is cancelled and dropped before a new one
	 * executes with op_type as its branch tag.
	 */
	private void startParsesAsyncTask(String op_type) {
		stopParseAsyncTask();
		if (parseAsyncTask == null) {
			parseAsyncTask = new ParseAsyncTask();
			parseAsyncTask.execute(op_type);
		}
	}

	private void stopParseAsyncTask() {
		if (parseAsyncTask != null && parseAsyncTask != null
				&& !parseAsyncTask.isCancelled()) {
			parseAsyncTask.cancel(true);
			parseAsyncTask = null;
		}
	}
	
	/**
	 * Same single-task rule for CheckAsyncTask.
	 */
	private void startCheckAsyncTask(String op_type) {
		stopCheckAsyncTask();
		if (checkAsyncTask == null) {
			checkAsyncTask = new CheckAsyncTask();
			checkAsyncTask.execute(op_type);
		}
	}

	private void stopCheckAsyncTask() {
		if (checkAsyncTask != null && checkAsyncTask != null
				&& !checkAsyncTask.isCancelled()) {
			checkAsyncTask.cancel(true);
			checkAsyncTask = null;
		}
	}
	
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(m_Context, getResources().getString(R.string.player_error), Toast.LENGTH_LONG).show();
		finish();
		return false;
	}
	
	/**
	 * Confirming stores the position in Contant.PLYYED_TIME and finishes; cancel does nothing.
	 */
	private void quitDialog(){
    	new AlertDialog.Builder(this).setTitle(R.string.SURE_EXIT_PLAY).setMessage(R.string.SURE_EXIT) 
    	.setPositiveButton(R.string.SURE, new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int which) { 
    		isCompleteQuit = true;
    		Contant.PLYYED_TIME = playerVV.getCurrentPosition();
    		finish();
    	}
    	})
    	.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int which) {    
    	}
    	})
    	.show();
    }
	
	private void changeCollectResult(boolean collected){
		if (collected) {
			player_collect_btn.setBackgroundResource(R.drawable.new_player_collected_btn_style);
		} else {
			player_collect_btn.setBackgroundResource(R.drawable.new_player_collect_btn_style);
		}
	}
		
	/**
	 * Asks playerParseUrl which quality types exist for the encoded URL, its length and the site
	 * index. It runs on the ParseAsyncTask worker thread, so errors go through myHandler.
	 * "Normal", "HD" and "Other" copy entries 0, 1 and 2 of key_list into smooth_key, normal_key
	 * and hd_key. It returns true for any non-empty array, and ERR_ entries are reported through
	 * the handler instead.
	 */
	private boolean getTypeValue_(){
		String[] result = playerParseUrl.getType(base64result, String.valueOf(video_url.length()), playerParseUrl.getWebNameIndex(webname));
		if(result == null || result.length == 0 || result.equals("null")){
			isParseSuccess = false;
			myHandler.sendEmptyMessage(PARSE_ERROR4);
			return isParseSuccess;
			
		}else{
			
			for (String temp : result) {
				if(temp.equals("Normal")){
					smooth_key = key_list.get(0).getKey_value();
				}else if(temp.equals("HD")){
					normal_key = key_list.get(1).getKey_value();
				}else if(temp.equals("Other")){
					hd_key = key_list.get(2).getKey_value();
				}else if(temp.equals("ERR_1")){
					
					myHandler.sendEmptyMessage(PARSE_ERROR1);
				}else if(temp.equals("ERR_2")){
					
					myHandler.sendEmptyMessage(PARSE_ERROR2);
				}else if(temp.equals("ERR_3")){
					
					myHandler.sendEmptyMessage(PARSE_ERROR3);
				}
			}
			isParseSuccess = true;
			return isParseSuccess;
		}
	}
	

	private boolean isParseSuccess = false;
	/**
	 * Shows the loading screen; the prepared listener takes over once the path loads.
	 */
	private void startplayVideo(String now_path) {
		showProgress();
		playerVV.setVideoPath(now_path);
	}

	/**
	 * Set by onKeyDown for the current key; true means the key acted as a playback shortcut, so
	 * the controller is hidden instead of shown.
	 */
	private boolean isShortCutKey = false;
	/**
	 * Handles remote keys in two stages. Shortcuts are matched first: by hardware scan code for
	 * two channels named by getCurrentChannel, and by the channel's configured key codes
	 * otherwise; they seek, switch episode, pause or stop. Other keys then work the controller:
	 * BACK hides it or asks to quit, UP/DOWN change volume while it is hidden, and any remaining
	 * key shows it and arms auto-hide.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		int scanCode= event.getScanCode();
		if(myKeyCode.getCurrentChannel().equals("10moons")){
			firstHideAllOSD();
			idleSeconds = 0;
			if(scanCode == 76){//快进
				idleSeconds = 0;
				shortcut_key_image.setVisibility(View.VISIBLE);
				shortcut_key_image.setImageResource(R.drawable.point_next);
				isShortCutKey = true;
				videoToForward();
				player_forward_btn.requestFocus(); 					
			}else if(scanCode == 80){//快退
				idleSeconds = 0;
				shortcut_key_image.setVisibility(View.VISIBLE);
				shortcut_key_image.setImageResource(R.drawable.point_prev);	
				isShortCutKey = true;
				videoToBackward();
				player_backward_btn.requestFocus(); 		
			}else if(scanCode == 75){//下一集
				isShortCutKey = true;
				 playNextVideo();
			}else if(scanCode == 79){//上一集
				isShortCutKey = true;
				playPrevVideo();
			}else if(scanCode == 77){//暂停
				idleSeconds = 0;
				shortcut_key_image.setVisibility(View.VISIBLE);
				isShortCutKey = true;
				shortCutvideoPlayPause();	
			}else if(scanCode == 81){//停止播放
				isShortCutKey = true;
				videoPlayStop();
			}else{
				isShortCutKey = false;
			}
		}else if(myKeyCode.getCurrentChannel().equals("happylink3")){
			firstHideAllOSD();
			if(scanCode == 76 ){//快进
				idleSeconds = 0;
				shortcut_key_image.setVisibility(View.VISIBLE);
				shortcut_key_image.setImageResource(R.drawable.point_next);
				isShortCutKey = true;
				videoToForward();
				player_forward_btn.requestFocus();  
			}else  if(scanCode == 80 ){//快退
				idleSeconds = 0;
				shortcut_key_image.setVisibility(View.VISIBLE);
				shortcut_key_image.setImageResource(R.drawable.point_prev);	
				isShortCutKey = true;
				videoToBackward();
				player_backward_btn.requestFocus();  
			}else if(scanCode == 75 ){//下一集
				isShortCutKey = true;
				playNextVideo();
			}else  if(scanCode == 79 ){//上一集
					isShortCutKey = true;
					playPrevVideo();
			}else  if(scanCode == 77 ){//暂停
				idleSeconds = 0;
				shortcut_key_image.setVisibility(View.VISIBLE);
				isShortCutKey = true;
				shortCutvideoPlayPause();	
			}else  if(scanCode == 81 ){//停止播放
				isShortCutKey = true;
				videoPlayStop();
			}else{
				isShortCutKey = false;
			}
		}else{
			 firstHideAllOSD();
			 if(keyCode != -1){
				 if(keyCode == myKeyCode.getKEY_FF()){//快进
					idleSeconds = 0;
					shortcut_key_image.setImageResource(R.drawable.point_next);
					shortcut_key_image.setVisibility(View.VISIBLE);
					isShortCutKey = true;
					videoToForward();
					player_forward_btn.requestFocus(); 					
				}else if(keyCode == myKeyCode.getKEY_REW() ){//快退
					idleSeconds = 0;
					shortcut_key_image.setImageResource(R.drawable.point_prev);
					shortcut_key_image.setVisibility(View.VISIBLE);
					isShortCutKey = true;
					videoToBackward();
					player_backward_btn.requestFocus(); 					
				}else if(keyCode == myKeyCode.getKEY_NEXT() ){//下一集
					isShortCutKey = true;
					playNextVideo();
				}else  if(keyCode == myKeyCode.getKEY_PRV()){//上一集
						isShortCutKey = true;
						playPrevVideo();
				}else  if(keyCode == myKeyCode.getKEY_PAUSE() ){//暂停
					idleSeconds = 0;
					shortcut_key_image.setVisibility(View.VISIBLE);
					isShortCutKey = true;
					shortCutvideoPlayPause();	
				}else  if(keyCode == myKeyCode.getKEY_STOP()){//停止播放
					isShortCutKey = true;
					videoPlayStop();
				}else{
					isShortCutKey = false;
				}
			 }
		}
		
		if(!isShortCutKey){
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if(player_operates_lay.getVisibility() == View.VISIBLE || 
					selected_parts_lay.getVisibility() == View.VISIBLE){
					hideController();
				}else{
					quitDialog();
				}
				return handled;
			case KeyEvent.KEYCODE_DPAD_UP:
				// With the controller hidden, UP and DOWN change volume and return at once, so
				// they never open the controller.
				if(!isControllerVisible()){
					shortcut_key_image.setVisibility(View.GONE);
					volumeShownSeconds = 0;
					hideController();
					updateVolume(1);
					volume_show_lay.setVisibility(View.VISIBLE);
				}
				return super.onKeyDown(keyCode, event);
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(!isControllerVisible()){
					shortcut_key_image.setVisibility(View.GONE);
					volumeShownSeconds = 0;
					hideController();
					updateVolume(-1);
					volume_show_lay.setVisibility(View.VISIBLE);
				}
				return super.onKeyDown(keyCode, event);
			// System volume keys go to super after the overlays are hidden.
			case KeyEvent.KEYCODE_VOLUME_UP:
				volume_show_lay.setVisibility(View.GONE);
				hideController();
				return super.onKeyDown(keyCode, event);
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				volume_show_lay.setVisibility(View.GONE);
				hideController();
				return super.onKeyDown(keyCode, event);
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(selected_parts_lay.getVisibility() == View.VISIBLE){
					selected_parts_lay.setVisibility(View.GONE);
				}
				break;
			default:
					break;
				}	
			// Remaining keys land here: the controller opens if nothing is visible, and the idle
			// counter restarts so it hides 10 ticks later.
			if(player_operates_lay.getVisibility() == View.GONE && selected_parts_lay.getVisibility() == View.GONE){
				showController();
			}
			isNeedHide = true;
			idleSeconds = 0;
		}else{
			hideController();
		}

		handled = super.onKeyDown(keyCode, event);
		return handled;
	}
	
	private boolean isControllerVisible(){
		boolean visible = false;
		if(player_operates_lay.getVisibility() == View.VISIBLE || 
				selected_parts_lay.getVisibility() == View.VISIBLE){
			visible = true;
		}
		return visible;
	}
	
	private void playNextVideo(){
	}
	
	private void playPrevVideo(){
	}
	
	/**
	 * Stops the current stream behind the loading screen before a new source is set.
	 */
	private void  beForeChangeVideo(){
		showProgress();
		playerVV.stopPlayback();

	}
	
	/**
	 * Steps the music stream by one and shows the value, clamped to 0..15 rather than
	 * getStreamMaxVolume; at 15, pressing up stays at 15. Flag 0 shows no system volume panel.
	 */
	private void updateVolume(int current_volume_seq){
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(current_volume_seq > 0){
			currentVolume++;
			if(currentVolume > 15){
				currentVolume = 15;
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
			volume_show_txt.setText(currentVolume+"");
		}else{
			currentVolume--;
			if(currentVolume < 0){
				currentVolume = 0;
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
			volume_show_txt.setText(currentVolume+"");
		}
	}
	
	 private void stopJudgeCollectTask() {
			if (judgeCollectTask != null && judgeCollectTask != null
					&& !judgeCollectTask.isCancelled()) {
				judgeCollectTask.cancel(true);
				judgeCollectTask = null;
			}
		}

		private void startJudgeCollectTask() {
			stopJudgeCollectTask();
			if (judgeCollectTask == null) {
				judgeCollectTask = new JudgeCollectTask();
				judgeCollectTask.execute();
			}
		}
	
	/**
	 * History record with position, URL, ids, definition, ratio and episode index. It is sent only
	 * once more than 1000 ms has played, so a player closed earlier leaves no record. screen_ratio
	 * goes under both ratio keys.
	 */
	private void sendCompleteBroadcast(boolean isFinish){
		 String curentPlayTime = Contant.PLYYED_TIME+"";
		 Intent intent = new Intent();
		 intent.putExtra("VideoPLAY_COMPLETE", isFinish);
		 intent.putExtra("played", curentPlayTime);
		 intent.putExtra("url", video_url);
		 intent.putExtra("webname", webname);
		 intent.putExtra("vid", vid);
		 intent.putExtra("tv_id", tv_id);
		 intent.putExtra("definition", temp_definition);
		 intent.putExtra("screen_ratio", screen_ratio);
		 intent.putExtra("play_ratio", screen_ratio);
		 intent.putExtra("video_position", temp_video_position);
		 intent.setAction("com.prirofen.VIDEO.HISTORY");
		 if(Contant.PLYYED_TIME > 1*1000 ){
			  sendBroadcast(intent);
		 }
    }
	
	/**
	 * Tells the socket service action that playback started; sendCompleteShareBroadCast sends "ok"
	 * from onDestroy.
	 */
	private void sendShareBroadCast(){
		 Intent intent = new Intent();
		 intent.putExtra("command", "start");
		 intent.setAction(SocketService.MediaContractReceiverAction);
		 sendBroadcast(intent);
    }
	
	private void sendCompleteShareBroadCast(){
		 Intent intent = new Intent();
		 intent.putExtra("command", "ok");
		 intent.setAction(SocketService.MediaContractReceiverAction);
		 sendBroadcast(intent);
    }
	/**
	 * Turns a remote command word into behaviour. Navigation words only map to a key code, which
	 * is returned. Playback and size words act directly on the player and return 0, as do unknown
	 * words and "seek", whose seek is done in handleMessage.
	 */
	public int TransformKey(String command) {
		int code = 0;
		if (command.equals("back")) {
			code = KeyEvent.KEYCODE_BACK;
		} else if (command.equals("movedown")) {
			code = KeyEvent.KEYCODE_DPAD_DOWN;
		} else if (command.equals("moveup")) {
			code = KeyEvent.KEYCODE_DPAD_UP;
		} else if (command.equals("moveleft")) {
			code = KeyEvent.KEYCODE_DPAD_LEFT;
		} else if (command.equals("moveright")) {
			code = KeyEvent.KEYCODE_DPAD_RIGHT;
		} else if (command.equals("click")) {
			code = KeyEvent.KEYCODE_DPAD_CENTER;
		} else if (command.equals("pause")) {
			idleSeconds = 0;
			if(playerVV.isPlaying()){
				playerVV.pause();
				firstHideAllOSD();
				player_pause_btn.setBackgroundResource(R.drawable.new_player_play_btn_style);
				isPaused = !isPaused ? true : false;	
				shortcut_key_image.setImageResource(R.drawable.point_pause);
				shortcut_key_image.setVisibility(View.VISIBLE);
			}
		} else if (command.equals("play")) {
			idleSeconds = 0;
			firstHideAllOSD();
			player_pause_btn.setBackgroundResource(R.drawable.new_player_pause_btn_style);	
			isPaused = false;
			playerVV.start();
			shortcut_key_image.setImageResource(R.drawable.point_play);
			shortcut_key_image.setVisibility(View.VISIBLE);
			myHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
		} else if (command.equals("movefast")) {
			idleSeconds = 0;
			firstHideAllOSD();
			shortcut_key_image.setImageResource(R.drawable.point_next);
			shortcut_key_image.setVisibility(View.VISIBLE);
			videoToForward();
		} else if (command.equals("backfast")) {
			idleSeconds = 0;
			firstHideAllOSD();
			shortcut_key_image.setImageResource(R.drawable.point_prev);
			shortcut_key_image.setVisibility(View.VISIBLE);
			videoToBackward();
			
		} else if (command.equals("start")) {
			playerVV.start();
		} else if (command.equals("stop")) {
			// Stop finishes the activity after 2 s unless handleRemoteUrl sets isCancelDestory in
			// the meantime, so a new URL arriving quickly reuses this player.
			isCancelDestory = false;
			playerVV.stopPlayback();	
			new Thread(){
				public void run() {
					try {
						sleep(2*1000);
						if(!isCancelDestory ){
							finish();
						}
					} catch (InterruptedException e) {

					}
				};
			}.start();
				
		} else if (command.equals("normal")) {//原始尺寸

			changeScreenShow(5);
		} else if (command.equals("fullstretch")) {//全屏拉伸

			changeScreenShow(SCREEN_NORMALSCALE);
		} else if (command.equals("ratio16_9")) {//16:9

			changeScreenShow(SCREEN_ORIGINAL);
		} else if (command.equals("ratio4_3")) {//4:3

			changeScreenShow(SCREEN_43Value);
		} else if (command.equals("normal_noscaleup")) {//原始尺寸（不放大）

			changeScreenShow(SCREEN_FULLSCREEN);
		} else if (command.equals("seek")) {

		}		
		return code;
	}

	/**
	 * Replaces any receiver held in the static field; a failure to unregister the old one is
	 * swallowed, so the new registration always happens.
	 */
	void registerVideoLoadBroadcast() {
		commandcastReceiver = new CommandcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prirofen.tuzibroadcast.video");
		try {
			_unregisterVideoLoadBroadcast();
		} catch (Exception ex) {
			
		}
		m_Context.registerReceiver(commandcastReceiver, filter);
	}

	// 取消注册
	public void _unregisterVideoLoadBroadcast() {
		if (commandcastReceiver != null) {
			m_Context.unregisterReceiver(commandcastReceiver);
			commandcastReceiver = null;
		}
	}
	
    /**
     * Same replace-then-register order for the share receiver.
     */
    void registerShareBroadcast() {
    	try {
			_unregisterShareBroadcast();
		} catch (Exception e) {
			
		}
    	
    	sharecastReceiver = new SharecastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tuzi.share.mediastart");
		m_Context.registerReceiver(sharecastReceiver, filter);
	}

	// 取消注册
	public void _unregisterShareBroadcast() {
		if (sharecastReceiver != null) {
			m_Context.unregisterReceiver(sharecastReceiver);
			sharecastReceiver = null;
		}
	}
	
	
	/**
	 * Clears references held by this instance; called at the end of onDestroy.
	 */
	public void freeGc(){
		if(playList != null){
			playList = null;
		}
		if(playerParseUrl != null){
			playerParseUrl = null;
		}
		if(app != null){
			app = null;
		}
		if(llprogress != null){
			llprogress = null;
		}
		if(jsonUtil != null){
			jsonUtil = null;
		}
		if(mAudioManager != null){
			mAudioManager = null;
		}
		if(myHandler != null){
			myHandler = null;
		}
		System.gc();
	}
	
	
	/**
	 * Remote volume: "1" steps up, "0" steps down, anything else is ignored.
	 */
	public void changeShowtCutVolume(String volume){
		firstHideAllOSD();
		if(volume.equals("1")){
			volumeShownSeconds = 0;
			hideController();
			updateVolume(1);
			volume_show_lay.setVisibility(View.VISIBLE);
			shortcut_key_image.setVisibility(View.GONE);
		}else if(volume.equals("0")){
			volumeShownSeconds = 0;
			hideController();
			updateVolume(-1);
			volume_show_lay.setVisibility(View.VISIBLE);
			shortcut_key_image.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A touch-down shows the controller and focuses the backward button; a scroll hides a visible
	 * controller or else asks to quit.
	 */
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		 switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	idleSeconds = 0;
	        	showController();
	        	player_backward_btn.requestFocus(); 	
	            break;
	        case MotionEvent.ACTION_SCROLL:
	        	if(player_operates_lay.getVisibility() == View.VISIBLE || 
	        			selected_parts_lay.getVisibility() == View.VISIBLE){
	        		hideController();
	        		return true;
	        	}
	        	quitDialog();
	            break;
	        }
	       return super.onTouchEvent(event);
	}
	
	private void firstHideAllOSD(){
		shortcut_key_image.setVisibility(View.GONE);
		volume_show_lay.setVisibility(View.GONE);
		selected_parts_lay.setVisibility(View.GONE);
	}
	/**
	 * Any save of state finishes the activity, so the player closes instead of being kept for
	 * restore.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		finish();
		super.onSaveInstanceState(outState);
	};
	
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}

	
	/**
	 * Runs each time the activity leaves the foreground: saves the position into
	 * Contant.PLYYED_TIME, sends the history broadcast and cancels pending network tasks.
	 */
	@Override
	protected void onStop() {
		Contant.PLYYED_TIME = playerVV.getCurrentPosition();
		sendCompleteBroadcast(true);
		stopParseAsyncTask();
		stopCheckAsyncTask();
		dissmisProgress();
		super.onStop();
	}

	/**
	 * Cleared by the "stop" command and set by handleRemoteUrl; the delayed finish checks it.
	 */
	private boolean isCancelDestory = false;
	/**
	 * Teardown: stops dlnaPlayer if it is playing or paused and detaches the application handler.
	 * It then sends the share "ok", removes the repeating messages, unregisters the receivers,
	 * releases the view and sets the Contant flags back.
	 */
	@Override
	protected void onDestroy() {
		  if(PrirofenHelperApplication.getInstance().dlnaPlayer != null){
			  TransportState state = PrirofenHelperApplication.getInstance().dlnaPlayer.getCurrentTransportInfo().getCurrentTransportState();
			  if(state == TransportState.PLAYING || state == TransportState.PAUSED_PLAYBACK ){
				  PrirofenHelperApplication.getInstance().dlnaPlayer.stop();
			  }
		  }
		  PrirofenHelperApplication.getInstance().remotePlayerHandler = null;
		  sendCompleteShareBroadCast();
		  // Removing these before the player is released stops the one-second loops from touching
		  // views afterwards.
		  myHandler.removeMessages(PROGRESS_CHANGED);
		  myHandler.removeMessages(HIDE_CONTROLER); 
		  myHandler.removeMessages(SHORT_CUT_BACKWARD);
		  myHandler.removeMessages(SHORT_CUT_FORWARD);
		  myHandler.removeMessages(CURRENT_NET_SPEED);
		  if(playList!=null){
			  playList.clear();
		  }
		  try {
			  _unregisterVideoLoadBroadcast();
			  _unregisterShareBroadcast();
		} catch (Exception e) {
		}
		  playerVV.stopPlayback();
		  playerVV.freeGC();
		  freeGc();
		  Contant.isUsedStaicBroadcast = true;
		  Contant.isPlayingVideo = false;
		  super.onDestroy();
	}
	
	  /**
	   * Receives this player's commands on the video action. A non-empty url switches video
	   * through handleRemoteUrl, a "setvolume" command with a value adjusts volume, and anything
	   * else goes to TransformKey. tv_id and vid are overwritten by every broadcast, even one
	   * without them.
	   */
	  public class CommandcastReceiver extends BroadcastReceiver {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	manageOnReceive(context,intent);   	
	        }
	        
	        /**
	         * Synchronized on the receiver; any exception, such as a missing command extra, drops
	         * the broadcast silently.
	         */
	        private synchronized void manageOnReceive(Context context, Intent intent){
		        try {   	
		        	Bundle bundle = intent.getExtras();
		        	String command = bundle.getString("command"); 
		        	String temp_url = bundle.getString("url"); 
		        	String volume = bundle.getString("setvolume"); 
		        	String category = bundle.getString("cate"); 
		          	tv_id = bundle.getString("tv_id");
		        	vid = bundle.getString("vid");
		        	if(temp_url != null && !temp_url.equals("")){
						String temp_video_name = bundle.getString("video_name");
						String temp_current_video_name = bundle.getString("current_video_name");
						String temp_webname = bundle.getString("webname");

				        handleRemoteUrl(category,temp_url,temp_video_name,temp_current_video_name,temp_webname);
		        	}else if(command.equals("setvolume") && !volume.equals("")){
		        		changeShowtCutVolume(volume);
		        	}else{
	            		TransformKey(command);
		        	}

		        } catch (Exception e) {
		        	
				}
	        }
	 }
	   
	    int repeatSteps = 0;
	    /**
	     * Shared params for the seek bubble, updated in place by showCurrentTimeTxt.
	     */
	    RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    /**
	     * Keys on the seek bubble: BACK closes it, CENTER/ENTER closes it and seeks to seekTime,
	     * LEFT moves 2 × STEP_TIME back and RIGHT 4 × STEP_TIME forward. Returning false leaves
	     * each key for other handlers too.
	     */
	    private class HandleScheduleListener implements View.OnKeyListener{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				int action = event.getAction();
				int forwardStep = STEP_TIME * 4;
				if (action == KeyEvent.ACTION_DOWN) {
					idleSeconds = 0;
					if(v == current_time_lay){
						switch (keyCode) {
						    case KeyEvent.KEYCODE_BACK:
						    	current_time_lay.setVisibility(View.GONE);
								current_time_lay.setFocusable(false);
								current_time_lay.setFocusableInTouchMode(false);
								player_forward_btn.requestFocus();
								break;
	                        case KeyEvent.KEYCODE_DPAD_CENTER:
		                        case KeyEvent.KEYCODE_ENTER:
		                        	
		                        	current_time_lay.setVisibility(View.GONE);
									current_time_lay.setFocusable(false);
									current_time_lay.setFocusableInTouchMode(false);
									player_forward_btn.requestFocus();
									loading_progress_lay.setVisibility(RelativeLayout.VISIBLE);
									if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
										Log.e(TAG, "enter "+ seekTime);
									}
									playerVV.seekTo(seekTime);
									playerVV.start();
									break;
		                        case KeyEvent.KEYCODE_DPAD_LEFT:
		                        		// Moves back only while more than one move remains, so the
		                        		// target stays above 0: with 30 s steps (60 s per move),
		                        		// 50 s stays at 50 s.
		                        		if(seekTime > STEP_TIME * 2){
			                        		seekTime -= STEP_TIME * 2;
									        showCurrentTimeTxt(seekTime);
		                        		}
										break;		
		                        case KeyEvent.KEYCODE_DPAD_RIGHT:
		                        		// Moves forward only while a full move fits before the
		                        		// end: with 600000 ms total and 30 s steps, moves are
		                        		// allowed below 480000, and 470000 goes to 590000.
		                        		if(seekTime < tempVideoTotalTime -STEP_TIME*4){
											 seekTime += forwardStep;
		                        		}
		                        		showCurrentTimeTxt(seekTime);
		                        		break;
		                        default:
		                        	break;
	                       }
	                  }		
				}
				return false;
			}	
	    }
	    
	    /**
	     * Choosing an episode stops the stream, records its index for history and restarts parsing
	     * from segment 0.
	     */
	    private class ListOnClickListener implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				playerVV.stopPlayback();	
				showProgress();
				String current_url = "";
				temp_video_position = position;
				before_play_loading_txt.setText(getResources().getString(R.string.before_loading_video)+video_name);
				
				temp_play_position = 0;
				base64result = Base64.encode(current_url.getBytes());
				base64result = base64result.trim();
				startParsesAsyncTask(OPERATE_TYPE.VIDEOS);
			}
	    }
	    
	    private class ListViewOnKeyListener implements View.OnKeyListener{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {			
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_UP:
						if(!isHistoryPlaying){
								video_parts_listview.getSelectedItemPosition();
						}
						break;
					default:
						break;
				}
				}
				return false;
			}
	    }
	    
	    /**
	     * Tracks the highlighted row and counts it as activity.
	     */
	    private class ListViewSelectedListener implements AdapterView.OnItemSelectedListener{

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
					idleSeconds = 0;
					temp_selected_position = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
	    }
	  
	    /**
	     * Records which control has focus as 0 to 5 for changeAreaFocus; the seek bubble only
	     * changes its background.
	     */
	    private class ImageButtonOnFocusListener implements View.OnFocusChangeListener{

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					idleSeconds = 0;
					if(v == player_backward_btn){
						lastFocusArea = 0;
					}else if(v == player_pause_btn){
						lastFocusArea = 1;
					}else if(v == player_forward_btn){
						lastFocusArea = 2;
					}else if(v == player_collect_btn){
						lastFocusArea = 3;
					}else if(v == player_seleted_btn){
						lastFocusArea = 4;
					}else if(v == player_size_btn){
						lastFocusArea = 5;
					}else if(v == current_time_lay){
						current_time_focus_lay.setBackgroundResource(R.drawable.pop_press);
					}
				}
			}
	    }
	    /**
	     * The forward and backward buttons open the seek bubble rather than seeking; the collect
	     * button starts an add or a delete depending on isCollected.
	     */
	    private class ImageButtonClickListener implements View.OnClickListener {

			public void onClick(View v) {
				idleSeconds = 0;
				if (v == player_seleted_btn) {
					showVideoParts();
				}else if (v == player_pause_btn) {
					videoPlayPause();
				}else if(v == player_collect_btn){
					if (!isCollected) {
						startCheckAsyncTask(OPERATE_TYPE.COLLECT);
					} else {
						//直接开始删除
						startParsesAsyncTask(OPERATE_TYPE.DELETECOLLECT);
					} 
				}else if(v == player_size_btn){
					changeVideoSize();
				}else if (v == player_forward_btn) {
					handSchedule();
				}else if (v == player_backward_btn) {
					handSchedule();
				} 
			}
		}
	    /**
	     * Does no background work and returns an empty result.
	     */
	    class JudgeCollectTask extends AsyncTask<String, String, String> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				return "";
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}
		}
	    
	    /**
	     * Key step before parsing. For INIT it fetches key1 for the channel, hashes key + key1
	     * with MD5 and asks jsonUtil for key_list; an empty key1 sends PARSE_ERROR4. type is kept
	     * in a field so onPostExecute can branch on it.
	     */
	    class CheckAsyncTask extends AsyncTask<String, String, String> {

			String type = "";
			String status = "";
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
					type = params[0];
				try {
					 if(type.equals(OPERATE_TYPE.INIT)){
						 key1 = playerParseUrl.InitOne(m_Context,PrirofenHelperUtil.getCHANNEL(m_Context));
						 if(key1 == null || key1.equals("")){
							 myHandler.sendEmptyMessage(PARSE_ERROR4);
						 }else{
							if (key1 != null && !key1.equals("")) {
								String temp_key  = key+key1;
								String md5_key = MD5.MD5(temp_key);
								try {
									key_list = jsonUtil.getKey(key1, md5_key);
									Log.i(TAG, "key_list.size() is:"+key_list.size());
								} catch (JSONException e) {
									e.printStackTrace();
								}	
							}
						 }	
					 }else if(type.equals("history")){

					 }else if(type.equals(OPERATE_TYPE.COLLECT)){
						
					 }
				} catch (Exception ex) {
					Log.i(TAG, ex.toString());
				}
				return null;
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			/**
			 * Runs on the main thread. A non-empty key_list starts parsing, and a non-empty key1
			 * with no keys ends with PARSE_ERROR1; an empty key1 has already queued PARSE_ERROR4.
			 */
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				 if(type.equals(OPERATE_TYPE.INIT)){
					 if(key_list != null && key_list.size() > 0){
							startParsesAsyncTask(OPERATE_TYPE.VIDEOS);
					 }else if(key1 != null && !key1.equals("")){
							myHandler.sendEmptyMessage(PARSE_ERROR1);
					 }
					}else if(type.equals("history")){
						
					}else if(type.equals(OPERATE_TYPE.COLLECT)){

					}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
			}
		}
	    
	    
	    /**
	     * Resolves play URLs or deletes a favourite, chosen by the tag in params[0].
	     */
	    class ParseAsyncTask extends
		AsyncTask<String, String, String> {
		String operate_type = "";
		boolean temp_parse_success = false;
		String status = "";

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "enter ParseAsyncTask");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			operate_type = params[0];
			try {
				// VIDEOS clears all lists and keys, reads the available types, and resolves each
				// non-empty key to URL arrays.
				if (operate_type.equals(OPERATE_TYPE.VIDEOS)) {
					if(playList != null){
						playList.clear();
					}
					smoothList.clear();
					normalList.clear();
					HDList.clear();
					smooth_key = normal_key = hd_key = "";
					temp_parse_success = getTypeValue_();
					if(temp_parse_success){
						if(smooth_key != null && !smooth_key.equals("")){
							String[] smooth_url = playerParseUrl.getVidoeUrl(m_Context, smooth_key);
							if((smooth_url != null) && smooth_url.length > 0){
								for(int k = 0; k < smooth_url.length; k ++){
									smoothList.add(smooth_url[k]);
								}
								isHaveSmooth = true;
							}else{
								isHaveSmooth = false;
							}
						}
						
						if(normal_key != null && !normal_key.equals("")){
							String[] normal_url = playerParseUrl.getVidoeUrl(m_Context, normal_key);
							if((normal_url!= null) && normal_url.length > 0){
								for(int k = 0; k < normal_url.length; k ++){
									normalList.add(normal_url[k]);
								}
								isHaveNormal = true;
							}else{
								isHaveNormal = false;
							}
						}
						
						if(hd_key != null && !hd_key.equals("")){
							String[] HD_url = playerParseUrl.getVidoeUrl(m_Context, hd_key);
						
							if((HD_url!= null) && HD_url.length > 0){
								for(int i = 0; i < HD_url.length; i ++){
									HDList.add(HD_url[i]);
								}
							
								isHaveHD = true;
							}else{
								isHaveHD = false;
							}
						}
						
						// Priority: HDList if it has URLs, else normalList, else smoothList even
						// when empty. playList then refers to that same list object, and
						// onPostExecute skips playback when it is empty.
						if(HDList != null && HDList.size()>0){
							playList = HDList;
						}else if(normalList!= null && normalList.size()>0){
							playList = normalList;
						}else{
							playList = smoothList;
						}
																
						
					}
				} else if (operate_type.equals(OPERATE_TYPE.DELETECOLLECT)) {
					// Deletion uses Contant.T_ID and the static vid and is skipped when T_ID is
					// empty; the reply is kept in status.
					tid = Contant.T_ID;
					if(!tid.equals("")){
						status = jsonUtil.deleteCollectVideo(tid, vid);
					}
				}
				
			} catch (Exception e) {
				
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A successful parse with URLs plays the segment at temp_play_position, and a
				// failed one shows a message and finishes. Success with an empty list does
				// nothing, leaving the loading screen up.
				if (operate_type.equals(OPERATE_TYPE.VIDEOS)) {
					if(temp_parse_success){
						if(playList != null && playList.size()>0){						
							path = playList.get(temp_play_position);
							startplayVideo(path);	
						}
					}else{
						Toast.makeText(m_Context, getResources().getString(R.string.player_no_url), Toast.LENGTH_LONG).show();
						finish(); 
					}
				} else if (operate_type.equals(OPERATE_TYPE.DELETECOLLECT)) {
				}
			} catch (Exception e) {
			}
			
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
	}
	  
	  
	    
	    
	    /**
	     * Once-only flags for the end and start toasts of long-press seeking.
	     */
	    private boolean isForwardToast = false;
	    private boolean isBackWardToast = false;
	    
	    /**
	     * While a long-press preview is active, every progress change, including the progress
	     * loop's updates, is forced back to longclickHandleIndex so the preview stays on screen.
	     */
	    private SeekBar.OnSeekBarChangeListener playerSeekListener  = new SeekBar.OnSeekBarChangeListener() {//滑动条改变事件监听器

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if(isNeedgetCurrentPosition){
						seekProgressChanges++;
		    			if(isHandlingBack){
		    				player_seekbar.setProgress(longclickHandleIndex);
		    			}else{
		    				player_seekbar.setProgress(longclickHandleIndex);
		    			}
		    		}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				
			};
	    int seekProgressChanges = 0;
	    /**
	     * Branch tags passed as the first parameter to the AsyncTasks.
	     */
	    public static class OPERATE_TYPE{
			public static final String INIT = "init";
			public static final String VIDEOS = "video";
			public static final String COLLECT = "collect";
			public static final String DELETECOLLECT = "deleteCollect";
			public static final String CHECK = "check";
		}
	  
	    
		/**
		 * Callback for the remote handlers; msg.obj must be a String command. "seek" jumps to
		 * msg.arg1 ms and resumes, and "current" refreshes the public position and duration. Every
		 * command then also goes to TransformKey, and returning false lets Handler go on to its
		 * own handleMessage.
		 */
		@Override
		public boolean handleMessage(Message msg) {
			String cmd = (String) msg.obj;
			if (cmd.equalsIgnoreCase("seek")) {
				playerVV.seekTo(msg.arg1);
				playerVV.start();

			} else if(cmd.equalsIgnoreCase("current")){
				current_duration =  playerVV.getDuration();
	    		current_position =  playerVV.getCurrentPosition();
			} 
			TransformKey(cmd);
			return false;
		}

		/**
		 * A "start" command on the share action closes this player; a broadcast without a command
		 * is dropped by the catch.
		 */
		public class SharecastReceiver extends BroadcastReceiver {
		        @Override
		        public void onReceive(Context context, Intent intent) {
		        	manageOnReceive(context,intent);   	
		        }
		        
		private synchronized void manageOnReceive(Context context, Intent intent){
			try {   	
					Bundle bundle = intent.getExtras();
					String cmd = bundle.getString("command");
					
					if(cmd.equals("start")){
						finish();
					}
				   } catch (Exception e) {
						
			    }
		  }
	   }
}
