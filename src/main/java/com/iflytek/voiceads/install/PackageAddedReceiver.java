package com.iflytek.voiceads.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.voiceads.util.SdkLog;

/**
 * Moves pending entries (state 1) to installed (state 2) when a package is added.
 */
class PackageAddedReceiver extends BroadcastReceiver
{
  final AppInstallMonitor monitor;

  PackageAddedReceiver(AppInstallMonitor paramAppInstallMonitor)
  {
    this.monitor = paramAppInstallMonitor;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if ("android.intent.action.PACKAGE_ADDED".equals(paramIntent.getAction()))
    {
      SdkLog.debug("Ad_Android_SDK", "有应用被add" + paramIntent.getDataString());
      this.monitor.refreshEntries();
      for (AppInstallMonitor.PendingInstallEntry localPendingInstallEntry : this.monitor.entries)
      {
        if (localPendingInstallEntry.state == 1)
        {
          SdkLog.debug("Ad_Android_SDK", localPendingInstallEntry.packageName);
          SdkLog.debug("Ad_Android_SDK", paramIntent.getDataString());
          if (localPendingInstallEntry.packageName.equals(paramIntent.getData().getSchemeSpecificPart()))
          {
            localPendingInstallEntry.state = 2;
            this.monitor.onInstalled(localPendingInstallEntry.id);
          }
          else if (localPendingInstallEntry.packageName.equals("noPackage"))
          {
            // A "noPackage" entry completes on any added package.
            localPendingInstallEntry.state = 2;
            this.monitor.onInstalled(localPendingInstallEntry.id);
          }
          if (localPendingInstallEntry.state == 2)
          {
            SdkLog.debug("Ad_Android_SDK", "安装监控");
            SdkLog.logEvent(this.monitor.context, "监控：安装完成", 2);
          }
        }
      }
    }
  }
}
