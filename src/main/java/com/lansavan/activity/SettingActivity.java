/*
 * Builds the settings list, with a language entry and an about entry, and handles taps on them.
 * Each row is a map bound by SimpleAdapter. The click handler switches on the row position, so the
 * order of m_title and m_icon decides which action each row triggers. Choosing a language changes
 * the resource locale, stores the choice, and restarts the app from MainActivity.
 */
package com.lansavan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.smart.light.android.help.SharedPreferenceHelper;
import com.lansavan.hqsmartlight.MainActivity;
import com.lansavan.hqsmartlight.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SettingActivity extends BaseActivity {
	private ListView m_lv;
	private int m_id[] = { 1, 2, 3 };
	/**
	 * The row order here fixes the positions the click handler uses: 0 opens the language dialog
	 * and 1 opens the about screen.
	 */
	private int m_title[] = { R.string.setting_language, R.string.setting_about };
	private int m_icon[] = { R.drawable.setting_language, R.drawable.setting_about };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		m_lv = (ListView) findViewById(R.id.setting_lv);

		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// The loop length follows m_title, so exactly as many rows are built as there are titles.
		for (int i = 0; i < m_title.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemID", m_id[i]);
			map.put("ItemTitle", getString(m_title[i]));
			map.put("ItemImage", m_icon[i]);
			listItem.add(map);
		}

		SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, listItem,
				R.layout.listview_setting_item, new String[] { "ItemImage", "ItemTitle", "ItemID" }, new int[] {
						R.id.imHead, R.id.tvTitle, R.id.tvID });

		m_lv.setAdapter(mSimpleAdapter);

		m_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
					builder.setIcon(R.drawable.ic_launcher80);
					builder.setTitle(getString(R.string.setting_selectLanguage));
					final String[] languages = { "English", "中文" };
					builder.setItems(languages, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// which 0 is English and 1 is Chinese, matching the order of the
							// languages array.
							Configuration config = getResources().getConfiguration();
							switch (which) {
							case 0:
								config.locale = Locale.ENGLISH;
								// updateConfiguration applies the locale to this process's
								// resources, and the choice is stored as 0 under the "lanuage"
								// preference key.
								getResources().updateConfiguration(config,
										getResources().getDisplayMetrics());
								SharedPreferenceHelper.getInstance(getApplicationContext())
										.saveInt("lanuage", 0);

								// Finishes this screen and starts MainActivity; System.exit then
								// ends the current process, so nothing after it in this handler
								// runs.
								finish();
								Intent mIntent = new Intent(SettingActivity.this,
										MainActivity.class);
								startActivity(mIntent);
								System.exit(0);
								break;
							case 1:
								config.locale = Locale.SIMPLIFIED_CHINESE;
								getResources().updateConfiguration(config,
										getResources().getDisplayMetrics());
								// Same path as English, but this stores 1 for Chinese.
								SharedPreferenceHelper.getInstance(getApplicationContext())
										.saveInt("lanuage", 1);
								finish();
								Intent intent = new Intent(SettingActivity.this,
										MainActivity.class);
								startActivity(intent);
								System.exit(0);
								break;
							}
						}
					});
					builder.show();
					break;
				case 1:
					// Opens the about screen.
					Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
					startActivity(intent);
				default:
					break;
				}
			}
		});
	}
}
