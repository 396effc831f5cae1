package com.lansavan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.light.android.db.DbHelper;
import com.smart.light.android.db.LightDao;
import com.smart.light.android.db.WifiInfoDao;
import com.smart.light.android.help.CmdSendHelper;
import com.smart.light.android.help.MProgressDialog;
import com.smart.light.android.modle.Cmd;
import com.smart.light.android.modle.Light;
import com.smart.light.android.modle.Wifi;
import com.lansavan.hqsmartlight.MApplication;
import com.lansavan.hqsmartlight.R;

/**
 * Third tab: tells the main light which Wi-Fi to join (the phone's current SSID and the password
 * typed here), then leads to the search. Without a stored main light, Confirm goes straight to the
 * search, since the main light must be found first.
 */
public class ConfigNetworkActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvApSSid;
	private EditText edtApPassword;
	private CheckBox cboPassword;
	private WifiInfoDao wifiDao;
	private LightDao lightDao;
	private ReciverBroadcast broadcast;
	/**
	 * Set while a 0xd1 reply is awaited, so a stray reply does not open the search.
	 */
	private boolean waitingReply = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_network);
		DbHelper dbHelper = new DbHelper(this);
		wifiDao = new WifiInfoDao(dbHelper);
		lightDao = new LightDao(dbHelper);
		tvApSSid = (TextView) findViewById(R.id.tvApSSid);
		edtApPassword = (EditText) findViewById(R.id.edtApPassword);
		cboPassword = (CheckBox) findViewById(R.id.cboPassword);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		findViewById(R.id.btnSkip).setOnClickListener(this);

		broadcast = new ReciverBroadcast();
		// The light's answer to 0xd1 comes back as the broadcast action "d1".
		IntentFilter intentFilter = new IntentFilter(Integer.toHexString(Cmd.SET_AP_PW));
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(broadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcast, intentFilter);
		}
	}

	/**
	 * The Wi-Fi may have changed while the tab was hidden, so the SSID and its stored password are
	 * read each time the tab is shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String ssid = getCurrentSsid();
		tvApSSid.setText(ssid);
		String password = wifiDao.GetPasswordBySsid(ssid);
		edtApPassword.setText(password);
		cboPassword.setChecked(!TextUtils.isEmpty(password));
	}

	/**
	 * The SSID without the quotes WifiManager puts around it; "" when there is none.
	 */
	private String getCurrentSsid() {
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String ssid = wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getSSID();
		if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
			return "";
		}
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm:
			confirm();
			break;
		case R.id.btnSkip:
			openSearch();
			break;
		default:
			break;
		}
	}

	private void confirm() {
		String ssid = tvApSSid.getText().toString();
		String password = edtApPassword.getText().toString();
		if (cboPassword.isChecked()) {
			wifiDao.insert(new Wifi(ssid, password));
		} else {
			wifiDao.delete(new Wifi(ssid, password));
		}
		Light mainLight = lightDao.getMainLight();
		if (mainLight == null) {
			openSearch();
			return;
		}
		// setWifiPw sends to the host MAC, which is the stored main light.
		MApplication.getInstance().setHostMac(mainLight.getMac());
		waitingReply = true;
		MProgressDialog.showProgressDialog(this, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				waitingReply = false;
			}
		});
		CmdSendHelper.setWifiPw(this, ssid, password);
	}

	private void openSearch() {
		startActivity(new Intent(this, SearchLightActivity.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcast);
	}

	class ReciverBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!waitingReply) {
				return;
			}
			waitingReply = false;
			MProgressDialog.dissProgressDialog();
			Toast.makeText(ConfigNetworkActivity.this, getString(R.string.configNetwork_OperationCompleted),
					Toast.LENGTH_SHORT).show();
			openSearch();
		}
	}
}
