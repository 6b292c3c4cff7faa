// Stand-in for Google Mobile Ads' MobileAds entry point; a stand-in (no ad server here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds
{
	public static void initialize(Context context, String applicationCode)
	{
		Log.i("Ads", "MobileAds initialize: no ad server here");
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context)
	{
		return new RewardedVideoAd(context);
	}
}
