// Stand-in for the MobFox Banner; a stand-in that only logs the location setting.
package com.mobfox.sdk.bannerads;

import android.util.Log;

public class Banner
{
	public static void setGetLocation(boolean getLocation)
	{
		Log.i("MobFox", "setGetLocation: " + getLocation);
	}
}
