/*
 * Runs the app's main screen: a container of four tabs, switched by a bottom row of radio buttons.
 * onCreate first applies any saved language to the resources and copies localized texts into
 * StringCommon's static fields. It then inflates the layout, listens to the four buttons, builds
 * the tabs, holds a Wi-Fi multicast lock and starts an update check. onCheckedChanged swaps button
 * icons and selects a tab by tag, so the tag strings in setupIntent and onCheckedChanged must stay
 * identical. The lock taken in onCreate is released in onDestroy.
 */
package com.lansavan.hqsmartlight;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.smart.light.android.help.SharedPreferenceHelper;
import com.smart.light.android.utils.StringCommon;
import com.lansavan.activity.ConfigNetworkActivity;
import com.lansavan.activity.HomeActivity;
import com.lansavan.activity.RoomActivity;
import com.lansavan.activity.SettingActivity;
import com.lansavan.update.AppManager;
import com.lansavan.update.UpdateManager;

import java.util.Locale;

public class MainActivity extends TabActivity implements OnCheckedChangeListener
{

	private TabHost mTabHost;
	RadioButton radio_home;
	RadioButton radio_room;
	RadioButton radio_search;
	RadioButton radio_setting;
	private Intent mHomeIntent;
	private Intent mRoomIntent;
	private Intent mConfigNetworkIntent;
	private Intent mSettingIntent;
	private String localVersion;
	private AppManager apManager ;
	private WifiManager.MulticastLock multicastLock;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SharedPreferenceHelper spf=SharedPreferenceHelper.getInstance(getApplicationContext());
		// The saved "lanuage" int is -1 when nothing is stored, which keeps the system locale. 0
		// picks English and 1 picks simplified Chinese. Any other value leaves config.locale as it
		// was, but updateConfiguration still runs.
		MApplication.getInstance().lanuage=spf.getInt("lanuage",-1);
		if (MApplication.getInstance().lanuage!=-1)
		{
			  Resources resources = getResources();//获得res资源对象
		      Configuration config = resources.getConfiguration();//获得设置对象
		      if (MApplication.getInstance().lanuage==0)
			  {
				config.locale = Locale.ENGLISH;
				
			  }
		      else if(MApplication.getInstance().lanuage==1)
		      {
		    	   config.locale = Locale.SIMPLIFIED_CHINESE;
		    	 
		      }
		      // From here on, getString calls on these resources return the chosen language.
		      resources.updateConfiguration(config, resources.getDisplayMetrics());
		}
		// These copies are taken only after the locale change, so they hold the chosen language.
		// They are also filled before CheckVersion runs at the end of onCreate.
		StringCommon.versionUpdate=getString(R.string.VersionUpdate);
		StringCommon.download =getString(R.string.Download);
		StringCommon.laterOn = getString(R.string.LaterOn);
		StringCommon.versionUpdateing = getString(R.string.VersionUpdateing);
		StringCommon.cancel = getString(R.string.Cancel);
		StringCommon.prompt = getString(R.string.Prompt);
		StringCommon.noSdCart = getString(R.string.noSdCart);
		StringCommon.confirm = getString(R.string.UpdateConfirm);
		
		// It must come before setContentView, or the request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去title
		setContentView(R.layout.activity_main);
		// Each intent names the activity shown inside one tab; all four must exist before
		// setupIntent passes them to buildTabSpec.
		mHomeIntent = new Intent(this,HomeActivity.class);
		mRoomIntent = new Intent(this,RoomActivity.class);
		mConfigNetworkIntent = new Intent(this,ConfigNetworkActivity.class);
		mSettingIntent = new Intent(this,SettingActivity.class);
		radio_home=(RadioButton) this.findViewById(R.id.radio_home);
		// Each of the four buttons reports to onCheckedChanged on this activity.
		radio_home.setOnCheckedChangeListener(this);
		radio_room=(RadioButton) this.findViewById(R.id.radio_room);
		radio_search=(RadioButton) this.findViewById(R.id.radio_search);
		radio_setting=(RadioButton) this.findViewById(R.id.radio_setting);
		radio_room.setOnCheckedChangeListener(this);
		radio_search.setOnCheckedChangeListener(this);
		radio_setting.setOnCheckedChangeListener(this);
		
		// The starting icons match the home case of onCheckedChanged: home gets its "_d" drawable
		// and the others "_n". This fits home_TAB, which is added first by setupIntent and so is
		// the tab TabHost shows at start.
		Drawable drawableTopHome1 =getResources().getDrawable(R.drawable.home_bottom_d);
		radio_home.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopHome1, null, null);
		Drawable drawableTopRoom1 =getResources().getDrawable(R.drawable.room_bottom_n);
		radio_room.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopRoom1, null, null);
		Drawable drawableTopSearch1 =getResources().getDrawable(R.drawable.search_bottom_n);
		radio_search.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopSearch1, null, null);
		Drawable drawableTopSetting1 =getResources().getDrawable(R.drawable.setting_bottom_n);
		radio_setting.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopSetting1, null, null);
        
		setupIntent();
		// A multicast lock lets the Wi-Fi interface pass multicast packets to the app. It is held
		// for the whole life of this activity.
		WifiManager wifi = (WifiManager) getSystemService(android.content.Context.WIFI_SERVICE);
		multicastLock = wifi.createMulticastLock("test wifi");
		multicastLock.acquire();
		this.apManager = new AppManager(this);
		// An InterruptedException is only printed, so onCreate still completes.
		try {
			CheckVersion();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds a fresh UpdateManager bound to this activity and starts its update check.
	 */
	private void CheckVersion() throws InterruptedException{
		UpdateManager um = new UpdateManager(this);
		um.checkUpdate();		
	}
	@Override
	protected void onDestroy() {
		// Releases the one acquire made in onCreate.
		multicastLock.release();
		super.onDestroy();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Checking one button unchecks another, which also fires this listener. Ignoring the false
		// calls means each switch acts only once, for the newly checked button.
		if(isChecked)
		{
			// Each case gives the chosen button its "_d" icon and the other three their "_n"
			// icons, then shows the tab with the matching tag. For example, tapping radio_room
			// sets room_bottom_d on the room button and shows room_TAB, which hosts RoomActivity.
			switch (buttonView.getId())
			{
				case R.id.radio_home:
					Drawable drawableTopHome =getResources().getDrawable(R.drawable.home_bottom_d);
					radio_home.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopHome, null, null);
					Drawable drawableTopRoom =getResources().getDrawable(R.drawable.room_bottom_n);
					radio_room.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopRoom, null, null);
					Drawable drawableTopSearch =getResources().getDrawable(R.drawable.search_bottom_n);
					radio_search.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopSearch, null, null);
					Drawable drawableTopSetting =getResources().getDrawable(R.drawable.setting_bottom_n);
					radio_setting.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopSetting, null, null);
					mTabHost.setCurrentTabByTag("home_TAB");
					break;				
				case R.id.radio_room:
					Drawable drawableTopHome2 =getResources().getDrawable(R.drawable.home_bottom_n);
					radio_home.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopHome2, null, null);
					Drawable drawableTopRoom2 =getResources().getDrawable(R.drawable.room_bottom_d);
					radio_room.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopRoom2, null, null);
					Drawable drawableTopSearch2 =getResources().getDrawable(R.drawable.search_bottom_n);
					radio_search.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopSearch2, null, null);
					Drawable drawableTopSetting2 =getResources().getDrawable(R.drawable.setting_bottom_n);
					radio_setting.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopSetting2, null, null);
					mTabHost.setCurrentTabByTag("room_TAB");
					break;				
				// search_TAB hosts ConfigNetworkActivity, as set up in setupIntent.
				case R.id.radio_search:
					Drawable drawableTopHome3 =getResources().getDrawable(R.drawable.home_bottom_n);
					radio_home.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopHome3, null, null);
					Drawable drawableTopRoom3 =getResources().getDrawable(R.drawable.room_bottom_n);
					radio_room.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopRoom3, null, null);
					Drawable drawableTopSearch3 =getResources().getDrawable(R.drawable.search_bottom_d);
					radio_search.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopSearch3, null, null);
					Drawable drawableTopSetting3 =getResources().getDrawable(R.drawable.setting_bottom_n);
					radio_setting.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopSetting3, null, null);
					mTabHost.setCurrentTabByTag("search_TAB");
					break;	
				case R.id.radio_setting:
					Drawable drawableTopHome4 =getResources().getDrawable(R.drawable.home_bottom_n);
					radio_home.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopHome4, null, null);
					Drawable drawableTopRoom4 =getResources().getDrawable(R.drawable.room_bottom_n);
					radio_room.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopRoom4, null, null);
					Drawable drawableTopSearch4 =getResources().getDrawable(R.drawable.search_bottom_n);
					radio_search.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopSearch4, null, null);
					Drawable drawableTopSetting4 =getResources().getDrawable(R.drawable.setting_bottom_d);
					radio_setting.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopSetting4, null, null);
					mTabHost.setCurrentTabByTag("setting_TAB");
					break;
				default:
					break;	
			}
		}
	}
	/**
	 * Tabs get indices 0 to 3 in the order they are added. The tags here are the ones
	 * onCheckedChanged passes to setCurrentTabByTag.
	 */
	private void setupIntent()
	{
		this.mTabHost= getTabHost();
		
		mTabHost.addTab(buildTabSpec("home_TAB",R.string.main_home,R.drawable.home_bottom_d,mHomeIntent));
		mTabHost.addTab(buildTabSpec("room_TAB",R.string.main_room,R.drawable.room_bottom_n,mRoomIntent));
		mTabHost.addTab(buildTabSpec("search_TAB",R.string.main_search,R.drawable.search_bottom_n,mConfigNetworkIntent));
		mTabHost.addTab(buildTabSpec("setting_TAB",R.string.main_setting,R.drawable.setting_bottom_n,mSettingIntent));
	}
 
	/**
	 * Each spec pairs a tag with label text, an icon drawable and an intent. TabHost starts that
	 * intent's activity as the tab's content.
	 */
	private TabSpec buildTabSpec(String tag,int resLabel,int resIcon,final Intent content)
	{
		return  this.mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel),getResources().getDrawable(resIcon))
				.setContent(content);
	}
 
  /**
   * Reads the installed versionName of this app's own package; flag 0 asks for no extra package
   * data. A failed lookup surfaces as the declared Exception.
   */
  private String getVersionName() throws Exception
	{
		//getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
		return packInfo.versionName;
	}
}
