/*
 * Shows the lights of one room as a grid and lets the user open, rename or delete them. onCreate
 * reads the room id from the launching intent, loads that room's lights through LightDao, and
 * turns each light into a map that SimpleAdapter binds to a grid cell. The items list is the state
 * every handler shares. A tap reads the MAC and control type from it to choose a control screen.
 * The context menu edits or removes entries in both the database and the list, then calls
 * notifyDataSetChanged so the grid matches.
 */
package com.lansavan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.light.android.activity.LightControlActivity;
import com.smart.light.android.activity.LightSingleControlActivity;
import com.smart.light.android.db.DbHelper;
import com.smart.light.android.db.LightDao;
import com.smart.light.android.modle.Light;
import com.lansavan.hqsmartlight.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectLightActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	private LinearLayout layout_button_backward;
	/**
	 * Parsed from the "RoomID" string extra; it decides which lights initData loads.
	 */
	private Long RoomID;
	/**
	 * One map per light, in DAO order; a list index equals a grid position, so the handlers use
	 * positions and adapter ids directly as indexes here.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private GridView mGv;
	private SimpleAdapter sa;
	private LightDao dao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_light);

		// Order matters: initData sets the adapter on mGv, which initController must look up
		// first, and initListen attaches its listeners to that same grid.
		initController();
		initData();
		initListen();
	}

	private void initController() {
		mGv = (GridView) findViewById(R.id.gvLight);
		layout_button_backward = (LinearLayout) findViewById(R.id.Layout_button_backward);
		layout_button_backward.setOnClickListener(this);

	}

	private void initData() {
		// 得到上页面传过来的RoomID
		RoomID = Long.valueOf(this.getIntent().getStringExtra("RoomID"));

		// 动态数组，对应gridview的数据源
		items.clear();
		dao = new LightDao(new DbHelper(getApplicationContext()));
		List<Light> list = dao.getLightByRoom(RoomID);
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> title = new HashMap<String, Object>();
			title.put("LightMac", list.get(i).getMac());
			title.put("LightType", list.get(i).getControlType());
			// The control type picks the icon: 1 wifi, 2 RGB, 3 music, 4 CW. Any other value
			// leaves LightImg unset for that light.
			switch (list.get(i).getControlType()) {
			case 1:
				title.put("LightImg", R.drawable.wifi_light);
				break;

			case 2:
				title.put("LightImg", R.drawable.rgb_light);
				break;
			case 3:
				title.put("LightImg", R.drawable.music_light);
				break;
			case 4:
				title.put("LightImg", R.drawable.cw_light);
				break;
			}

			title.put("LightName", list.get(i).getName());
			items.add(title);
		}

		// The keys map in order onto the four views of gridview_img_item, so each cell also shows
		// its MAC and type in text views.
		sa = new SimpleAdapter(SelectLightActivity.this, items,
				R.layout.gridview_img_item, new String[] { "LightMac",
						"LightType", "LightImg", "LightName" },
				new int[] { R.id.gv_textview_id, R.id.gv_textview_type,
						R.id.gv_Img, R.id.lightName });
		mGv.setAdapter(sa);
	}

	private void initListen() {
		// Item ids 0 (rename) and 1 (delete) set here are the cases onContextItemSelected switches
		// on.
		mGv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle(getString(R.string.SelectOperation));
				menu.add(0, 0, 0, getString(R.string.UpdateLightName))
						.setActionView(v);
				menu.add(0, 1, 1, getString(R.string.DeleteLight))
						.setActionView(v);
			}
		});
		mGv.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// SimpleAdapter reports each row's position as its id, so this is also the index into
		// items.
		final int index = (int) info.id;
		switch (item.getItemId()) {
		case 0:
			final String LightMac = String.valueOf(items.get(index).get(
					"LightMac"));
			final String LightName = String.valueOf(items.get(index).get(
					"LightName"));

			LayoutInflater inflater = getLayoutInflater();
			// Reuses the room-rename dialog layout; its text field starts out holding the light's
			// current name.
			final View layout = inflater.inflate(R.layout.dialog_edit_roomname,
					(ViewGroup) findViewById(R.id.dialog));
			final TextView tv = (TextView) layout.findViewById(R.id.etname);
			tv.setText(LightName);
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.titleEditRoomName))
					.setView(layout)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									TextView tv = (TextView) layout
											.findViewById(R.id.etname);
									String LightName = tv.getText().toString();
									// Saves the new name to the database first, then swaps in a
									// fresh map that keeps the old type and image, so only the
									// label changes in the grid.
									dao.update(LightMac, LightName);
									Map<String, Object> title = new HashMap<String, Object>();
									title.put("LightMac", LightMac);
									title.put("LightType", items.get(index).get(
											"LightType"));
									title.put("LightName", LightName);
									title.put("LightImg", items.get(index).get(
											"LightImg"));
									items.set(index, title);
									sa.notifyDataSetChanged();
								}
							}).setNegativeButton("取消", null).show();
			return true;

		case 1:
			// Deletes only when the MAC is still in the database. Otherwise nothing changes and no
			// toast appears, yet the menu item is still reported as handled.
			if (dao.getLightByMac(items.get(index).get("LightMac").toString()) != null) {
				dao.deleteByMac(items.get(index).get("LightMac").toString());
				items.remove(index);
				sa.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return true;
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(android.widget.AdapterView<?> parent,
				android.view.View view, int position, long id) {
			String Mac = String.valueOf(items.get(position).get("LightMac"));
			String Type = String.valueOf(items.get(position).get("LightType"));
			Intent intent = new Intent();

			intent.putExtra("LightMac", Mac);

			// Type is the control type as text, so type 4 opens the single-control screen and
			// every other type opens the general control screen; both receive the MAC.
			if (Type.equals("4")) {
				intent.setClass(SelectLightActivity.this,
						LightSingleControlActivity.class);
			} else {
				intent.setClass(SelectLightActivity.this,
						LightControlActivity.class);
			}
			startActivity(intent);
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Layout_button_backward:
			this.finish();
			break;
		default:
			break;
		}
	}

}
