// Stand-in for the music player's com.ldw.music.service.ServiceManager (outside code, served by no
// registry): plays one file at a time on a MediaPlayer.
package com.ldw.music.service;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class ServiceManager {
	private MediaPlayer mPlayer;

	public ServiceManager(Context context) {
	}

	/**
	 * Stops what is playing and plays the file at path.
	 */
	public void play(String path) throws IOException {
		exit();
		mPlayer = new MediaPlayer();
		mPlayer.setDataSource(path);
		mPlayer.prepare();
		mPlayer.start();
	}

	/**
	 * Stops and releases the player (release stops playback, and is allowed in any state).
	 */
	public void exit() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
