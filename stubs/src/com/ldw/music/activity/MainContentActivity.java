// Stand-in for the music player's com.ldw.music.activity.MainContentActivity (outside code, served
// by no registry): lists the audio files of the music folder and plays the one tapped.
package com.ldw.music.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lansavan.hqsmartlight.MApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainContentActivity extends Activity {
	private static final String[] AUDIO = { ".mp3", ".wav", ".ogg", ".m4a", ".aac", ".flac", ".amr", ".mid" };
	private final List<String> mNames = new ArrayList<String>();
	private File mFolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The folder MApplication makes: <external storage>/mymusic, or /mymusic without storage.
		String root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory().getPath() : "";
		mFolder = new File(root + "/mymusic");
		File[] files = mFolder.listFiles();
		if (files != null) {
			for (File file : files) {
				for (String extension : AUDIO) {
					if (file.isFile() && file.getName().toLowerCase().endsWith(extension)) {
						mNames.add(file.getName());
					}
				}
			}
		}
		Collections.sort(mNames);

		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					MApplication.mServiceManager.play(new File(mFolder, mNames.get(position)).getPath());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		setContentView(list);
	}
}
