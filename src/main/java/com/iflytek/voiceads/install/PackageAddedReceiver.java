/*
 * Completes matching pending installs in the shared AppInstallMonitor when a package is installed.
 * On each PACKAGE_ADDED broadcast it reloads the monitor's entries and looks at each entry in
 * state 1. If the entry's package name equals the new package, or is "noPackage", the entry moves
 * to state 2, onInstalled gets its id, and the event is logged.
 */
package com.iflytek.voiceads.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.voiceads.util.SdkLog;

class PackageAddedReceiver extends BroadcastReceiver
{
  final AppInstallMonitor monitor;

  PackageAddedReceiver(AppInstallMonitor monitor)
  {
    this.monitor = monitor;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction()))
    {
      SdkLog.debug("Ad_Android_SDK", "有应用被add" + intent.getDataString());
      this.monitor.refreshEntries();
      // refreshEntries runs first so the loop sees current entries, and each entry's state is
      // changed in place.
      for (AppInstallMonitor.PendingInstallEntry entry : this.monitor.entries)
      {
        if (entry.state == 1)
        {
          SdkLog.debug("Ad_Android_SDK", entry.packageName);
          SdkLog.debug("Ad_Android_SDK", intent.getDataString());
          // The data URI has the form "package:<name>", so the scheme-specific part is the bare
          // package name.
          if (entry.packageName.equals(intent.getData().getSchemeSpecificPart()))
          {
            entry.state = 2;
            this.monitor.onInstalled(entry.id);
          }
          else if (entry.packageName.equals("noPackage"))
          {
            // An entry marked "noPackage" is completed by whatever package is installed next.
            entry.state = 2;
            this.monitor.onInstalled(entry.id);
          }
          // This holds only when this broadcast has just set the state, since the outer check
          // required state 1.
          if (entry.state == 2)
          {
            SdkLog.debug("Ad_Android_SDK", "安装监控");
            SdkLog.logEvent(this.monitor.context, "监控：安装完成", 2);
          }
        }
      }
    }
  }
}
