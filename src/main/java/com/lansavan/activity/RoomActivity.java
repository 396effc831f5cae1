/*
 * Shows the saved rooms in a grid, lets the user add a room, rename or delete one from a
 * long-press menu, and opens the light selection screen for a tapped room. The grid is backed by
 * the items list of maps, filled from the room table plus one trailing entry whose RoomID is 0
 * that acts as the add button. Each change goes through the room DAO and is copied into items
 * before the adapter is notified, so the grid follows the table without a reload.
 */
package com.lansavan.activity;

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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.light.android.db.DbHelper;
import com.smart.light.android.db.LightDao;
import com.smart.light.android.db.RoomDao;
import com.smart.light.android.modle.Light;
import com.smart.light.android.modle.Room;
import com.lansavan.hqsmartlight.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomActivity extends BaseActivity implements
		AdapterView.OnItemLongClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room);
		initController();
		initData();
		initListen();
	}

	/**
	 * 首先从集合中取出值，如果取出的值经判断是添加项，那么弹出添加对话框，<br>
	 * 如果是其他项，那么跳转到该房间的选灯页面
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 从集合中获取出值
			String temp = String.valueOf(items.get(position).get("RoomID"));
			// 如果获取到的值为添加
			if (temp.equals("0")) {
				// The dialog view is kept in a field so the OK handler can read the typed name
				// from it when the button is pressed.
				viewAddRoom = layoutInflater.inflate(
						R.layout.layout_add_room, null);

				new AlertDialog.Builder(RoomActivity.this)
						.setTitle(getString(R.string.addRoom))
						.setView(viewAddRoom)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Room rm = new Room();
										EditText EditRoomName = (EditText) viewAddRoom
												.findViewById(R.id.addRoomName);
										String RoomName = EditRoomName.getText()
												.toString();
										rm.setName(RoomName);
										// The value returned by the DAO insert is stored as
										// RoomID, so a tap on the new cell passes that value to
										// the light selection screen.
										Map<String, Object> title = new HashMap<String, Object>();
										title.put("RoomID",
												dao.insert(rm));
										title.put("RoomName", RoomName);
										// Inserting at the front keeps the add entry last, which
										// the context menu relies on when it hides its options for
										// the final position.
										items.add(0, title);
										sa.notifyDataSetChanged();
										Toast.makeText(
												RoomActivity.this,
												getString(R.string.success),
												Toast.LENGTH_SHORT).show();
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			} else {
				// The room id goes out as a String, because temp is built with String.valueOf
				// whether the map holds a number or text.
				Intent intent = new Intent();
				intent.putExtra("RoomID", temp);
				intent.setClass(RoomActivity.this, SelectLightActivity.class);
				startActivity(intent);
			}

		}
	};
	private RoomDao dao;
	private GridView mGv;
	private LayoutInflater layoutInflater;
	/**
	 * Grid rows, each holding RoomID and RoomName; the last row is always the add entry, so the
	 * list is never empty even with no rooms saved.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private SimpleAdapter sa;
	private View viewAddRoom;
	private LightDao light_dao;

	/**
	 * Must run before initData, which sets the adapter on mGv and would fail on a null grid.
	 */
	private void initController() {
		this.mGv = (GridView) this.findViewById(R.id.gvRoom);
		layoutInflater = LayoutInflater.from(this);
		light_dao = new LightDao(new DbHelper(getApplicationContext()));
	}
    /**
     * 加载数据
     */
	private void initData() {
		// Clearing first stops the add entry and the rooms from being listed twice if this method
		// runs again.
		items.clear();
		dao = new RoomDao(new DbHelper(
				getApplicationContext()));
		List<Room> list = dao.getAllRoom();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> title = new HashMap<String, Object>();
			title.put("RoomID",
					list.get(i).getId());
			title.put("RoomName",
					list.get(i).getName());
			items.add(title);
		}
		// Sentinel row: String.valueOf(0) gives "0", which the click listener treats as the add
		// action instead of a room id.
		Map<String, Object> title = new HashMap<String, Object>();
		title.put("RoomID", 0);
		title.put("RoomName", getString(R.string.addMore));
		items.add(title);
		sa = new SimpleAdapter(this, items, R.layout.gridview_text_item,
				new String[] { "RoomID", "RoomName" }, new int[] {R.id.gv_textview_id,
                R.id.gv_textview_name});
		mGv.setAdapter(sa);
	}
	/**
	 * 初始化监听器
	 */
	private void initListen() {
		// The menu is built per press from the pressed position. For example, with two rooms items
		// holds three rows, so only positions 0 and 1 get the rename and delete options.
		mGv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle(getString(R.string.SelectOperation));
				int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
				if ((position + 1) != items.size()) { // 最后一条为添加，所以不弹出菜单
					menu.add(0, 0, 0, getString(R.string.UpdateRoomName))
							.setActionView(v);
					menu.add(0, 1, 1, getString(R.string.DeleteRoom))
							.setActionView(v);
				}
			}
		});
		// Plain taps go to the listener field, which either adds a room or opens its lights.
		mGv.setOnItemClickListener(onItemClickListener);  
	}

	// 上下文菜单项单击事件
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The menu id is used as the list index; SimpleAdapter returns the position as the item
		// id, so both are the same.
		final int index = (int) menuInfo.id;
		switch (item.getItemId()) {
		case 0:
			// RoomID is read once and captured as final so the OK handler can both update the
			// table and rebuild the row with the same id.
			final String RoomID = String.valueOf(items.get(index).get("RoomID"));
			String readRoomName = String.valueOf(items.get(index).get(
					"RoomName"));
			final View layout = layoutInflater.inflate(
					R.layout.dialog_edit_roomname,
					(ViewGroup) findViewById(R.id.dialog));
			TextView edittext = (TextView) layout.findViewById(R.id.etname);
			edittext.setText(readRoomName);
			new AlertDialog.Builder(RoomActivity.this)
					.setTitle(getString(
							R.string.titleEditRoomName)).setView(layout)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									TextView et = (TextView) layout
											.findViewById(R.id.etname);
									String roomName = et.getText().toString();
									dao.update(RoomID, roomName);
									Map<String, Object> title = new HashMap<String, Object>();
									// The id goes back as a String; later reads still work because
									// every reader passes it through String.valueOf.
									title.put("RoomID", RoomID);
									title.put("RoomName", roomName);
									items.set(index, title);
									sa.notifyDataSetChanged();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			return true;
		case 1:
			String ID = String.valueOf(items.get(index).get("RoomID"));
			List<Light> list = light_dao.getLightByRoom(Long.valueOf(ID));
			// A room is deleted only when no light belongs to it; otherwise only the tip toast
			// appears and both the list and the table are left as they were.
			if (list==null||list.size()==0) {
				items.remove(index);
				sa.notifyDataSetChanged();
				dao.delete(ID);
				Toast.makeText(getApplicationContext(), getString(R.string.deleteSuccess),
						Toast.LENGTH_SHORT).show();
				return true;
			}
			Toast.makeText(getApplicationContext(), getString(R.string.DeleteRoomTips),
					Toast.LENGTH_SHORT).show();
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int index,
			long id) {
		// Returning false leaves the long press unconsumed, so the context menu above can still
		// open.
		return false;
	}

}
