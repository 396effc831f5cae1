/*
 * Searches the network for lights and lets the user save a found one into a chosen room. If no
 * main light is stored it repeats a host search every half second on a background thread,
 * otherwise it repeats an attached-light search every second; two volatile flags both end these
 * loops and choose which one runs. Replies arrive as broadcasts whose actions are the hex command
 * codes, and the receiver turns each new SEARCH_HOST reply into a row of list. For one light type
 * the receiver asks mHandler, on the main thread, to swap the host search for the attached search,
 * and onDestroy clears both flags and unregisters the receiver.
 */
package com.lansavan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.aldatix.udp.Response;
import com.smart.light.android.db.DbHelper;
import com.smart.light.android.db.LightDao;
import com.smart.light.android.db.RoomDao;
import com.smart.light.android.help.CmdSendHelper;
import com.smart.light.android.help.MProgressDialog;
import com.smart.light.android.modle.Cmd;
import com.smart.light.android.modle.Light;
import com.smart.light.android.modle.Room;
import com.lansavan.hqsmartlight.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索灯的页面
 * */
public class SearchLightActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LinearLayout layout_button_backward;
	/**
	 * The flags below are volatile because the main thread clears them while the search threads
	 * read them in their loop conditions.
	 */
	private boolean search = true;
	private LightDao lightDao;
	private SimpleAdapter adapter;
	private ListView lvSearchLight;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ReciverBroadcast broadcast;
	private Button btnSwitch;
	private volatile boolean mAffiliatedLight = true;
	private volatile boolean mSearchMainLight = true;
	private TextView second_nav_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_search_light);
		// initControl must come first, since initData writes to second_nav_title, which
		// initControl looks up.
		initControl();
		initData();
		initListen();
	}

	Thread _mainSearchThread, _affiliatedLightThread;

	private void SearchMainLightCommand() {
		_mainSearchThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// An interrupt only cuts the sleep short: the exception is printed and the loop
				// goes on, so the thread ends only when mSearchMainLight becomes false.
				while (mSearchMainLight) {
					try {
						CmdSendHelper.searchHost(SearchLightActivity.this);
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		_mainSearchThread.start();
	}
	private void SearchChildLightCommand() {
		// This thread is not kept in a field, so onDestroy cannot interrupt it; it stops once
		// mAffiliatedLight is false and its current sleep ends.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (mAffiliatedLight) {
					try {
						CmdSendHelper.addLight(SearchLightActivity.this);
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	private void initData() {
		lightDao = new LightDao(new DbHelper(getApplicationContext()));
		Light _light = lightDao.getMainLight();
		if (_light == null) {// 搜索主灯
			second_nav_title.setText(R.string.SearchMainLight);
			SearchMainLightCommand();
		} else {
			// 搜索附属灯 发送搜索命令
			second_nav_title.setText(R.string.SearchChildLight);
			// Clearing this flag here makes a later btnSwitch press take the branch that starts
			// the host search.
			mSearchMainLight = false;
			SearchChildLightCommand();
		}
	}

	private void initControl() {
		broadcast = new ReciverBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		// Actions are command codes in hex: 0x54 gives "54", 0xd1 gives "d1", 0x35 gives "35" and
		// 0xd5 gives "d5".
		intentFilter.addAction(Integer.toHexString(Cmd.SEARCH_HOST));
		intentFilter.addAction(Integer.toHexString(Cmd.LED_ADD));
		intentFilter.addAction(Integer.toHexString(Cmd.SET_AP_PW));
		intentFilter.addAction(Integer.toHexString(Cmd.LED_LIGHT_SEARCH_STATE_RESPONSE));
		intentFilter.addAction(Integer.toHexString(Cmd.SCAN_AP));

		// From API 33 a runtime receiver must state whether it is exported; the flag keeps these
		// broadcasts to this app.
		if (Build.VERSION.SDK_INT >= 33) {
			this.registerReceiver(broadcast, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(broadcast, intentFilter);
		}
		lvSearchLight = (ListView) this.findViewById(R.id.lvSearchLight);
		lvSearchLight.setOnItemClickListener(this);
		layout_button_backward = (LinearLayout) findViewById(R.id.Layout_button_backward);
		layout_button_backward.setOnClickListener(this);
		btnSwitch = (Button) this.findViewById(R.id.btnSwitch);
		btnSwitch.setOnClickListener(this);
		second_nav_title=(TextView)findViewById(R.id.second_nav_title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CmdSendHelper.stopSearchAttached(this);
		if (null != broadcast) {
			try {
				// Both loops are stopped through their flags before the stop command is sent. The
				// command is repeated three times with short pauses, and any
				// IllegalArgumentException from unregistering is ignored.
				mSearchMainLight = mAffiliatedLight = false;
				if (_mainSearchThread != null) {
					_mainSearchThread.interrupt();
				}
				if (_affiliatedLightThread != null) {
					_affiliatedLightThread.interrupt();
				}
				Thread.sleep(100);
				CmdSendHelper.stopSearchAttached(this);
				unregisterReceiver(broadcast);
				Thread.sleep(200);
				CmdSendHelper.stopSearchAttached(this);
			} catch (IllegalArgumentException e) {
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				System.out.print(ex.getMessage());
			}

		}
	}

	private void initListen() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int _index,
			long id) {
		RoomDao dao = new RoomDao(new DbHelper(this));
		final LightDao lightDao = new LightDao(new DbHelper(this));
		final List<Room> listRoom = dao.getAllRoom();
		if (listRoom.size() == 0) {
			Toast.makeText(SearchLightActivity.this,
					getString(R.string.noRoom), Toast.LENGTH_SHORT).show();
			return;
		}
		// The row is read before the local list of room names hides the field of the same name;
		// the dialog later removes that same map object from the field.
		final Map<String, Object> temp = (Map<String, Object>) list.get(_index);
		List<String> list = dao.getAllRoom_string();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon_favorite_on);
		builder.setTitle(getString(R.string.chooseRoom));
		// 将List转换为String[]
		String roomNames[] = list.toArray(new String[list.size()]);
		// 设置一个下拉的列表选择项
		builder.setItems(roomNames, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A light is created only if its MAC is not in the table yet. The new record takes
				// the chosen room, uses the MAC as its name and sets both state fields to 1.
				Light light = lightDao.getLightByMac(temp.get("Mac")
						.toString());
				if (null == light) {
					Light light_wifi = new Light();
					light_wifi.setControlType(Integer.parseInt(temp
							.get("Type").toString()));
					light_wifi.setRoom(listRoom.get(which).getId());
					light_wifi.setMac(temp.get("Mac").toString());
					light_wifi.setName(temp.get("Mac").toString());
					light_wifi.setBgState(1);
					light_wifi.setState(1);
					lightDao.insert(light_wifi);
					SearchLightActivity.this.list.remove(temp);
					// Setting the adapter again after removing the row refreshes the list on
					// screen.
					lvSearchLight.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					Toast.makeText(SearchLightActivity.this,
							getString(R.string.SuccessfullyAdded),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.show();
	}

	@Override
	// backward
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Layout_button_backward:
			finish();
			break;
		case R.id.btnSwitch:
			btnSwitch.setEnabled(false);
			// Each press swaps which search runs. Moving to the attached search also sends the
			// stop command first, and the button is disabled while the swap happens.
			if (mSearchMainLight) {
				second_nav_title.setText(R.string.SearchChildLight);
				mSearchMainLight = false;
				mAffiliatedLight = true;
				CmdSendHelper.stopSearchAttached(SearchLightActivity.this);
				SearchChildLightCommand();
			} else {
				second_nav_title.setText(R.string.SearchMainLight);
				mAffiliatedLight = false;
				mSearchMainLight = true;
				SearchMainLightCommand();
			}
			btnSwitch.setEnabled(true);
			break;
		default:
			break;
		}
	}

	class ReciverBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// 搜索附属灯
				Response response = (Response) intent
						.getSerializableExtra("data");
				// The progress dialog is dismissed for every broadcast, including one with no
				// data.
				MProgressDialog.dissProgressDialog();
				if (response == null) {
					return;
				}
				if (response.getCommondCode() == Cmd.SEARCH_HOST) {
					// The first four characters of the parameter are dropped and the rest picks
					// the type. For example "xxxx04" gives "04" and type 2, while a host MAC
					// starting with "3" becomes type 1 whatever the parameter was.
					String AcceptLightType = response.getCommondParameter()
							.substring(4,
									response.getCommondParameter().length());
					String ManCode = response.getHostMac().substring(0, 1);
					int lightType = 0;
					if (AcceptLightType.equals("02")) {
						lightType = 4;
					} else if (AcceptLightType.equals("04")) {
						lightType = 2;
					} else if (AcceptLightType.equals("06")) {
						lightType = 3;
					} else {
						return;
					}

					if (ManCode.equals("3")) {
						lightType = 1; // wifi
					}

					// A MAC already in the table only shows a toast, and a MAC already in the list
					// is ignored, so each device appears once.
					List<Light> lightList = lightDao.getAllLight();
					for (int i = 0; i < lightList.size(); i++) {
						if (lightList.get(i).getMac()
								.equals(response.getHostMac())) {
							Toast.makeText(
									getApplicationContext(),
									getString(R.string.ThisDeviceHasBeenAdded),
									Toast.LENGTH_SHORT).show();
							return;
						}
					}

					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).get("Mac").equals(response.getHostMac())) {// 这个设备已经在列表中了，不要再添加了
							return;
						}
					}

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("Mac", response.getHostMac());
					map.put("Type", lightType);
					switch (lightType) {

					case 1:// wifi灯
						map.put("img", R.drawable.wifi_light);
						break;
					case 2:// 彩灯
						map.put("img", R.drawable.rgb_light);
						break;
					case 3:// 音乐灯
						map.put("img", R.drawable.music_light);
						break;
					case 4:// 双色灯
						map.put("img", R.drawable.cw_light);
						break;
					}

					// New devices go to the top, and the adapter is rebuilt so that its row layout
					// shows the MAC and the icon picked above.
					list.add(0, map);
					adapter = new SimpleAdapter(getApplicationContext(), list,
							R.layout.listview_text_image_item, new String[] {
									"Mac", "img" }, new int[] { R.id.title,
									R.id.img });
					lvSearchLight.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					Message msg = new Message();
					msg.what = lightType;
					// The type is passed to mHandler, and only type 2 makes it change the search.
					mHandler.sendMessage(msg);
					Toast.makeText(getApplicationContext(),
							R.string.SearchForaNewLamp, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The handler is tied to the main looper because it is created while the activity is being
	 * built, so it can safely change the flags and threads that the receiver reports about.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Once main search has stopped, the attached search already runs.
				if (!mSearchMainLight) {
					break;
				}
				try {
					// The host loop is stopped through its flag and its sleep is interrupted. The
					// new attached-search thread is stored so that onDestroy can interrupt it.
					mSearchMainLight = false;
					_mainSearchThread.interrupt();
					_affiliatedLightThread = new Thread(new Runnable() {
						@Override
						public void run() {
							while (mAffiliatedLight) {
								try {
									CmdSendHelper
											.addLight(SearchLightActivity.this);
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					});
					_affiliatedLightThread.start();
				} catch (Exception ex) {

				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
}
