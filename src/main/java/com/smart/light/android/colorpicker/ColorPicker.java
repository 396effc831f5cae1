/*
 * Draws a hue ring with a white pointer and a disc filled with the selected colour, and turns
 * touches into an angle. onSizeChanged derives all the geometry from the smaller side.
 * onTouchEvent feeds each touch point to pick, which stores the angle, redraws and notifies both
 * listeners; onDraw and getColor both read that one angle.
 */
package com.smart.light.android.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.smart.light.android.view.MyCircle;

/**
 * Colour wheel: a hue ring around a disc that shows the chosen colour. A touch on the wheel picks
 * the hue at its angle, in degrees (0..359) clockwise from the top, and reports the angle and the
 * colour.
 */
public class ColorPicker extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	public interface OnAngleChangedListener {
		void onAngleChanged(int angle);
	}

	private Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float cx;
	private float cy;
	private float radius;
	private float thickness;
	private int angle;
	private boolean tracking = false;
	private OnColorChangedListener onColorChangedListener;
	private OnAngleChangedListener onAngleChangedListener;

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		cx = w / 2f;
		cy = h / 2f;
		// Worked sizes for a 400 x 400 view: thickness is 50, and radius is 200 - 25 - 2 = 173 to
		// the stroke's centre, so the ring's outer edge at 198 sits 2 px inside the view.
		float size = Math.min(w, h);
		thickness = size / 8f;
		radius = size / 2f - thickness / 2f - 2;
		wheelPaint.setShader(MyCircle.hueGradient(cx, cy));
		wheelPaint.setStyle(Paint.Style.STROKE);
		wheelPaint.setStrokeWidth(thickness);
		pointerPaint.setStyle(Paint.Style.STROKE);
		pointerPaint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before the first layout, or in a very small view, radius is zero or negative and nothing
		// is drawn.
		if (radius <= 0) {
			return;
		}
		canvas.drawCircle(cx, cy, radius, wheelPaint);
		centerPaint.setColor(getColor());
		// The disc is smaller than the ring's inner edge (123 against 148 in the 400 px example),
		// which leaves a gap between them.
		canvas.drawCircle(cx, cy, radius - thickness, centerPaint);
		double rad = Math.toRadians(angle);
		pointerPaint.setStrokeWidth(thickness / 6);
		// Using sin for x and minus cos for y puts angle 0 at the top and 90 at the right,
		// matching touchAngle.
		canvas.drawCircle((float) (cx + radius * Math.sin(rad)), (float) (cy - radius * Math.cos(rad)),
				thickness / 2, pointerPaint);
	}

	/**
	 * A touch counts when it starts on the wheel (the ring or the disc inside it).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Accepts touches up to radius + thickness from the centre (223 px in the example), a
			// little beyond the ring. Returning false here drops the rest of the gesture.
			if (Math.hypot(x - cx, y - cy) > radius + thickness) {
				return false;
			}
			tracking = true;
			pick(x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (tracking) {
				pick(x, y);
			}
			return tracking;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean wasTracking = tracking;
			tracking = false;
			return wasTracking;
		}
		return tracking;
	}

	private void pick(float x, float y) {
		angle = MyCircle.touchAngle(x, y, cx, cy);
		invalidate();
		// The angle listener is told first, then the colour listener.
		if (onAngleChangedListener != null) {
			onAngleChangedListener.onAngleChanged(angle);
		}
		if (onColorChangedListener != null) {
			onColorChangedListener.onColorChanged(getColor());
		}
	}

	// the fully saturated, full-value colour of the chosen hue
	private int getColor() {
		return Color.HSVToColor(new float[] { angle, 1f, 1f });
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		onColorChangedListener = listener;
	}

	public void setOnAngleChangeListener(OnAngleChangedListener listener) {
		onAngleChangedListener = listener;
	}
}
