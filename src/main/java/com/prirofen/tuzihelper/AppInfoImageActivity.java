/*
 * Full-screen gallery that pages through the image URLs in the "bigimages" intent extra, starting
 * at the index in "id". Each string becomes a focusable ImageView in a ViewFlipper, loaded through
 * the application's image kit after the decoded R.drawable.da bitmap is passed to
 * configLoadingImage. Paging comes from the on-screen arrows or from D-pad left/right on an image.
 * Both paths stop at the ends instead of wrapping. Each choosing the slide animation through
 * setViewFilperAnim before moving, then calling initArrowState to hide any arrow that points past
 * an end.
 */
package com.prirofen.tuzihelper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.umeng.analytics.MobclickAgent;

public class AppInfoImageActivity extends Activity {
	private ViewFlipper mViewFlipper;
	private ImageView arrow_left_image;
	private ImageView arrow_right_image;
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("--", getClass().getSimpleName());
		setContentView(R.layout.layout_bigimage_dialog);
		
		// The extra must be present. The array is used without a null check by both click handlers
		// and the loop below.
		final String [] bigImages = getIntent().getStringArrayExtra("bigimages");
		int id = getIntent().getIntExtra("id", 0);
		
		 bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.da);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.bigimage_layout);
		mViewFlipper = (ViewFlipper) findViewById(R.id.appinfo_viewflipper);
		arrow_left_image = (ImageView) findViewById(R.id.appinfo_arrowleft);
		arrow_right_image = (ImageView) findViewById(R.id.appinfo_arrowright);

		LayoutParamsUtil mParamsUtil = new LayoutParamsUtil(this);
		mParamsUtil
				.setBigPictureView(layout, mViewFlipper, arrow_left_image, arrow_right_image);

		arrow_left_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mViewFlipper.getDisplayedChild() != 0) {
					// Arrow clicks reuse the D-pad animations.
					setViewFilperAnim(KeyEvent.KEYCODE_DPAD_LEFT);
					mViewFlipper.showPrevious();
					initArrowState(bigImages);

				}
			}
		});
		arrow_right_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The length check keeps the right arrow inert on an empty gallery. There, length
				// - 1 would be -1, and index 0 would pass the second test.
				if (bigImages.length > 0
						&& mViewFlipper.getDisplayedChild() != bigImages.length - 1) {
					setViewFilperAnim(KeyEvent.KEYCODE_DPAD_RIGHT);
					mViewFlipper.showNext();
					initArrowState(bigImages);
				}

			}
		});
		for (int i = 0; i < bigImages.length; i++) {
			ImageView imageview = new ImageView(this);
			imageview.setFocusable(true);

			PrirofenHelperApplication.getImageKit().configLoadingImage(bitmap);
			PrirofenHelperApplication.getImageKit().display(bigImages[i], imageview);
			imageview.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
							if (mViewFlipper.getDisplayedChild() != 0) {
								setViewFilperAnim(keyCode);
								mViewFlipper.showPrevious();
							}
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							if (mViewFlipper.getDisplayedChild() != bigImages.length - 1) {
								setViewFilperAnim(keyCode);
								mViewFlipper.showNext();
							}
						}

						initArrowState(bigImages);
					}
					// Returning false lets the framework keep handling the key after the page
					// change.
					return false;
				}
			});

			mViewFlipper.addView(imageview);
		}

		// Starts on the requested image. ViewAnimator wraps an index at or past the child count
		// back to 0 and turns a negative index into the last child.
		mViewFlipper.setDisplayedChild(id);
		mViewFlipper.requestFocus();
		initArrowState(bigImages);

	}

	/**
	 * Sets arrow visibility from the displayed index and the image count. With three images, index
	 * 0 hides left and shows right, and index 2 shows left and hides right. Index 1 falls to the
	 * last branch and shows both. A single image at index 0 hides both arrows.
	 */
	public void initArrowState(String [] bigImages) {
		if (mViewFlipper.getDisplayedChild() == 0 && bigImages.length > 1) {
			arrow_left_image.setVisibility(View.INVISIBLE);
			arrow_right_image.setVisibility(View.VISIBLE);
		} else if (mViewFlipper.getDisplayedChild() == 0
				&& bigImages.length == 1) {
			arrow_left_image.setVisibility(View.INVISIBLE);
			arrow_right_image.setVisibility(View.INVISIBLE);
		} else if (mViewFlipper.getDisplayedChild() == bigImages.length - 1
				&& bigImages.length>1) {
			arrow_left_image.setVisibility(View.VISIBLE);
			arrow_right_image.setVisibility(View.INVISIBLE);
		} else {
			arrow_left_image.setVisibility(View.VISIBLE);
			arrow_right_image.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Sets the flipper's in and out animations for the next page change. Any key other than D-pad
	 * left or right leaves the previous animations in place.
	 */
	public void setViewFilperAnim(int key) {
		switch (key) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_in_right));
			mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_out_left));
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					android.R.anim.slide_in_left));
			mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					android.R.anim.slide_out_right));
			break;
		}
	}
}
