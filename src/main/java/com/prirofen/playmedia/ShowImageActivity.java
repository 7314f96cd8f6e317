/*
 * onCreate adds a full-size ImageView, registers a Handler with itself as callback through
 * MediaApplication, sets Constant.IsPlayingImage and shows the URL from the intent. The play
 * command replaces the picture and the finish command closes the screen; onDestroy undoes both
 * registrations. Each load runs on a thread of its own, and its result is applied on the UI thread
 * only if it is still the latest URL. launch starts the screen from any Context.
 */
package com.prirofen.playmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirofen.playmedia.util.Constant;
import com.prirofen.playmedia.util.Log;
import com.prirofen.tuzihelper.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows a photo sent by AirPlay: a file under the receiver's picture folder or an http URL. While
 * open, the service reaches it through MediaApplication's image Handler (ImageCommand codes).
 */
public class ShowImageActivity extends Activity implements Handler.Callback {
	private static final String TAG = "ShowImageActivity";
	public static final String IMAGE_URL = "image_url";

	private ImageView imageView;
	/** The last URL asked for; an older load that finishes later is not shown. */
	private String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		((ViewGroup) findViewById(R.id.image_layout)).addView(imageView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The Handler is created in onCreate, which runs on the main thread, so its messages reach
		// handleMessage on that thread.
		MediaApplication.getInstance().setImageHandler(new Handler(this));
		Constant.IsPlayingImage = true;
		showImage(getIntent().getStringExtra(IMAGE_URL));
	}

	@Override
	protected void onDestroy() {
		// Clearing the handler first means the service can no longer reach an activity that is
		// going away.
		MediaApplication.getInstance().setImageHandler(null);
		Constant.IsPlayingImage = false;
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case ImageCommand.finish:
			finish();
			break;
		case ImageCommand.play:
			showImage((String) msg.obj);
			break;
		default:
			break;
		}
		// Every code counts as handled, unknown ones included.
		return true;
	}

	/**
	 * Loads the picture off the main thread and shows it when it is still the one last asked for.
	 */
	private void showImage(final String url) {
		// imageUrl is updated even for null, so a load still running for the previous URL is
		// dropped, while the picture already shown stays.
		imageUrl = url;
		if (url == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// If A is requested and then B, and A finishes last, A's url no longer
						// equals imageUrl and is skipped. Nothing is set once the activity is
						// finishing.
						if (bitmap != null && url.equals(imageUrl) && !isFinishing()) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	private Bitmap loadBitmap(String url) {
		InputStream is = null;
		try {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				is = new URL(url).openStream();
			} else {
				is = new FileInputStream(url);
			}
			// A stream that holds no decodable image gives null, so nothing is shown.
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			Log.e(TAG, "cannot load " + url + ": " + e);
			return null;
		} finally {
			// The stream is closed on every path; an error while closing is ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void launch(Context context, String url) {
		Intent launchIntent = new Intent(context, ShowImageActivity.class);
		launchIntent.putExtra(IMAGE_URL, url);
		// NEW_TASK is needed when the context is not an Activity, such as a service.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(launchIntent);
	}
}
