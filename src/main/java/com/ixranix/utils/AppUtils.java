package com.ixranix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Checks on the platform version and on the app's installation.
 */
public class AppUtils
{
	public static boolean isSdkAtLeast(int version)
	{
		return Build.VERSION.SDK_INT >= version;
	}

	/**
	 * Both bounds are included.
	 */
	public static boolean isSdkInRange(int from, int to)
	{
		return Build.VERSION.SDK_INT >= from && Build.VERSION.SDK_INT <= to;
	}

	/**
	 * True when the app was never updated, that is its first install time equals its last update
	 * time.
	 */
	public static boolean isFreshInstall(Context context)
	{
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			Crashlytics.log(Log.DEBUG, "AppUtils", "isFreshInstall: " + info.firstInstallTime + " " + info.lastUpdateTime);
			return info.firstInstallTime == info.lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e)
		{
			Crashlytics.logException(e);
			return false;
		}
	}
}
