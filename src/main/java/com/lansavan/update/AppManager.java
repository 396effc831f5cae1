/*
 * Launches other installed apps or opens URLs through a stored Context. RunApp looks up MAIN
 * activities in the given package and starts the first match. RunURL sends a VIEW intent with the
 * parsed URI. Any failure in either method becomes a long toast.
 */
package com.lansavan.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class AppManager extends Activity{
	private Context _context;
	private PackageManager packageManager;
	public AppManager(Context context){
		this.packageManager = context.getPackageManager();
		this._context = context;
	}
	public String GetResource(int resource){
		return _context.getResources().getString(resource);
	}
	public void RunApp(String packageName){
		try {
			PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);  
			resolveIntent.setPackage(pi.packageName);  
			List<ResolveInfo> apps = packageManager.queryIntentActivities(resolveIntent, 0);  
			// On an empty list, next() throws NoSuchElementException, and the catch turns it into
			// the toast.
			ResolveInfo ri = apps.iterator().next();  
			Intent intent = new Intent();
			if (ri != null ) {  
				String packages = ri.activityInfo.packageName;  
				String className = ri.activityInfo.name;  
				intent.setClassName(packages, className);                            
			}  
			_context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(_context, "此程序不存在", Toast.LENGTH_LONG).show(); 
		}
	}
	public void RunURL(String url){
		try {
			String Content_url = url;
			Intent i =new Intent();
			i.setAction("android.intent.action.VIEW");   
			Uri content_url = Uri.parse(Content_url);   
			i.setData(content_url);  
			_context.startActivity(i);
		} catch (Exception e) {
			Toast.makeText(_context, "此URL不正确", Toast.LENGTH_LONG).show(); 
		}
	}
}
