// Stand-in for Google Analytics; a stand-in that logs activity starts and stops to android.util.Log.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics
{
	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context)
	{
		return INSTANCE;
	}

	public void reportActivityStart(Activity activity)
	{
		Log.i("GoogleAnalytics", "reportActivityStart: " + activity.getClass().getSimpleName());
	}

	public void reportActivityStop(Activity activity)
	{
		Log.i("GoogleAnalytics", "reportActivityStop: " + activity.getClass().getSimpleName());
	}
}
