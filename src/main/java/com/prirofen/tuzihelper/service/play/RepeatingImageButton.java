/*
 * Repeating starts in performLongClick, which posts mRepeater. mRepeater calls doRepeat and
 * reposts itself every mInterval ms while the view is pressed. Touch up or cancel, and release of
 * DPAD_CENTER or ENTER, go through stopRepeating, which removes pending repeats and sends the
 * final -1 call. mStartTime also serves as the flag that repeating is active.
 */
package com.prirofen.tuzihelper.service.play;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * An ImageButton that, once held down long enough for a long click, calls its RepeatListener
 * every interval while it stays pressed, and once more with repeatcount -1 when released.
 * Without a RepeatListener it is a plain ImageButton.
 */
public class RepeatingImageButton extends ImageButton {

    public interface RepeatListener {
        /**
         * @param duration ms since the repeating began
         * @param repeatcount 0, 1, 2 ... while held; -1 on release
         */
        void onRepeat(View v, long duration, int repeatcount);
    }

    private RepeatListener mListener;
    /**
     * Interval in ms. It stays 500 until setRepeatListener replaces it; with 500, calls come at
     * about 0, 500 and 1000 ms with counts 0, 1 and 2.
     */
    private long mInterval = 500;
    /**
     * 0 means not repeating. stopRepeating checks it, so the -1 call fires at most once per hold.
     */
    private long mStartTime = 0;
    private int mRepeatCount;

    public RepeatingImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setLongClickable(true);
    }

    public void setRepeatListener(RepeatListener l, long interval) {
        mListener = l;
        mInterval = interval;
    }

    @Override
    public boolean performLongClick() {
        if (mListener == null) {
            // Without a listener, normal long-click handling runs.
            return super.performLongClick();
        }
        mStartTime = SystemClock.elapsedRealtime();
        mRepeatCount = 0;
        // The first repeat is posted, not called directly, so it runs after the long-click
        // dispatch returns. Returning true consumes the long click.
        post(mRepeater);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stopRepeating();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            stopRepeating();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void stopRepeating() {
        if (mStartTime != 0) {
            removeCallbacks(mRepeater);
            // The duration runs up to the release. A release 1.2 s after the long click gives -1
            // with a duration of about 1200.
            doRepeat(true);
            mStartTime = 0;
        }
    }

    private void doRepeat(boolean last) {
        long now = SystemClock.elapsedRealtime();
        if (mListener != null) {
            mListener.onRepeat(this, now - mStartTime, last ? -1 : mRepeatCount++);
        }
    }

    private Runnable mRepeater = new Runnable() {
        public void run() {
            doRepeat(false);
            // Reposting only while pressed ends the loop on its own once the press ends, even
            // before stopRepeating runs.
            if (isPressed()) {
                postDelayed(this, mInterval);
            }
        }
    };
}
