/*
 * Shows the saved home lights as items of a circular menu and lets the user switch them. initData
 * reloads homeLight from the database and writes each light's icon into mItemImgs at its home
 * order slot; setMenuItemIconsAndTexts then redraws the menu from both. Tapping an item with an
 * empty MAC opens DropPopupWindow for a result, and tapping a light toggles it. The center button
 * flips a saved main switch and re-sends every home light's state from a background thread through
 * mHandler. Around that pass, mEnabledHandler disables the center button and then enables it
 * again.
 */
package com.lansavan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.smart.light.android.db.DbHelper;
import com.smart.light.android.db.LightDao;
import com.smart.light.android.help.CmdSendHelper;
import com.smart.light.android.modle.Light;
import com.smart.light.android.view.DropPopupWindow;
import com.lansavan.hqsmartlight.R;
import com.zhy.view.CircleMenuLayout;

import java.util.List;

public class HomeActivity extends BaseActivity {

	private ArrayAdapter<String> adapter;
	private CircleMenuLayout mCircleMenuLayout;
	private LightDao dao;
	private List<Light> homeLight;

	/**
	 * what 1 disables the center button and what 2 enables it. The center-button thread sends
	 * these at the start and at the end of its pass.
	 */
	public Handler mEnabledHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RelativeLayout mCButton = (RelativeLayout) mCircleMenuLayout
					.findViewById(R.id.id_circle_menu_item_center);
			switch (msg.what) {
			case 1:
				mCButton.setEnabled(false);
				break;
			case 2:
				mCButton.setEnabled(true);
				break;
			}
		}
	};

	/**
	 * Created on the UI thread, so messages posted from the broadcast thread are handled there.
	 * what 1 also saves and redraws the menu, and what 3 also saves and reloads.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RelativeLayout mCButton = (RelativeLayout) mCircleMenuLayout
					.findViewById(R.id.id_circle_menu_item_center);
			// Cases 1 to 3 all read this Light, so senders must put one in obj.
			Light _light = (Light) msg.obj;
			switch (msg.what) {
			case 1:
				HomeUpdateLightState(_light, mCButton);
				UpdateDbLightState(_light);
				// HomeUpdateLightState has already written this light's icon into mItemImgs
				// through SetImg, so this redraw shows it without a reload.
				mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs,homeLight);
				break;
			case 2:
				HomeUpdateLightState(_light, mCButton);
				break;
			case 3:
				HomeUpdateLightState(_light, mCButton);
				UpdateDbLightState(_light);
				initData();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void UpdateDbLightState(Light _light) {
		dao.update(_light);
	}

	/**
	 * State 1 shows the on background and sends the front-and-background open command to the
	 * light's MAC. Any other state shows off and sends close. The light's menu slot icon is then
	 * updated.
	 */
	private void HomeUpdateLightState(Light _light, RelativeLayout mCButton) {
		if (_light.getState() == 1) {
			mCButton.setBackgroundResource(R.drawable.turnplate_center_unlogin_on);
			CmdSendHelper.sendOpenFrontAndBackground(this, _light.getMac());
		} else {
			mCButton.setBackgroundResource(R.drawable.turnplate_center_unlogin_off);
			CmdSendHelper.sendCloseFrontAndBackground(this, _light.getMac());
		}
		SetImg(_light.getIsShowHomeOrder(),_light.getControlType(),_light.getState());
	}

	/**
	 * what 1 saves the Light from obj and sends the background open command when its bgState is 1,
	 * or the close command otherwise. It then reloads and redraws the menu.
	 */
	public Handler mBgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Light light = (Light) msg.obj;
				dao.update(light);
				if (light.getBgState() == 1) {
					CmdSendHelper.sendBgLightOpen(HomeActivity.this,
							light.getMac());
				} else {
					CmdSendHelper.sendBgLightClose(HomeActivity.this,
							light.getMac());
				}
				initData();
				mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs,homeLight);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * One icon per menu slot, indexed by a light's home order, so each home order must lie in
	 * 0..11. All twelve slots start as the add placeholder.
	 */
	private int[] mItemImgs = { R.drawable.home_add, R.drawable.home_add,
			R.drawable.home_add, R.drawable.home_add, R.drawable.home_add,
			R.drawable.home_add, R.drawable.home_add, R.drawable.home_add,
			R.drawable.home_add, R.drawable.home_add, R.drawable.home_add,
			R.drawable.home_add };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initController();
	}

	@Override
	protected void onResume() {
		// Resets every slot before reloading, because initData only overwrites slots that hold a
		// light. A light taken off the home menu would otherwise keep its old icon.
		for (int i = 0; i < mItemImgs.length; i++) {
			mItemImgs[i] = R.drawable.home_add;
		}
		initData();
		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs,homeLight);
		super.onResume();
	}

	/**
	 * Swaps homeLight for the database's current home lights and sets each one's icon at its home
	 * order. Slots with no light keep their previous value.
	 */
	private void initData() {
		if(homeLight != null)
		{
			homeLight.clear();
		}
		homeLight = dao.getHomeLight();
		for (int i = 0; i < homeLight.size(); i++) {			
			Light m_light = homeLight.get(i);
			SetImg(m_light.getIsShowHomeOrder(),m_light.getControlType(),m_light.getState());
		}
	}

	private Boolean AllLightOff = true;

	/**
	 * State 0 (off) selects the _off icon, and any other state selects the icon without the suffix.
	 * An unknown control type shows the add placeholder.
	 */
	private void SetImg(int index,int ControlType,int State)
	{
		// For example, ControlType 2 with State 0 and index 3 stores rgb_light_off in slot 3.
		switch (ControlType) {
		case 1:
			mItemImgs[index] =  State == 0 ? R.drawable.wifi_light_off: R.drawable.wifi_light;
			break;
		case 2:
			mItemImgs[index] =  State == 0 ? R.drawable.rgb_light_off: R.drawable.rgb_light;
			break;
		case 3:
			mItemImgs[index] =  State == 0 ? R.drawable.music_light_off: R.drawable.music_light;
			break;
		case 4:
			mItemImgs[index] =  State == 0 ? R.drawable.single_light_off: R.drawable.single_light;
			break;
		default:
			mItemImgs[index] = R.drawable.home_add;
			break;
		}
	}
	/**
	 * The DAO must exist before initData runs, and initData must fill mItemImgs and homeLight
	 * before the first setMenuItemIconsAndTexts call.
	 */
	private void initController() {
		dao = new LightDao(new DbHelper(this));
		initData();
		mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs,homeLight);

		mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
			@Override
			public void itemClick(String mac, String type, int lightState,View view, int postion) {
				// An empty MAC marks a free slot. Its index travels as the string extra "postion",
				// and a RESULT_OK return reloads the menu in onActivityResult.
				if (mac.equals("")) {
					Intent intent = new Intent();
					intent.putExtra("postion", postion + "");
					intent.setClass(HomeActivity.this, DropPopupWindow.class);
					startActivityForResult(intent, 0);
				} else {
					// Toggles from the stored state, not from the lightState argument. State 0
					// becomes 1 and sends open; any other state becomes 0 and sends close. type is
					// parsed as the control type for the icon.
					Light _light = dao.getLightByMac(mac);
					if (_light.getState() == 0) {
						_light.setState(1);
						CmdSendHelper.sendOpen(HomeActivity.this, mac);
						SetImg(postion,Integer.parseInt(type),1);
					} else {
						CmdSendHelper.sendClose(HomeActivity.this, mac);
						_light.setState(0);
						SetImg(postion,Integer.parseInt(type),0);
					}
					dao.update(_light);
					// The reload after dao.update makes the redraw match what was just stored.
					initData();
					mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs,homeLight);
				}
			}

			@Override
			public void itemCenterClick(View view) {
				System.out.println("中间按钮");
				String mainSwitch = getSharedPreferences("hqSmartLight",Activity.MODE_PRIVATE).getString("mainSwitch", "");
				SharedPreferences mySharedPreferences = getSharedPreferences("hqSmartLight", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();

				// An unset or "1" main switch turns all lights off (open 0) and stores "0". A
				// stored "0" turns them on and stores "1". open is final so the thread below can
				// read it.
				final int open;
				if (mainSwitch.equals("") || mainSwitch.equals("1"))
					open = 0;
				else
					open = 1;

				if (mainSwitch.equals("") || mainSwitch.equals("1")) {
					editor.putString("mainSwitch", "0");
				} else {
					editor.putString("mainSwitch", "1");
				}
				editor.commit();

				// The sends run off the UI thread because they sleep. Each home light is posted
				// three times, 200 ms apart, as a what-1 message that mHandler applies and saves
				// on the UI thread. With 4 home lights a pass takes about 4 × 3 × 200 = 2400 ms.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						mEnabledHandler.sendMessage(msg);

						List<Light> _list = dao.getHomeLight();
						for (int i = 0; i < _list.size(); i++) {
							for (int j = 0; j < 3; j++) {
								Message message = new Message();
								Light _light = _list.get(i);
								_light.setState(open);
								message.what = 1;
								message.obj = _light;
								mHandler.sendMessage(message);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						Message msg1 = new Message();
						msg1.what = 2;
						mEnabledHandler.sendMessage(msg1);
					}
				});
				thread.start();

			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onResume follows onRestart in the lifecycle, so the menu is rebuilt once more there.
		initData();
		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs,homeLight);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other results leave the menu unchanged.
		switch (resultCode) {
		case RESULT_OK:
			initData();
			mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs,homeLight);
			break;
		}
	}
}
