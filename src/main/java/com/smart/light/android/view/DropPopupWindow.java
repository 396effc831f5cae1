package com.smart.light.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.smart.light.android.db.DbHelper;
import com.smart.light.android.db.LightDao;
import com.smart.light.android.modle.Light;
import com.lansavan.hqsmartlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker for an empty home slot, started for a result with the slot number in the "postion" extra
 * (a string). It lists the lights not yet on the home menu by name; the one picked is put in that
 * slot and RESULT_OK is returned. Back returns RESULT_CANCELED and changes nothing.
 */
public class DropPopupWindow extends Activity {
	private LightDao dao;
	private List<Light> lights;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drop_popup_dialog);
		final int postion = Integer.parseInt(getIntent().getStringExtra("postion"));
		dao = new LightDao(new DbHelper(this));
		lights = dao.getNoHomeLight();
		List<String> names = new ArrayList<String>();
		for (Light light : lights) {
			names.add(light.getName());
		}
		ListView lv = (ListView) findViewById(R.id.id_dialog_lv);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Light light = lights.get(position);
				light.setIsShowHome(1);
				light.setIsShowHomeOrder(postion);
				dao.update(light);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
