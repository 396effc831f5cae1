/*
 * A circular dial view. On each draw the knob bitmap is rotated to the current angle and drawn
 * centered on (cx, cy), but only once a background bitmap has been set. Touches within
 * middleRadius + adjustmentFactor of the center set the angle from the touch direction, measured
 * clockwise from straight up. setAngle maps that angle onto a 288° arc and passes a 0..100 value
 * through setProgress to the OnSeekChangeListener. setProgress also converts the other way, from a
 * progress value to an angle.
 */
package com.smart.light.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.smart.light.android.help.ImageUitl;
import com.lansavan.hqsmartlight.R;

public class MySeekBar extends View {

	public interface OnSeekChangeListener {
		void onProgressChange(MySeekBar view, int newProgress);

		void onStartTrackingTouch(MySeekBar seekBar);

		void onStopTrackingTouch(MySeekBar seekBar);
	}

	private float cx;
	/**
	 * onMeasure sets cy equal to cx, so the dial center is (width/2, width/2).
	 */
	private float cy;
	private Context mContext;
	private Bitmap roundBmp;
	private Bitmap bmp;
	private Bitmap bgBitmap;
	private Matrix mMatrix;
	private int bmpwidth;
	private int bmpHeight;
	/**
	 * Knob rotation in degrees, clockwise from straight up as moved computes it.
	 */
	private int angle = 220;
	/**
	 * Only the direct path of setProgress divides by this value, so it must not be 0.
	 */
	private int maxProgress = 360;
	private boolean IS_PRESSED = false;
	/**
	 * Extra pixels beyond middleRadius in which touches still move the knob.
	 */
	private  float adjustmentFactor =100;
	private OnSeekChangeListener mListener;
	private int progress;
	
	/**
	 * Updated only when setProgress is called directly, not when the progress comes from setAngle.
	 */
	private int progressPercent;
	
	private float middleRadius ;
	/**
	 * setAngle sets this just before calling setProgress, so setProgress does not convert back and
	 * call setAngle again. setProgress clears it on both of its exits.
	 */
	private boolean CALLED_FROM_ANGLE = false;

    /**
     * onMeasure passes this bitmap to ImageUitl.zoomImage at the measured size. onDraw draws
     * nothing while it is null.
     */
    public void setBgBitmap(Bitmap bmp)
    {    	
    	this.bgBitmap = bmp;
    	
    }
	public MySeekBar(Context context) {
		super(context);
		this.mContext = context;
		initDrawable();
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setDate();
		initDrawable();
	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		setDate();
		initDrawable();
	}

	/**
	 * Installs a listener that does nothing, so the touch and progress callbacks have a target
	 * until setSeekBarChangeListener replaces it.
	 */
	public void setDate() {
		mListener = new OnSeekChangeListener() {

			@Override
			public void onStopTrackingTouch(MySeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(MySeekBar seekBar) {
			}

			@Override
			public void onProgressChange(MySeekBar view, int newProgress) {

			}

		};
	}

	public void initDrawable() {

		roundBmp = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.circle_center);
		bmpHeight = roundBmp.getHeight();
		bmpwidth = roundBmp.getWidth();

		interval = bmpwidth * ((2 - Math.sqrt(2)) / 2);
		// interval is half the knob's diagonal, √2/2 × bmpwidth, for example about 70.7 for a 100
		// px knob. drawBmpAngle uses it.
		interval = Math.sqrt(2) / 2 * bmpwidth;
		mMatrix = new Matrix();
	}

	/**
	 * After this nothing draws until setBgBitmap is called again. Drawing the knob then also needs
	 * initDrawable to reload roundBmp.
	 */
	public void clear() {
		if(roundBmp != null && !roundBmp.isRecycled())
		{
			roundBmp.recycle();
			roundBmp = null;
		}
		if(bmp != null && !bmp.isRecycled())
		{
			bmp.recycle();
			bmp = null;
		}
		if(bgBitmap != null && !bgBitmap.isRecycled())
		{
			bgBitmap.recycle();
			bgBitmap = null;
		}
		System.gc();
	}

	/**
	 * Takes both spec sizes as given, whatever the mode. The center, middleRadius and the scaled
	 * background follow from them; a 512 px width gives cx 256 and middleRadius 256 / 1.28 = 200.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, height);

		cx = width / 2;
		cy = cx;
		middleRadius = cx/1.28F;
		bgBitmap = ImageUitl.zoomImage(bgBitmap,width, height);
	}

	float top_x, top_y;
	private double interval;

	// 获取扇形
	private void getSectorClip(Canvas canvas, float cx, float cy, float r,float startAngle, float sweepAngle) {
		if (angle >= 180 && angle < 360) {
			sweepAngle -= 90;
		} else if (angle >= 0 && angle < 180) {
			sweepAngle += 270;
		}
		Path p = new Path();
		p.moveTo(cx, cy);
		double diff = (Math.PI * startAngle / (double) 180);
		double diff1 = (Math.PI * sweepAngle / (double) 180);
		p.lineTo((float) (cx + r * Math.cos(diff)), (float) (cy + r * Math.sin(diff)));
		p.lineTo((float) (cx + r * Math.cos(diff1)),(float) (cy + r * Math.sin(diff1)));
		p.close();
		p.addArc(new RectF(cx - r, cy - r, cx + r, cy + r), startAngle,sweepAngle - startAngle);
		canvas.save();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bgBitmap != null) {
			getSectorClip(canvas, cx, cy, (getWidth() / 2), 90, angle);
			canvas.restore();
			drawBitmap(canvas, mMatrix);
			super.onDraw(canvas);
		}
	}

	private double distance;

	/**
	 * Makes a new rotated copy of roundBmp on every draw. Rotation enlarges the copy's bounding
	 * box, so drawBmpAngle works out how far to shift the top-left to keep the knob centered.
	 */
	private void drawBitmap(Canvas canvas, Matrix mMatrix) {
		mMatrix.reset();

		mMatrix.setRotate(angle, bmpwidth / 2, bmpHeight / 2);// 设置旋转角度

		bmp = Bitmap.createBitmap(roundBmp, 0, 0, bmpwidth, bmpHeight, mMatrix,true);// 创建新图
		drawBmpAngle(angle);
		// Center minus distance minus half the original size equals center minus half the rotated
		// size.
		top_x = (float) (cx - distance - bmpwidth / 2);
		top_y = (float) (cy - distance - bmpHeight / 2);
		canvas.drawBitmap(bmp, top_x, top_y, null);
	}

	// 圆心到位图的中心点距离

	public void drawBmpAngle(int angle) {
		int newAngle = 0;
		// 一二象限的圆心到切线的最短距离是bmpwidth*(1/sqrt(2)) 有三四象限减小规律和一二一样
		if (0 <= angle && angle <= 90) {
			newAngle = angle;
		} else if (90 < angle && angle < 180) {
			newAngle = angle - 90;
		} else if (180 <= angle && angle < 270) {
			newAngle = angle - 180;
		} else if (270 <= angle && angle < 360) {
			newAngle = angle - 270;
		}
		distance = interval* (Math.sin(3 * Math.PI / 4 - newAngle / (double) 180* Math.PI)/ Math.sin(Math.PI / 4));
		distance = (distance - interval) / Math.sqrt(2);
	}

	public int getAngle() {
		return angle;
	}

	/**
	 * The arc runs clockwise from 217 (0%) through 0 to 145 (100%). 217..359 maps to angle − 217
	 * and 0..145 maps to angle + 143, so 0° gives 143 / 288 ≈ 49.65 and rounds to 50. Other angles
	 * give 0.
	 */
	public void setAngle(int angle) {
		// angles between 145 and 217 snap to the nearer edge
		if(angle >=145&& angle < 180  ){
			this.angle = 145;
		}else if(angle >=180 && angle < 217 ){
			this.angle = 217;
		}else{
			this.angle = angle;
		}
		
		int newAngle =0;
		if(this.angle >= 217 && this.angle < 360){
			newAngle = this.angle - 217;
		}else if(this.angle >= 0 && this.angle <= 145){
			newAngle = this.angle+143;
		}
		float donePercent = ((float)newAngle / (float)288 )*100;
		CALLED_FROM_ANGLE = true;
		setProgress(Math.round(donePercent));
	}

	/*********************************************************/
	/**********************自定义监听************************/
	/*********************************************************/


	public void setSeekBarChangeListener(OnSeekChangeListener listener) {
		mListener = listener;
	}

	public OnSeekChangeListener getSeekBarChangeListener() {
		return mListener;
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * An unchanged value returns at once, without notifying the listener. A direct call with the
	 * default maxProgress 360 and progress 180 works as follows: 50%, then angle (217 + 144) % 360
	 * = 1, then setAngle(1) stores progress 50. The listener hears 50 twice, once from the nested
	 * call and once here.
	 */
	public void setProgress(int progress) {
		if(this.progress == progress){
			CALLED_FROM_ANGLE = false;
			return;
		}
		
		this.progress = progress;
		
		if(CALLED_FROM_ANGLE == false){
			int newPercent = this.progress * 100 / this.maxProgress;
			// The inverse of setAngle: the percentage along the 288 degree arc that starts at 217.
			int newAngle = (217 + newPercent * 288 / 100) % 360;
			
			setAngle(newAngle);
			setProgressPercent(newPercent);
		}			
		mListener.onProgressChange(this, getProgress());
		CALLED_FROM_ANGLE = false;
		

	}

	public int getProgressPercent() {
		return progressPercent;
	}

	public void setProgressPercent(int progressPercent) {
		this.progressPercent = progressPercent;
	}

	/**
	 * Always consumes the event. Down and move rotate the knob when inside the radius, and down
	 * reports the start of tracking wherever it lands. Up only redraws, and it reports the stop
	 * only when the finger lifts inside the radius.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		boolean up = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moved(x, y ,up);
			mListener.onStartTrackingTouch(this);
			break;
		case MotionEvent.ACTION_MOVE:
			moved(x, y, up);
			break;
		case MotionEvent.ACTION_UP:
			up = true;
			moved(x, y, up);
			float distance = (float) Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2));	
			if(distance  < (middleRadius+adjustmentFactor)){
				mListener.onStopTrackingTouch(this);
			}
			
			break;
		}
		return true;
	}
	
	/**
	 * atan2(x − cx, cy − y) is 0 straight up and 90 to the right. Adding 360 and taking the
	 * remainder brings it into 0..360, so a touch left of center gives −90 + 360 = 270.
	 */
	private void moved(float x, float y,boolean up)
	{
		float distance = (float) Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2));
		
		if(distance  < (middleRadius+adjustmentFactor) && !up ){
			IS_PRESSED = true;
			float degrees = (float) (((float)(Math.toDegrees(Math.atan2(x - cx, cy - y)) + 360.0) % 360.0));
			if (degrees < 0){
				degrees += 2 * Math.PI;
			}
			setAngle(Math.round(degrees));
			invalidate();
		}else{
			IS_PRESSED = false;
			invalidate();
		
		}
	
	}

	public float getAdjustmentFactor() {
		return adjustmentFactor;
	}

	public void setAdjustmentFactor(float adjustmentFactor) {
		this.adjustmentFactor = adjustmentFactor;
	}
}
