package com.smart.light.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue ring of the RGB screen, drawn by the view itself. The knob sits at an angle in degrees
 * (0..359) clockwise from the top, and the hue under the knob equals that angle. Progress is the
 * angle scaled to maxProgress.
 */
public class MyCircle extends View {

	public interface OnSeekChangeListener {
		void onProgressChange(MyCircle view, int newProgress);

		void onStartTrackingTouch(MyCircle seekBar);

		void onStopTrackingTouch(MyCircle seekBar);
	}

	// red, yellow, green, cyan, blue, magenta and back to red: hue 0, 60, ... 360
	private static final int[] HUE_COLORS = { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
			0xFF0000FF, 0xFFFF00FF, 0xFFFF0000 };

	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float cx;
	private float cy;
	private float radius;
	private float knobRadius;
	private int angle;
	private int maxProgress = 360;
	private int progress;
	private boolean tracking = false;
	private OnSeekChangeListener mListener;

	public MyCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		cx = w / 2f;
		cy = h / 2f;
		float size = Math.min(w, h);
		knobRadius = size / 14f;
		radius = size / 2f - knobRadius - 2;
		ringPaint.setShader(hueGradient(cx, cy));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(knobRadius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (radius <= 0) {
			return;
		}
		canvas.drawCircle(cx, cy, radius, ringPaint);
		double rad = Math.toRadians(angle);
		float kx = (float) (cx + radius * Math.sin(rad));
		float ky = (float) (cy - radius * Math.cos(rad));
		knobPaint.setStyle(Paint.Style.FILL);
		knobPaint.setColor(getColor());
		canvas.drawCircle(kx, ky, knobRadius, knobPaint);
		knobPaint.setStyle(Paint.Style.STROKE);
		knobPaint.setStrokeWidth(knobRadius / 4);
		knobPaint.setColor(Color.WHITE);
		canvas.drawCircle(kx, ky, knobRadius, knobPaint);
	}

	/**
	 * A touch counts only when it starts on the ring, so touches inside it reach views below.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float distance = (float) Math.hypot(x - cx, y - cy);
			if (Math.abs(distance - radius) > 2 * knobRadius) {
				return false;
			}
			tracking = true;
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			setAngle(touchAngle(x, y, cx, cy));
			return true;
		case MotionEvent.ACTION_MOVE:
			if (tracking) {
				setAngle(touchAngle(x, y, cx, cy));
			}
			return tracking;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (tracking) {
				tracking = false;
				if (mListener != null) {
					mListener.onStopTrackingTouch(this);
				}
				return true;
			}
			return false;
		}
		return tracking;
	}

	/**
	 * The hues round a centre, hue 0 at the top and going clockwise (ColorPicker's wheel too).
	 */
	public static SweepGradient hueGradient(float cx, float cy) {
		SweepGradient gradient = new SweepGradient(cx, cy, HUE_COLORS, null);
		// The sweep starts at 3 o'clock; turned back by 90 degrees, hue 0 is at the top.
		Matrix m = new Matrix();
		m.setRotate(-90, cx, cy);
		gradient.setLocalMatrix(m);
		return gradient;
	}

	/**
	 * The angle of a point round a centre in degrees clockwise from the top, 0..359.
	 */
	public static int touchAngle(float x, float y, float cx, float cy) {
		double degrees = (Math.toDegrees(Math.atan2(x - cx, cy - y)) + 360.0) % 360.0;
		return (int) Math.round(degrees) % 360;
	}

	public int getAngle() {
		return angle;
	}

	/**
	 * Moves the knob and reports the new progress to the listener. An unchanged angle reports
	 * nothing.
	 */
	public void setAngle(int angle) {
		int newAngle = ((angle % 360) + 360) % 360;
		if (newAngle == this.angle) {
			return;
		}
		setStartAngle(newAngle);
		if (mListener != null) {
			mListener.onProgressChange(this, progress);
		}
	}

	/**
	 * Moves the knob without telling the listener, for a state the light reported itself.
	 */
	public void setStartAngle(int angle) {
		this.angle = ((angle % 360) + 360) % 360;
		progress = Math.round(this.angle * maxProgress / 360f);
		invalidate();
	}

	/**
	 * The fully saturated, full-value colour of the hue at the knob.
	 */
	public int getColor() {
		return Color.HSVToColor(new float[] { angle, 1f, 1f });
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public void setSeekBarChangeListener(OnSeekChangeListener listener) {
		mListener = listener;
	}
}
