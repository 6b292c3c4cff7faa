// Stand-in for Answers (Fabric event analytics); a stand-in that writes each event with its attributes to android.util.Log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers
{
	private static final Answers INSTANCE = new Answers();

	public static Answers getInstance()
	{
		return INSTANCE;
	}

	public void logCustom(CustomEvent event)
	{
		Log.i("Answers", "logCustom: " + event);
	}

	public void logPurchase(PurchaseEvent event)
	{
		Log.i("Answers", "logPurchase: " + event);
	}
}
