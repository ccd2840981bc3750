package com.beltalin.general;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Records the running version in the game's preferences.
 */
public class VersionControl
{

    public static void initialize(Activity activity)
    {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            activity.getSharedPreferences("game_new", 0).edit()
                    .putString("VERSION_NAME", info.versionName)
                    .putInt("VERSION_CODE", info.versionCode)
                    .commit();
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package never stops the start.
            e.printStackTrace();
        }
    }
}
