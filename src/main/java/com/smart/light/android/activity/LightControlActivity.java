/*
 * Shows and drives one RGB light, looked up in the database by the "LightMac" intent extra, and
 * sends every change to the device through CmdSendHelper while saving it back through LightDao.
 * User input from the colour ring, the brightness bar, the on/off toggles and the mode spinner
 * each updates the shared Light object, sends a command and persists it. A broadcast receiver
 * reads status replies and moves the ring and brightness bar to the reported values. onCreate must
 * run initController, initData, initListener and InitLight in that order, because each step reads
 * views or the Light loaded by the one before.
 */
package com.smart.light.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ldw.music.activity.MainContentActivity;
import com.ldw.music.service.ServiceManager;
import com.aldatix.udp.Response;
import com.smart.light.android.colorpicker.ColorPicker;
import com.smart.light.android.db.DbHelper;
import com.smart.light.android.db.LightDao;
import com.smart.light.android.help.CmdSendHelper;
import com.smart.light.android.help.MProgressDialog;
import com.smart.light.android.modle.Cmd;
import com.smart.light.android.modle.Light;
import com.smart.light.android.view.MyCircle;
import com.lansavan.hqsmartlight.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LightControlActivity extends Activity implements View.OnClickListener, ColorPicker.OnColorChangedListener,ColorPicker.OnAngleChangedListener{
	private TextView second_nav_title;
	LinearLayout button_backward;
	private ToggleButton BgLightBtn,LightBtn;
	private ColorPicker colorPicker ;
	/**
	 * lastDegree starts at -1 so the first angle reported by onAngleChanged always counts as a
	 * change and is sent.
	 */
	private int lastDegree = -1,currentDegree;
	private SeekBar lightControlSeekBar;
	private MyCircle  mc;
	LightDao dao;
	private Light mLight;
	
	/**
	 * Public static state, reachable from any class. mServiceManager is replaced by a new instance
	 * on every onCreate and every PlayMenu call.
	 */
	public static boolean mIsSleepClockSetting = false;
	public static ServiceManager mServiceManager = null; 
	
	private Spinner spinnerModel;
	/**
	 * Both paths are appended to the external storage root in initPath to build the lyrics folder.
	 */
	private static String rootPath = "/mymusic";
	public static String lrcPath = "/lrc";
	ArrayList<String> spinnerList = new ArrayList<String>();
	private ReciverBroadcast broadcast;
	
	private ImageButton btn_music;
	/**
	 * Views are bound before mLight is loaded, and mLight is loaded before the listeners read its
	 * state, so reordering these calls leads to a null dereference.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rgb_light_control);
		initController();
		initData();
		initListener();
		InitLight();
		mServiceManager = new ServiceManager(this);		
		initPath();
	}
	/**
	 * Uses the external storage directory as the prefix only when the media is mounted. mkdirs
	 * also creates any missing parent folder.
	 */
	private void initPath(){
		String ROOT = "";
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			ROOT = Environment.getExternalStorageDirectory().getPath();
		}
		String root = ROOT + rootPath;
		File fileRootLrc = new File(root + lrcPath);
		if(!fileRootLrc.exists())
			fileRootLrc.mkdirs();
	}
	
	/**
	 * Opens the music screen in a new task with the HOME category, after replacing the shared
	 * static ServiceManager.
	 */
	@SuppressWarnings("deprecation")
	private void PlayMenu(){		
		mServiceManager = new ServiceManager(this);				

				Intent i1 = new Intent();

				i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				i1.addCategory(Intent.CATEGORY_HOME);

				i1.setClass(LightControlActivity.this,

				MainContentActivity.class);
		startActivity(i1);
	}
     
	
	/**
	 * The activity registers itself as click listener for LightBtn and BgLightBtn here, but the
	 * anonymous listeners set further down replace it, because a View keeps only one click
	 * listener.
	 */
	private void initListener(){
		LightBtn.setOnClickListener(this);
		BgLightBtn.setOnClickListener(this);
		colorPicker.setOnColorChangedListener(this);
		colorPicker.setOnAngleChangeListener(this);
		btn_music.setOnClickListener(this);
		button_backward.setOnClickListener(this);
		mc.setSeekBarChangeListener(new MyCircle.OnSeekChangeListener() {
			
			@Override
			public void onStopTrackingTouch(com.smart.light.android.view.MyCircle seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(com.smart.light.android.view.MyCircle seekBar) {
				
			}
			
			// The ring's angle is stored as the light's colour degree, sent as an RGB command,
			// then saved.
			@Override
			public void onProgressChange(MyCircle view, int newProgress) {
				view.getColor();
				int angle = view.getAngle(); 
				mLight.setColorDegree(angle);
				controlRGB(angle);
				dao.update(mLight);
			}
		});
		lightControlSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only progress values from 1 to 100 are sent. A value of 0 is pushed back to 1,
				// which re-enters this listener and sends 1.
				if(progress < 1){
					seekBar.setProgress(1);
				}else if(progress > 100){
					seekBar.setProgress(100);
				}else{
					if(mLight!=null){
						mLight.setLight(progress);
						CmdSendHelper.setLight(LightControlActivity.this,mLight.getMac(),progress);
						mLight.setLight(progress);
						dao.update(mLight);
					}
				}
				
			}
		});
		
		// InitLight sets the same checked state again after this runs.
		if(mLight.getState() == 1){
			LightBtn.setChecked(true);
		}
		
		LightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mLight.getState()==1){
					CmdSendHelper.sendClose(LightControlActivity.this,mLight.getMac());
					mLight.setState(0);
					LightBtn.setChecked(false);
				}else{
					CmdSendHelper.sendOpen(LightControlActivity.this,mLight.getMac());
					mLight.setState(1);
					LightBtn.setChecked(true);
				}
				dao.update(mLight);
			}
		});
		
		BgLightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mLight.getBgState()==1){
					CmdSendHelper.sendBgLightClose(LightControlActivity.this,mLight.getMac());
					mLight.setBgState(0);
					BgLightBtn.setChecked(false);
				}else{
					CmdSendHelper.sendBgLightOpen(LightControlActivity.this,mLight.getMac());
					mLight.setBgState(1);
					BgLightBtn.setChecked(true);
				}
				
				dao.update(mLight);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcast);
	}

	/**
	 * The receiver is registered here and unregistered in onDestroy. Registering it in an earlier
	 * lifecycle step would break that pairing.
	 */
	private void initController(){
		broadcast=new ReciverBroadcast();
	    IntentFilter intentFilter=new IntentFilter();
        // The action is the status reply's code in hex, "35", the same code checked in onReceive.
        intentFilter.addAction(Integer.toHexString(Cmd.LED_LIGHT_SEARCH_STATE_RESPONSE));
		registerReceiver(broadcast, intentFilter);
		
		findViewById(R.id.Layout_button_backward);
		LightBtn = (ToggleButton)findViewById(R.id.light_btn);
		BgLightBtn = (ToggleButton)findViewById(R.id.bg_light_btn);
		mc = (MyCircle) findViewById(R.id.color_picker22);
		// A maximum of 360 matches a degree value, and the same unit is clamped in the receiver.
		mc.setMaxProgress(360);
		colorPicker = (ColorPicker) findViewById(R.id.color_picker);
		btn_music = (ImageButton) findViewById(R.id.btn_music);
		lightControlSeekBar = (SeekBar) findViewById(R.id.light_seekbar);
		button_backward = (LinearLayout)findViewById(R.id.Layout_button_backward);
		spinnerModel = (Spinner) this.findViewById(R.id.spinnerAdapter);
		second_nav_title = (TextView) findViewById(R.id.second_nav_title); 
	}
	
	/**
	 * Builds the nine spinner rows M1 to M9. Each row's "Value" string is parsed as an int and
	 * sent as the light mode when the row is selected.
	 */
	public  List<Map<String,Object>> getData(){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ID", "M1");
		map.put("Value", "1");
		list.add(map);
		
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ID", "M2");
		map2.put("Value", "2");
		list.add(map2);
		
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("ID", "M3");
		map3.put("Value", "3");
		list.add(map3);
		
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("ID", "M4");
		map4.put("Value", "4");
		list.add(map4);
		
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("ID", "M5");
		map5.put("Value", "5");
		list.add(map5);
		
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("ID", "M6");
		map6.put("Value", "6");
		list.add(map6);
		
		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("ID", "M7");
		map7.put("Value", "7");
		list.add(map7);
		
		Map<String, Object> map8 = new HashMap<String, Object>();
		map8.put("ID", "M8");
		map8.put("Value", "8");
		list.add(map8);
		
		Map<String, Object> map9 = new HashMap<String, Object>();
		map9.put("ID", "M9");
		map9.put("Value", "9");
		list.add(map9);
		return list; 
	}
	
	/**
	 * Throws a NullPointerException if the intent has no "LightMac" extra. If no stored light has
	 * that MAC, the later mLight calls fail in the same way.
	 */
	private void initData(){
		String LightMac = this.getIntent().getStringExtra("LightMac").toString();
		dao = new LightDao(new DbHelper(this));
		mLight = dao.getLightByMac(LightMac);
		
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, getData(),
				R.layout.spinner_item_value, new String[] { "ID",
						"Value" }, new int[] { R.id.txtID,
						R.id.txtValue });
		spinnerModel.setAdapter(simpleAdapter);
		 spinnerModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
	            public void onItemSelected(AdapterView<?> parent, View view, int position,  
	                    long id) {  
	                Map<String,Object> map=(Map<String, Object>) parent.getItemAtPosition(position);  
	                ChangeLightModel(Integer.parseInt(map.get("Value").toString()));
	            }  
	            public void onNothingSelected(AdapterView<?> arg0) {  
	            }  
	        }); 
		 // The music button is shown only for lights whose control type is 3.
		 btn_music.setVisibility(mLight.getControlType()==3?View.VISIBLE:View.GONE);
		 second_nav_title.setText(mLight.getName());
		 BgLightBtn.setChecked((mLight.getBgState() ==1));
		
	}
	
	/**
	 * Compares the value against every entry of each row map, both ID and Value. The IDs start
	 * with "M", so only digit values can match. For example, "3" selects index 2. The break only
	 * leaves the inner loop. The outer loop still runs, but at most one row matches because the
	 * values are unique.
	 */
	public void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		SimpleAdapter apsAdapter = (SimpleAdapter) spinner.getAdapter();
		int k = apsAdapter.getCount();
		for (int i = 0; i < k; i++) {
			Map<String,Object> listaa = (Map<String, Object>)apsAdapter.getItem(i);
			@SuppressWarnings("rawtypes")
			Set set = listaa.entrySet();
			// Get an iterator
			Iterator i2 = set.iterator();
			while (i2.hasNext()) {
				Map.Entry me = (Map.Entry) i2.next();
				if (value.equals(me.getValue().toString())) {
					spinner.setSelection(i, true);
					break;
				}
			}
		}
	}
	
	/**
	 * Puts the stored mode into the spinner and sends it to the device. A stored mode outside 1 to
	 * 9 matches no row, so the spinner keeps its current item.
	 */
	private void ChangeLightModel() {
		int model = mLight.getModle();
		setSpinnerItemSelectedByValue(spinnerModel,model+"");
		CmdSendHelper.controlModle(this, mLight.getMac(), model);
	}
	
	/**
	 * Called from the spinner with the parsed row value, not the row index. For example, row M4
	 * passes 4. The mode is saved before the command is sent.
	 */
	private void ChangeLightModel(int postion) {
		// set the model of the light;
		mLight.setModle(postion);
		dao.update(mLight);
		CmdSendHelper.controlModle(this, mLight.getMac(), postion);
	}
	
	/**
	 * Re-sends the stored colour, mode and on/off state, so the device matches the database when
	 * the screen opens. setProgress may also fire the brightness listener, which sends and saves
	 * the level.
	 */
	private void InitLight(){
		controlRGB(mLight.getColorDegree());
		mc.setAngle(mLight.getColorDegree());
		int progress = mLight.getLight();
	    lightControlSeekBar.setProgress(progress);	
	    ChangeLightModel();
	    if(mLight.getState()==1){
	    	LightBtn.setChecked(true);
	    	CmdSendHelper.sendOpen(this,mLight.getMac());
	    }else{
	    	LightBtn.setChecked(false);
	    	CmdSendHelper.sendClose(this,mLight.getMac());
	    }
		
	}
	
	/**
	 * With lastDegree updated after every call, the angles 120, 120, 135 send 120 and then 135
	 * only.
	 */
	@Override
	public void onAngleChanged(int angle) {
		// ColorPicker reports the angle in degrees.
		currentDegree = angle;
		if(currentDegree != lastDegree){
			
			if(mLight!=null){
				mLight.setColorDegree(currentDegree);
				controlRGB(currentDegree);
				dao.update(mLight);
			}
			
		}
		
		lastDegree = currentDegree;
	}
	
		
	/**
	 * Every colour path, from the ring, the picker and InitLight, funnels through here. Nothing is
	 * sent when no light was loaded.
	 */
	private void controlRGB(int degree){
		if(mLight!=null){
			CmdSendHelper.controlRGB(LightControlActivity.this, mLight.getMac(), degree );
		}
	} 
	
	private void sReduce() {
		if(mLight!=null){
			CmdSendHelper.reduceSeWenLight(LightControlActivity.this, mLight.getMac());
		}
	}
	
	private void sAdd(){
		if(mLight!=null){
			CmdSendHelper.addSeWenLight(LightControlActivity.this, mLight.getMac());
		}
	}
	/**
	 * Handles clicks only for the views still registered to the activity. Each case id maps to one
	 * action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.s_reduce:
			sReduce();
			break;
		case R.id.s_add:
			sAdd();
			break;
		case R.id.Layout_button_backward:
			finish();
			break;
		case R.id.btn_music:
			PlayMenu();
			break;
		default:
			break;
		}
	}

	/**
	 * The picker's colour value is ignored. Only its angle, through onAngleChanged, reaches the
	 * device.
	 */
	@Override
	public void onColorChanged(int color) {
		
	}
	
	/**
	 * Runs for each broadcast with the status action and dismisses the progress dialog before
	 * checking the code. Any exception, such as a null response or parameters shorter than 6
	 * characters, is caught and ignored, and the views keep their values.
	 */
	class ReciverBroadcast extends BroadcastReceiver {       
		
			@Override
			public void onReceive(Context context, Intent intent) {
			  try {
				  Response response=(Response)intent.getSerializableExtra("data");
				  MProgressDialog.dissProgressDialog();
					if(response.getCommondCode() == Cmd.LED_LIGHT_SEARCH_STATE_RESPONSE){
						String params=response.getCommondParameter();
						// The first 4 hex characters hold the angle and the next 2 hold a flag
						// byte. For example, "00B4E4" gives an angle of 0x00B4 = 180 and a byte of
						// 0xE4 = 11100100.
						String  seWen = params.substring(0,4);
						String  closeOPen = params.substring(4,6);
						int intSeWn = Integer.parseInt(seWen, 16);
						int intCloseOPen =Integer.parseInt(closeOPen, 16);
						// Padded to 8 bits, since toBinaryString drops leading zeros.
						String rr =Integer.toBinaryString(intCloseOPen | 0x100).substring(1);
						// The top bit becomes ss and the low 7 bits become tt. For 11100100, ss =
						// 1 and tt = 1100100 = 100.
						int ss = Integer.parseInt(rr.substring(0,1), 2);	
						int tt = Integer.parseInt(rr.substring(1,8), 2);	
						// Four hex digits cannot be negative, so in practice only the upper clamp
						// to 360 changes a value.
						if(intSeWn>360){
							intSeWn=360;
						}
						if(intSeWn<0){
							intSeWn=0;
						}

						mc.setStartAngle(intSeWn);
						// Seven bits allow up to 127, so values above 100 are cut to the bar's
						// range.
						if(tt>100){
							 tt=100;	
						}
						if(tt<0){
							tt=0;
						}
						// If the progress changes, the brightness listener fires, and it sends the
						// level to the device and saves it.
						lightControlSeekBar.setProgress(tt);
					}
			  } catch (Exception e) {
				
			  }
			}	
	}
	
}
