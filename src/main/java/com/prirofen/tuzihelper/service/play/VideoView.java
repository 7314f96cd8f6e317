/*
 * Keeps one MediaPlayer at a time behind a SurfaceView. setVideoPath() releases any old player,
 * builds a new one and prepares it asynchronously, and the private listeners pass its events on to
 * the ones set from outside. Calls that need a prepared player either act at once or are stored in
 * mStartWhenPrepared and mSeekWhenPrepared, which onPrepared applies. The surface callback
 * attaches and detaches the display as the surface comes and goes, so the path may be set before
 * or after the surface exists. The video width and height are written to the shared Contant fields
 * on prepare and on every size change.
 */
package com.prirofen.tuzihelper.service.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.prirofen.tuzihelper.service.base.Contant;

/**
 * A SurfaceView that plays one path with its own MediaPlayer. start() and seekTo() before the
 * player is prepared take effect once it is. The video size goes to Contant.mVideoWidth/Height.
 */
public class VideoView extends SurfaceView {
    private static final String TAG = "VideoView";

    /**
     * Called from the size-change listener only when both new dimensions are above zero, after
     * Contant already holds them.
     */
    public interface MySizeChangeLinstener {
        void doMyThings();
    }

    private MediaPlayer mMediaPlayer = null;
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * True only between onPrepared and the next release(); every player call that needs a prepared
     * state checks it together with mMediaPlayer != null.
     */
    private boolean mIsPrepared = false;
    private boolean mStartWhenPrepared = false;
    /**
     * Pending seek in milliseconds; 0 means none, so seekTo(0) before prepare is the same as no
     * seek.
     */
    private int mSeekWhenPrepared = 0;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MySizeChangeLinstener mMySizeChangeLinstener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The callback keeps mSurfaceHolder current, which setVideoPath needs when it attaches the
        // display.
        getHolder().addCallback(mSHCallback);
        setFocusable(true);
    }

    public void setVideoPath(String path) {
        // Drops the previous player and clears mIsPrepared, so a path change never reuses an old
        // prepared state.
        release();
        // A pending start or seek belongs to the old path and is cleared before the new player
        // exists.
        mStartWhenPrepared = false;
        mSeekWhenPrepared = 0;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        try {
            mMediaPlayer.setDataSource(path);
            // If the surface is not created yet, surfaceCreated attaches it later.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; mPreparedListener runs when the player is ready, and until then
            // start and seekTo are only recorded.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "Unable to open content: " + path, e);
            // Failures while opening take the same path as player errors, so an outer error
            // listener sees MEDIA_ERROR_UNKNOWN with extra 0.
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.start();
        } else {
            // The recorded start is applied once by onPrepared and then cleared.
            mStartWhenPrepared = true;
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        // Also cancels a start recorded before prepare, so start() then pause() before onPrepared
        // leaves the video paused.
        mStartWhenPrepared = false;
    }

    public void stopPlayback() {
        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.stop();
        }
        // release() nulls the player, so afterwards every getter returns its not-ready value until
        // setVideoPath is called again.
        release();
    }

    public void seekTo(int msec) {
        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.seekTo(msec);
        } else {
            // Only the last call before prepare is kept.
            mSeekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        if (mMediaPlayer != null && mIsPrepared) {
            return mMediaPlayer.getCurrentPosition();
        }
        // 0 here and -1 in getDuration are the values for a missing or unprepared player.
        return 0;
    }

    public int getDuration() {
        if (mMediaPlayer != null && mIsPrepared) {
            return mMediaPlayer.getDuration();
        }
        return -1;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
        mMySizeChangeLinstener = l;
    }

    /**
     * Sets the view's size in pixels.
     */
    public void setVideoScale(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // A view that is not yet laid out has no params, so new ones are made with the same size.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }

    /**
     * Releases the player.
     */
    public void freeGC() {
        release();
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Pending start and seek are not touched here; setVideoPath clears them.
        mIsPrepared = false;
    }

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            // Set before the outer listener runs, so start() or seekTo() called from inside it act
            // on the player at once instead of being stored.
            mIsPrepared = true;
            Contant.mVideoWidth = mp.getVideoWidth();
            Contant.mVideoHeight = mp.getVideoHeight();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // The stored seek is applied before the stored start, so playback begins at that
            // position; e.g. seekTo(5000) then start() before prepare plays from 5 s.
            if (mSeekWhenPrepared != 0) {
                mp.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
            if (mStartWhenPrepared) {
                mp.start();
                mStartWhenPrepared = false;
            }
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            Contant.mVideoWidth = width;
            Contant.mVideoHeight = height;
            // Contant is updated even for a 0 size, which the player reports when the size is not
            // yet known; the callback fires only for a real size.
            if (width > 0 && height > 0 && mMySizeChangeLinstener != null) {
                mMySizeChangeLinstener.doMyThings();
            }
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.w(TAG, "Error: " + what + "," + extra);
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mp, what, extra);
            }
            // handled here, so the player does not report completion as well
            return true;
        }
    };

    private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                // Detaches the player from the surface that is going away; the player itself keeps
                // its state.
                mMediaPlayer.setDisplay(null);
            }
        }
    };
}
