/*
 * Controls a single white light: its on/off states, brightness and a warm/cool level taken from a
 * circular MySeekBar. initControl binds the views, initData loads the Light for the "LightMac"
 * intent extra and pushes its stored brightness and warm/cool value to the device, and initListen
 * attaches the handlers. Each handler updates the shared Light, sends a command through
 * CmdSendHelper and saves it with LightDao.
 */
package com.smart.light.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.smart.light.android.colorpicker.ColorPicker;
import com.smart.light.android.db.DbHelper;
import com.smart.light.android.db.LightDao;
import com.smart.light.android.help.CmdSendHelper;
import com.smart.light.android.modle.Light;
import com.smart.light.android.view.MySeekBar;
import com.lansavan.hqsmartlight.R;

public class LightSingleControlActivity extends Activity implements
		View.OnClickListener, ColorPicker.OnColorChangedListener, ColorPicker.OnAngleChangedListener {
	private LinearLayout layout_button_backward;
	private ToggleButton lightOpenBtn,bgLightOpenBtn;
	private SeekBar lightControlSeekBar;
	private MySeekBar CWSeekBar;
	
	private LightDao dao;
	private Light mLight;

	private TextView second_nav_title;
	private ColorPicker colorPicker ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_light_control);
		initControl();
		initData();
		initListen();
	}

	/**
	 * The circular bar runs from 0 to 100 over a warm background bitmap.
	 */
	private void initControl() {
		CWSeekBar = (MySeekBar) findViewById(R.id.color_picker22);
		CWSeekBar.setMaxProgress(100);
		Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bg_circle_warm_full);
		CWSeekBar.setBgBitmap(bgBitmap);
		
		colorPicker = (ColorPicker) findViewById(R.id.color_picker);
		colorPicker.setOnColorChangedListener(this);
		colorPicker.setOnAngleChangeListener(this);
		
		layout_button_backward = (LinearLayout) findViewById(R.id.Layout_button_backward);
		layout_button_backward.setOnClickListener(this);
		lightOpenBtn = (ToggleButton) findViewById(R.id.light_open);
		bgLightOpenBtn = (ToggleButton) findViewById(R.id.bg_light_open);
	
		lightControlSeekBar = (SeekBar) findViewById(R.id.light_seekbar);
		second_nav_title = (TextView) findViewById(R.id.second_nav_title); 
	}

	/**
	 * The bars are set here before initListen attaches their listeners, so no listener fires and
	 * the values are sent explicitly. The warm/cool value sent is the progress MySeekBar derives
	 * from the stored angle.
	 */
	private void initData() {
		String LightMac = getIntent().getStringExtra("LightMac").toString();
		dao = new LightDao(new DbHelper(this));
		mLight = dao.getLightByMac(LightMac);
		
		lightControlSeekBar.setProgress(mLight.getLight());
		CmdSendHelper.setLight(this, mLight.getMac(), mLight.getLight());
		CWSeekBar.setAngle(mLight.getColorDegree());
		CmdSendHelper.setCWLight(this, mLight.getMac(), CWSeekBar.getProgress());
	
		lightOpenBtn.setChecked((mLight.getState() ==1));
		bgLightOpenBtn.setChecked((mLight.getBgState() ==1));
		second_nav_title.setText(mLight.getName());
		
	}

	private void initListen() {
		lightOpenBtn.setOnClickListener(this);
		bgLightOpenBtn.setOnClickListener(this);
		// The bar's angle is saved as the colour degree, while its progress is sent to the device.
		// Next time, initData rebuilds the progress from that saved angle.
		CWSeekBar.setSeekBarChangeListener(new MySeekBar.OnSeekChangeListener() {
			
			@Override
			public void onStopTrackingTouch(MySeekBar seekBar) {
				
				
			}
			
			@Override
			public void onStartTrackingTouch(MySeekBar seekBar) {
				
				
			}
			
			@Override
			public void onProgressChange(MySeekBar seekBar, int newProgress) {
				mLight.setColorDegree(seekBar.getAngle());
				CmdSendHelper.setCWLight(LightSingleControlActivity.this, mLight.getMac(), newProgress);
				dao.update(mLight);
			}
		});
		
		lightControlSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					// A level is saved only when a light was loaded.
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// As on the RGB screen, only 1 to 100 is sent. A value of 0 is pushed back
						// up to 1.
						if (progress < 1) {
							seekBar.setProgress(1);
						} else if (progress > 100) {
							seekBar.setProgress(100);
						} else {
							if(mLight!=null){
								mLight.setLight(progress);
								CmdSendHelper.setLight(LightSingleControlActivity.this, mLight.getMac(),progress);
								dao.update(mLight);
							}
						}

					}
				});
	}

	/**
	 * The colour picker's callbacks are registered but do nothing on this screen.
	 */
	@Override
	public void onAngleChanged(int angle) {
	
	}

	@Override
	public void onColorChanged(int color) {
	}


	/**
	 * Each toggle flips the stored state, sends the matching open or close command, syncs the
	 * button and then saves.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Layout_button_backward:
			finish();
			break;
		case R.id.light_open:
			
			if(mLight.getState()==1){
				
				CmdSendHelper.sendClose(this, mLight.getMac());
				mLight.setState(0);
				lightOpenBtn.setChecked(false);
			}else{
				CmdSendHelper.sendOpen(this, mLight.getMac());		
				mLight.setState(1);
				lightOpenBtn.setChecked(true);
			}
			dao.update(mLight);
			break;
		case R.id.bg_light_open:
			if(mLight.getBgState()==1){
				
				CmdSendHelper.sendBgLightClose(this, mLight.getMac());
				mLight.setBgState(0);
				bgLightOpenBtn.setChecked(false);
			}else{
				CmdSendHelper.sendBgLightOpen(this, mLight.getMac());
				mLight.setBgState(1);
				bgLightOpenBtn.setChecked(true);
			}
			dao.update(mLight);
			break;
		default:
			break;
		}

	}
}
