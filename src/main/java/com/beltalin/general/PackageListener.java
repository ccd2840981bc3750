/*
 * Polls every 5 seconds whether an app with the given package name can be launched, and calls
 * onPackageInstalled on each tick where it can. onFinish restarts the 30-second countdown, so
 * polling goes on until the timer is cancelled.
 */
package com.beltalin.general;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.CountDownTimer;

import java.util.List;

public abstract class PackageListener extends CountDownTimer {

	private Context context;
	private String package_name;
	
	public PackageListener(Context context, String package_name) {
		super(30000, 5000);
		this.context = context;
		this.package_name = package_name;
	}

	@Override
	public void onFinish() {
		start();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if(isPackageInstalled(context, package_name))
			onPackageInstalled();
	}

	//Check if a package is installed
    public static boolean isPackageInstalled(Context context, String packagename) {
		// An app counts as installed only when it has a launch intent that resolves to at least
		// one default activity.
		PackageManager packageManager = context.getPackageManager();
		
		boolean available = false;
		
		final Intent tryIntent = packageManager.getLaunchIntentForPackage(packagename);
		if (tryIntent != null) {
			List<ResolveInfo> list = 
			packageManager.queryIntentActivities(tryIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if(list.size()>0) {
				available = true;
			}
		}
		return available;
	}
	
    //Called once the package has been detected
    public abstract void onPackageInstalled();
}
