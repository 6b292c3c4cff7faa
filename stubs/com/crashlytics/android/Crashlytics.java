// Stand-in for Crashlytics (crash reporting); a stand-in that sends every log line and exception to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit
{
	public static void log(int priority, String tag, String msg)
	{
		Log.println(priority, tag, msg);
	}

	public static void log(String msg)
	{
		Log.i("Crashlytics", msg);
	}

	public static void logException(Throwable throwable)
	{
		Log.e("Crashlytics", "logException", throwable);
	}

	public static class Builder
	{
		public Builder core(CrashlyticsCore core)
		{
			return this;
		}

		public Crashlytics build()
		{
			return new Crashlytics();
		}
	}
}
