/*
 * Displays an image sent from elsewhere and follows remote commands for it. onStart shows the
 * loading overlay, starts the spinner loop and puts a fresh MyHandler into the application's
 * bimaphandler slot, which is how MediaCommandController reaches this screen. MyHandler swaps in a
 * new bitmap, rotates it, shows download progress or closes the activity. onDestroy clears that
 * slot and ends the spinner loop.
 */
package com.prirofen.tuzihelper.service.remote;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.playmedia.UpnpApplication;
import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.R;

import java.text.NumberFormat;

public class ImageActivity extends Activity implements Handler.Callback {
	ImageView imgView = null;
	TextView loadingText = null;
	RelativeLayout loadingLayout = null;
	LoadingView loadingView;
	private boolean isLoading = false;
	private boolean isCancelDestory = false; 
	
	NumberFormat percentFormat = NumberFormat.getPercentInstance();

	public static Handler loadingHandler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image);

		imgView=(ImageView)findViewById(R.id.tuziImageView);
		loadingText=(TextView)findViewById(R.id.textLoading);
		loadingLayout = (RelativeLayout)findViewById(R.id.remote_img_bgView);
		loadingView=(LoadingView)findViewById(R.id.remote_loadingView_image);
		// Messages to UpnpApplication's image handler arrive in handleMessage at the bottom, where
		// only what 0 has an effect: it closes the screen.
		UpnpApplication.getInstance().setUpnpImageHandler(new Handler(this));
	}

	/**
	 * Re-posts itself every 15 ms while isLoading is true, turning the spinner by 10 each tick;
	 * onDestroy clears isLoading so the loop stops after its current run.
	 */
	protected Runnable loadingSpinnerUpdater = new Runnable() {
		@Override
		public void run() {
			if(loadingView!=null){
				loadingView.updateDirection(10);
			}
			if(isLoading){
				loadingHandler.postDelayed(loadingSpinnerUpdater, 15);
			}
		}
	};
	

	@Override
	protected void onStart() {
		super.onStart();
		if (loadingText!=null) {
			loadingText.setText("兔子分享，正在加载图片..");
			// The guard keeps a second onStart from starting a second spinner loop on the shared
			// static handler.
			if(!isLoading){
				isLoading=true;
				loadingHandler.postAtTime(loadingSpinnerUpdater, 20);
			}
			loadingLayout.setVisibility(View.VISIBLE);
		}
		PrirofenHelperApplication.getInstance().bimaphandler=new MyHandler();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		isLoading=false;
		PrirofenHelperApplication.getInstance().bimaphandler=null;
		
		super.onDestroy();
	}

	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Every message sets this flag first, so a close already scheduled by an earlier what
			// 2 is called off by any later message.
			isCancelDestory = true;
			if (loadingText != null) {
				loadingText.setText("");
				loadingLayout.setVisibility(View.INVISIBLE);
			}
			if (msg.what == 2) {
				isCancelDestory = false;
				// close after a short delay unless another message arrives first
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(1500);
							if (!isCancelDestory) {
								finish();
							}
						} catch (InterruptedException e) {
						}
					}
				}).start();
			}else if (msg.what == 3) {
				// Each message turns the current bitmap by rotate degrees into a new bitmap, so an
				// 800x600 image becomes 600x800. The rotated copy is made before the source is
				// recycled, because createBitmap reads from it.
				if (imgView.getDrawable() != null) {
					Bitmap bit =((BitmapDrawable)imgView.getDrawable()).getBitmap();
					Matrix matrix = new Matrix();
					matrix.setRotate(rotate);
			        Bitmap rotated = Bitmap.createBitmap(bit, 0, 0,bit.getWidth(),bit.getHeight(), matrix, false);
			        if(!bit.isRecycled()){
			        	bit.recycle();
				    }
			        imgView.setImageBitmap(rotated);
				}
			}else if(msg.what==5){
				int current = msg.arg1;
				int total = msg.arg2;
				// The percentage is arg1 over arg2, so 512 of 2048 shows 25%. A total of 0 is
				// skipped, which avoids dividing by zero.
				if (loadingText != null && total > 0) {
					loadingLayout.setVisibility(View.VISIBLE);
					loadingText.setText("兔子分享，正在加载图片.."+percentFormat.format((float)current/(float)total));
				}
				
			}else if (msg.what==6) {
				Log.e("upnpBug", "close image enter -3--->");
				finish();
			} else {
				// Any other what carries the new Bitmap in obj. The old bitmap is detached from
				// the view before it is recycled, so the view never draws a recycled bitmap.
				Drawable drawable=imgView.getDrawable();
				if (drawable!=null) {
					Bitmap bit =((BitmapDrawable)drawable).getBitmap();	
					imgView.setImageBitmap(null);
					if(bit!=null){
						bit.recycle();
					}
				}
				imgView.setImageBitmap((Bitmap)msg.obj);
				msg.obj = null;
			}
			
		
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Log.e("upnpBUG","enter----close Image");
			finish();

			break;
		case 1:{
			String  url = (String)msg.obj;
			if (!TextUtils.isEmpty(url)) {

			}else{

			}
			break;
		}
		default:
			break;
		}
		return false;
	}

	/**
	 * The step in degrees for each what 3. Rotations add up, because each one starts from the
	 * bitmap already shown.
	 */
	float rotate = 90;
}
