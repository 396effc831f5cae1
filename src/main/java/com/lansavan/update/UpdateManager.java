/*
 * Fetches a remote JSON version file on a background thread and, when the server's versionCode is
 * newer, leads the user through a notice dialog, a download dialog with progress, and the system
 * installer. Worker threads never touch views: they store versionName, apkUrl and apkFile, then
 * post a message code, and mHandler runs the matching dialog or toast step on the main thread. The
 * steps run in this order: checkUpdate, FOUND_NEWER, the Download button, downloadApk, then
 * DOWNLOAD_FINISH and installApk. mProgress and mDownloadDialog are set only once
 * showDownloadDialog has run.
 */
package com.lansavan.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lansavan.hqsmartlight.R;
import com.smart.light.android.utils.StringCommon;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the version file named by R.string.url_server ({"versionCode","versionName","url"}) and,
 * when its versionCode is newer than the installed one, offers the apk for download and install.
 * Network work runs on its own threads; dialogs and toasts are shown through mHandler on the main
 * looper.
 */
public class UpdateManager {
	/**
	 * Message codes posted by the worker threads; each one maps to one branch of mHandler.
	 */
	private static final int FOUND_NEWER = 1;
	private static final int GET_SERVICE_FAIL = 2;
	private static final int DOWNLOAD = 3;
	private static final int DOWNLOAD_FINISH = 4;
	private static final int DOWNLOAD_FAIL = 5;

	private Context mContext;
	private String versionName;
	private String apkUrl;
	private File apkFile;
	private ProgressBar mProgress;
	private AlertDialog mDownloadDialog;
	// Set by the Cancel button; the download loop stops at its next read.
	private volatile boolean cancelUpdate = false;

	/**
	 * Bound to the main looper, so messages posted from worker threads are handled on the UI
	 * thread, where dialogs and toasts may be built.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FOUND_NEWER:
				showNoticeDialog();
				break;
			case GET_SERVICE_FAIL:
				Toast.makeText(mContext, R.string.GetServiceFail, Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD:
				// arg1 carries the percentage computed in downloadApk.
				mProgress.setProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAIL:
				mDownloadDialog.dismiss();
				Toast.makeText(mContext, R.string.DownLoadVersionFail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Shows nothing when the server's versionCode is the same as or older than the installed one.
	 */
	public void checkUpdate() {
		final String url = mContext.getString(R.string.url_server);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(readUrl(url));
					int versionCode = mContext.getPackageManager()
							.getPackageInfo(mContext.getPackageName(), 0).versionCode;
					// The test is strictly greater: a server code of 5 against an installed 4
					// offers the update, while 4 against 4 shows nothing. A missing key, bad JSON
					// or a network error lands in the catch and shows the failure toast.
					if (json.getInt("versionCode") > versionCode) {
						versionName = json.getString("versionName");
						apkUrl = json.getString("url");
						mHandler.sendEmptyMessage(FOUND_NEWER);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(GET_SERVICE_FAIL);
				}
			}
		}).start();
	}

	/**
	 * The connect time-out is 5 s. The whole body is read into memory before it is decoded, so a
	 * multibyte UTF-8 character split across two 1024-byte reads is still decoded whole.
	 */
	private String readUrl(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int numread;
		while ((numread = is.read(buf)) != -1) {
			out.write(buf, 0, numread);
		}
		is.close();
		return out.toString("UTF-8");
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle(StringCommon.versionUpdate)
				.setMessage(versionName)
				.setPositiveButton(StringCommon.download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				})
				.setNegativeButton(StringCommon.laterOn, null)
				.show();
	}

	private void showDownloadDialog() {
		// Without mounted external storage there is nowhere to save the apk, so only a toast is
		// shown and no download starts.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(mContext, StringCommon.noSdCart, Toast.LENGTH_SHORT).show();
			return;
		}
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.pb_update_progress);
		// Not cancelable by back or outside touch: only the Cancel button stops the download.
		mDownloadDialog = new AlertDialog.Builder(mContext)
				.setTitle(StringCommon.versionUpdateing)
				.setView(v)
				.setCancelable(false)
				.setNegativeButton(StringCommon.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate = true;
					}
				})
				.show();
		downloadApk();
	}

	/**
	 * Saves the apk under the last path segment of its url in external storage.
	 */
	private void downloadApk() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					conn.setConnectTimeout(5000);
					InputStream is = conn.getInputStream();
					int length = conn.getContentLength();
					apkFile = new File(Environment.getExternalStorageDirectory(),
							apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[1024];
					long count = 0;
					int numread;
					// cancelUpdate is checked before each read, so Cancel stops the loop at most
					// one 1024-byte chunk later.
					while (!cancelUpdate && (numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						if (length > 0) {
							// count is a long, so count * 100 cannot overflow; for example, 512000
							// bytes of 2048000 gives 25. When length is zero or less (size
							// unknown), no progress is sent.
							mHandler.obtainMessage(DOWNLOAD, (int) (count * 100 / length), 0).sendToTarget();
						}
					}
					fos.close();
					is.close();
					// A cancelled download posts nothing, so the installer never starts; the
					// Cancel button has already closed the dialog.
					if (!cancelUpdate) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				}
			}
		}).start();
	}

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Needed because mContext may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
