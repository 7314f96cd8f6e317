/*
 * Draws one image rotated about the view's center by the angle that updateDirection() accumulates,
 * each call asking for a redraw. Without the drawable, a white arc is drawn with the paint made in
 * the constructor.
 */
package com.prirofen.tuzihelper.service.remote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prirofen.tuzihelper.R;

/**
 * The turning part of the loading spinner: R.drawable.remote_loading_run, rotated by the sum
 * of the angles given to updateDirection(). Draws an arc if the drawable is missing.
 */
public class LoadingView extends View {
	private Drawable runDrawable;
	private Paint arcPaint;
	private float direction = 0;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			runDrawable = context.getResources().getDrawable(R.drawable.remote_loading_run);
		} catch (Exception e) {
			runDrawable = null;
			// arcPaint exists only on this path, and onDraw uses it only when runDrawable is null.
			arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			arcPaint.setStyle(Paint.Style.STROKE);
			arcPaint.setStrokeWidth(4);
			arcPaint.setColor(0xffffffff);
		}
	}

	public void updateDirection(float deg) {
		// Kept within one turn: 350 plus 20 gives 10; a negative step can leave a negative angle,
		// which rotate accepts.
		direction = (direction + deg) % 360;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A drawable with no intrinsic size reports -1, clamped to 0; with no drawable the wanted
		// size is 48 px.
		int w = runDrawable != null ? Math.max(runDrawable.getIntrinsicWidth(), 0) : 48;
		int h = runDrawable != null ? Math.max(runDrawable.getIntrinsicHeight(), 0) : 48;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		canvas.save();
		canvas.rotate(direction, w / 2f, h / 2f);
		if (runDrawable != null) {
			runDrawable.setBounds(0, 0, w, h);
			runDrawable.draw(canvas);
		} else {
			// The 4 px inset keeps the 4 px stroke inside the view; the sweep runs 270 degrees
			// from the 3 o'clock position.
			canvas.drawArc(new RectF(4, 4, w - 4, h - 4), 0, 270, false, arcPaint);
		}
		canvas.restore();
	}
}
