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
          // This is a substring match on the intent data, so a name contained in the added package
          // name also matches.
          if (paramIntent.getDataString().contains(localPendingInstallEntry.packageName))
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
          // Logged for every state-1 entry, whether it matched or not.
          SdkLog.debug("Ad_Android_SDK", "安装监控");
          SdkLog.logEvent(this.monitor.context, "监控：安装完成", 2);
        }
      }
    }
  }
}
