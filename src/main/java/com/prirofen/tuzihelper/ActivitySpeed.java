/*
 * Runs a speed test over a list of sites fetched from a server and shows one row per site with its
 * speed and, at the end, its rank. onCreate sizes the views and calls getdata, whose worker thread
 * fills the static weblist and posts Adapter_notify or Adapter_error to _handler on the main
 * thread. setScrollView builds the rows and, on the first build, one task wrapper per row in
 * map_asynctask, then posts AsyncTask_state2 to start the first task. Listview_scrollto2 messages
 * advance the progress bar; when the last site reports, the list is sorted by speed, ranked and
 * redrawn.
 */
package com.prirofen.tuzihelper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.tuzihelper.util.Common;
import com.prirofen.tuzihelper.util.CopyOfAsyncTaskSpeed;
import com.prirofen.tuzihelper.util.DimensionsComputer;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;
import com.prirofen.tuzihelper.view.CustomProgressBar;
import com.prirofen.tuzihelper.view.CustomScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySpeed extends Activity {
	/**
	 * Message codes handled by _handler: list loaded, load failed, start the first task, and
	 * progress for the site whose number is in the message data.
	 */
	public static final int Adapter_notify = 10001;
	public static final int Adapter_error = 10002;
	public static final int AsyncTask_state2 = 10006;
	public static final int Listview_scrollto2 = 10007;
	private static final String mTAG = "ActivitySpeed";
	/**
	 * True from the end of onCreate until the exit button or onDestroy clears it.
	 */
	public static boolean isSpeed = false;
	/**
	 * Site entries, each a map with name, icon, url, source, str_speed and id keys; recreated in
	 * onCreate and cleared in onDestroy.
	 */
	public static ArrayList<HashMap<String, Object>> weblist = null;
	/**
	 * Task wrappers keyed by row position in a concurrent map; a position that already has a
	 * wrapper gets no new one when the rows are rebuilt.
	 */
	public static Map<Integer, AsyncTaskWapper> map_asynctask = null;
	private Context mContext;
	private LinearLayout mLinearLayout;
	private Button mButton;
	private RelativeLayout speed_layout;
	private TextView speed_layout_title;
	private ImageView arrow_left;
	private RelativeLayout background_layout;
	private ImageView bg_wifi;
	private ImageView speed_icon;
	private TextView icon_textview_speed;
	private TextView speed_title;
	private TextView textview_speed;
	private TextView progressbar_textview_speed;
	private CustomScrollView mScrollView;
	private LinearLayout mLinearlayout_progressbar;
	private CustomProgressBar mProgressBar;
	/**
	 * progressCount is the last site number reported; listSize is the site count captured when the
	 * first task starts, used as the progress bar maximum.
	 */
	private int progressCount = 0;
	private int listSize = 0;
	private ProgressBar mProgressSpeed;

	private TextView mProgressSpeedText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed);
		mContext = ActivitySpeed.this;
		LayoutParamsUtil mLayoutParams = new LayoutParamsUtil(mContext);
		// Fresh static containers for each new instance, so a restarted activity begins with no
		// sites and no tasks.
		weblist = new ArrayList<HashMap<String, Object>>();
		map_asynctask = new ConcurrentHashMap<Integer, AsyncTaskWapper>();

		mProgressBar = (CustomProgressBar) findViewById(R.id.myapp_progressbar);
		mLinearlayout_progressbar = (LinearLayout) findViewById(R.id.progressbar_linearlayout);
		int width = DimensionsComputer.getInstance().getScreenWidth();
		// A screen width below 1300 takes the 720 progress layout and wider ones the 1080 layout;
		// e.g. 1080 takes the first branch and 1440 the second.
		if (width < 1300) {
			mProgressSpeed = (ProgressBar) LayoutInflater.from(this).inflate(
					R.layout.progressbar_saomiao_720, null);
		} else {
			mProgressSpeed = (ProgressBar) LayoutInflater.from(this).inflate(
					R.layout.progressbar_saomiao_1080, null);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Width and height come from dimension resources passed through DimensionsComputer before
		// the bar is added to its container.
		lp.width = DimensionsComputer.getInstance().getWidth(
				(int) getResources()
						.getDimension(R.dimen.progressbar_width));
		lp.height = DimensionsComputer.getInstance().getHeight(
				(int) getResources().getDimension(
						R.dimen.progressbar_height));
		mLinearlayout_progressbar.addView(mProgressSpeed,
				lp);
		
		mProgressSpeedText = (TextView) findViewById(R.id.progressbar_speed_title);
		mButton = (Button) findViewById(R.id.exit_speed);
		mScrollView = (CustomScrollView) findViewById(R.id.id_scrollview);
		mLinearLayout = (LinearLayout) findViewById(R.id.id_scrollview_linear);

		// 标题
		speed_layout = (RelativeLayout) findViewById(R.id.id_speed_layout);
		speed_layout_title = (TextView) findViewById(R.id.id_speed_layout_textview);
		speed_title = (TextView) findViewById(R.id.id_spped_title);
		arrow_left = (ImageView) findViewById(R.id.id_speed_arrow);
		mLayoutParams.setTitle(speed_layout, speed_layout_title, speed_title,
				arrow_left);

		mLayoutParams.setButton(mButton);
		// 背景
		background_layout = (RelativeLayout) findViewById(R.id.id_speed_background);
		bg_wifi = (ImageView) findViewById(R.id.id_speed_wifi);
		mLayoutParams.setBlackGround(bg_wifi, background_layout);
		// icon
		speed_icon = (ImageView) findViewById(R.id.id_image_test_speedicon);
		icon_textview_speed = (TextView) findViewById(R.id.main__image_network_type_left);
		mLayoutParams.setIcon(speed_icon, icon_textview_speed);
		textview_speed = (TextView) findViewById(R.id.id_textveiw_speed);
		progressbar_textview_speed = (TextView) findViewById(R.id.progressbar_speed_title);
		mScrollView = (CustomScrollView) findViewById(R.id.id_scrollview);

		mLayoutParams.setSpeedView(textview_speed, progressbar_textview_speed,
				mScrollView);

		// getdata returns at once; the rows appear only when its thread posts Adapter_notify.
		getdata();
		isSpeed = true;
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Thread.interrupted();
				// Cleared before closing; onDestroy clears it again.
				isSpeed = false;
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reports the page to the analytics agent; onPause reports leaving it.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Rebuilds every row from weblist, so it is called again after ranking to redraw the rows in
	 * their new order. Only the first build for a position creates a task wrapper; later builds
	 * show the stored str_speed, or the speed_lose text while it is still "0".
	 */
	public void setScrollView() {
		if (mLinearLayout.getChildCount() > 0) {
			mLinearLayout.removeAllViews();
		}
		for (int i = 0; i < weblist.size(); i++) {

			LinearLayout view = (LinearLayout) (LayoutInflater.from(mContext)
					.inflate(R.layout.web_item, null));
			RelativeLayout speed_layout = (RelativeLayout) view
					.findViewById(R.id.speed_item_layout);
			ImageView image_state_1 = (ImageView) view
					.findViewById(R.id.id_speed_icom_state1);
			ImageView image_state_2 = (ImageView) view
					.findViewById(R.id.id_speed_icom_state2);
			ImageView image_web = (ImageView) view.findViewById(R.id.speed_icon);
			TextView text_speed = (TextView) view.findViewById(R.id.test_speed);
			ProgressBar test_progressbar = (ProgressBar) view
					.findViewById(R.id.test_progressbar);
			TextView test_progressbar_textview = (TextView) view
					.findViewById(R.id.test_progressbar_textview);
			ImageView divider = (ImageView) view
					.findViewById(R.id.id_wifi_list_divider);
			LayoutParamsUtil mLayoutParams = new LayoutParamsUtil(mContext);
			mLayoutParams.setSpeedItemView(speed_layout, image_state_1,
					image_state_2, image_web, text_speed,
					test_progressbar_textview, divider);

			// 得到数据，添加到view中
			HashMap<String, Object> map = null;
			// The try guards the read by index; a failed read leaves map null, and the row is then
			// added without data.
			try {
				map = weblist.get(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (map != null) {
				String url = (String) map.get("icon");
				if (url != null) {
					PrirofenHelperApplication.getImageKit().display(url,
							image_web);
				}
				// 排名
				String id = (String) map.get("id");
				// A null id means no rank has been assigned yet, so both digit images are hidden.
				if (id == null) {
					image_state_1.setVisibility(View.INVISIBLE);
					image_state_2.setVisibility(View.INVISIBLE);
				} else {
					setIconStateNum(id, image_state_1, image_state_2);
				}

				// getdata always stores url and source, so for entries it built these toString
				// calls see non-null values.
				String speed_url = map.get("url").toString();
				String source = map.get("source").toString();
				String speed = (String) map.get("str_speed");
				if (!map_asynctask.containsKey(i)) {
					CopyOfAsyncTaskSpeed ast = new CopyOfAsyncTaskSpeed(
							test_progressbar, text_speed,
							test_progressbar_textview, _handler);

					// state starts at 0, and id records the row position that is later passed to
					// the task.
					AsyncTaskWapper asw = new AsyncTaskWapper();
					asw.task = ast;
					asw.source = source;
					asw.url = speed_url;
					asw.state = 0;
					asw.id = i;
					map_asynctask.put(i, asw);
					// Posting the message instead of starting the task here means it runs after
					// this loop has built all the rows; only position 0 triggers it.
					if (i == 0) {
						_handler.sendEmptyMessage(AsyncTask_state2);
					}
					// On the first build speed is "0", so the row reads "0KB/s".
					text_speed.setText(speed + "KB/s");
				} else {
					if (speed.equals("0")) {
						text_speed
								.setText(getResources().getString(R.string.speed_lose));
					} else {
						text_speed.setText(speed + "KB/s");
					}
				}
			}
			mLinearLayout.addView(view);
		}
	}

	public void getdata() {
		// The sites go into this instance's list, even if a new instance has replaced it meanwhile.
		final ArrayList<HashMap<String, Object>> list = weblist;
		// Network access and JSON parsing run on a worker thread; results reach the UI only
		// through _handler messages.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取测速网站列表
				String methodAndparmString[] = {
						"method=api.puti.speedTest",
						Common.getNecessary_api() };
				try {

					// Without a connection the request is skipped, and Adapter_error hides the
					// spinner and shows the no-data title.
					if (PrirofenHelperUtil.isNetworkConnected(mContext)) {
						String json = PrirofenHelperApplication
								.getHttpConnection()
								.getJsonData("https://gw.example/api",
										methodAndparmString);
						JSONArray jsonArray = new JSONArray(json);
						// Each array element needs name, icon, url and source strings. A missing
						// key throws and jumps to the catch, while the entries already added stay
						// in the list.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("name", jsonObject.getString("name"));
							map.put("icon", jsonObject.getString("icon"));
							map.put("url", jsonObject.getString("url"));
							map.put("source", jsonObject.getString("source"));
							// Every site starts with speed "0" and no rank; both are filled in
							// later.
							map.put("str_speed", "0");
							map.put("id", null);
							list.add(map);
						}
						_handler.sendEmptyMessage(Adapter_notify);
					} else {
						_handler.sendEmptyMessage(Adapter_error);
					}
				} catch (Exception e) {
					// Any failure, such as a timeout or malformed JSON, shows the timeout toast
					// and reports Adapter_error.
					PrirofenHelperUtil.sendToast(ActivitySpeed.this, getResources()
							.getString(R.string.connect_time_out));
					_handler.sendEmptyMessage(Adapter_error);
				}
			}
		}).start();
	}

	/**
	 * Created as a field on the main thread, so messages posted from the worker thread and from
	 * the tasks run on the UI thread.
	 */
	public Handler _handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case Adapter_notify:
				mProgressBar.setVisibility(View.GONE);
				setScrollView();

				break;
			case Adapter_error:
				mProgressBar.setVisibility(View.GONE);
				speed_title.setText(getResources().getString(R.string.have_no_data));
				break;

			case AsyncTask_state2:
				if (map_asynctask != null && map_asynctask.size() > 0) {
					try {
						// Only the wrapper at position 0 is executed here, with its url, its
						// source and its position as a string, e.g. "0".
						AsyncTaskWapper atw = map_asynctask.get(0);
						CopyOfAsyncTaskSpeed ats = (CopyOfAsyncTaskSpeed) atw.task;
						String url = atw.url;
						String source = atw.source;
						ats.execute(url, source, (atw.id) + "");
						// listSize is fixed here; with 8 sites the bar maximum is 8 and the text
						// reads "1/8".
						listSize = weblist.size();
						mProgressSpeed.setMax(listSize);
						mProgressSpeed.setProgress(1);
						mProgressSpeedText.setText(1 + "/" + listSize);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				break;
			case Listview_scrollto2:
				// id is the site number read from the message's data bundle.
				int id = msg.getData().getInt("id");
				// The check accepts an id up to weblist.size() + 1 when the list is not empty.
				if (weblist != null && weblist.size() > 0
						&& (id - 1) <= weblist.size()) {
					progressCount = id;
					mProgressSpeedText.setText(id + "/" + listSize);
					mProgressSpeed.setProgress(progressCount);
					mScrollView.scrollToScreen(id, true);
					// When the reported number equals listSize, every site is done: sort by speed,
					// write the ranks "1" to "N" into each id and redraw. E.g. speeds 120, 0 and
					// 300 get rank 1 for 300, rank 2 for 120 and rank 3 for 0.
					if (id == listSize) {
						descSort();
						for (int i = 0; i < weblist.size(); i++) {
							HashMap<String, Object> map = weblist.get(i);
							map.put("id", (i + 1) + "");
						}
						setScrollView();
						// Scrolls again because the rebuild replaced every row view.
						mScrollView.scrollToScreen(id, false);
					}
				}
				break;
			}

		}

	};

	/**
	 * Holds one site's test task together with its request url, source, state and row position.
	 */
	public class AsyncTaskWapper {
		public AsyncTask<String, Object, Object> task;
		public String url;
		public String source;
		public int state;
		public int id;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isSpeed = false;
		// Empties the static list, which getdata's thread also holds by reference.
		weblist.clear();
	}

	// 倒序排序
	private void descSort() {
		// Sorts in descending order of str_speed parsed as a float; equal speeds compare as 0, and
		// a non-numeric value throws NumberFormatException.
		Collections.sort(weblist, new Comparator<HashMap<String, Object>>() {
			public int compare(HashMap<String, Object> o1,
					HashMap<String, Object> o2) {
				float score0 = Float.valueOf(o1.get("str_speed").toString());
				float score1 = Float.valueOf(o2.get("str_speed").toString());
				if (score0 > score1)
					return -1;
				else if (score0 == score1)
					return 0;
				else
					return 1;
			}
		});
	}

	/**
	 * With two or more characters, the first goes to image1 and the second to image2 using the
	 * two-digit artwork, e.g. "12" shows 1 then 2. A single character shows only on image2, using
	 * the single-digit artwork.
	 */
	private void setIconStateNum(String id, ImageView image1, ImageView image2) {
		if (id != null && id.length() > 1) {
			String id1 = id.substring(0, 1);
			String id2 = id.substring(1, 2);
			getIconState(id1, image1, 2);
			getIconState(id2, image2, 2);
			image1.setVisibility(View.VISIBLE);
			image2.setVisibility(View.VISIBLE);

		} else if (id != null && id.length() == 1) {
			getIconState(id, image2, 1);
			image1.setVisibility(View.INVISIBLE);
			image2.setVisibility(View.VISIBLE);
		}
	}

	private void getIconState(String id, ImageView image, int length) {
		// Integer.valueOf throws on a non-digit character. For 1 to 3, length 1 picks the num_01
		// to num_03 drawables and length 2 the num_1 to num_3 ones; the other digits have one
		// drawable each, and values outside 0 to 9 leave the image unchanged.
		int tag = Integer.valueOf(id);
		switch (tag) {
		case 0:
			image.setBackgroundResource(R.drawable.num_0);
			break;
		case 1:
			if (length == 1) {
				image.setBackgroundResource(R.drawable.num_01);
			} else {
				image.setBackgroundResource(R.drawable.num_1);
			}
			break;
		case 2:
			if (length == 1) {
				image.setBackgroundResource(R.drawable.num_02);
			} else {
				image.setBackgroundResource(R.drawable.num_2);
			}
			break;
		case 3:
			if (length == 1) {
				image.setBackgroundResource(R.drawable.num_03);
			} else {
				image.setBackgroundResource(R.drawable.num_3);
			}
			break;
		case 4:
			image.setBackgroundResource(R.drawable.num_4);
			break;
		case 5:
			image.setBackgroundResource(R.drawable.num_5);
			break;
		case 6:
			image.setBackgroundResource(R.drawable.num_6);
			break;
		case 7:
			image.setBackgroundResource(R.drawable.num_7);
			break;
		case 8:
			image.setBackgroundResource(R.drawable.num_8);
			break;
		case 9:
			image.setBackgroundResource(R.drawable.num_9);
			break;

		default:
			break;
		}
	}
}
