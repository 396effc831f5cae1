// Stand-in for the iFlytek ad SDK's com.iflytek.voiceads.install.AppInstallMonitor (outside code,
// served by no registry; ads are not rebuilt): just the members PackageAddedReceiver uses.
package com.iflytek.voiceads.install;

import android.content.Context;

import com.iflytek.voiceads.util.SdkLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pending installs in memory: state 1 pending, 2 installed.
 */
public class AppInstallMonitor {
	public final Context context;
	public final List<PendingInstallEntry> entries = new ArrayList<PendingInstallEntry>();

	public static class PendingInstallEntry {
		public int id;
		public String packageName;
		public int state;
	}

	public AppInstallMonitor(Context context) {
		this.context = context;
	}

	/**
	 * The entries live in memory only, so there is nothing to reload.
	 */
	public void refreshEntries() {
	}

	public void onInstalled(int id) {
		SdkLog.debug("Ad_Android_SDK", "installed " + id);
	}
}
