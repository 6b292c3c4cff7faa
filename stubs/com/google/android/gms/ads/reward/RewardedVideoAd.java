// Stand-in for Google Mobile Ads' RewardedVideoAd; a stand-in whose loads fail (no ad server here) unless a test calls simulateLoaded.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd
{
	private static RewardedVideoAd lastRequested;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RewardedVideoAdListener listener;
	private boolean loading;
	private boolean loaded;

	public RewardedVideoAd(Context context)
	{
		this.context = context;
	}

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request)
	{
		Log.i("Ads", "RewardedVideoAd loadAd: no ad server: " + request);
		lastRequested = this;
		loading = true;
		handler.post(() ->
		{
			if (loading)
			{
				loading = false;

				if (listener != null)
				{
					// 3 is AdRequest.ERROR_CODE_NO_FILL
					listener.onRewardedVideoAdFailedToLoad(3);
				}
			}
		});
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	/** Opens and starts the loaded ad, then on the next turn of the main looper rewards and closes. */
	public void show()
	{
		if (!loaded)
		{
			Log.w("Ads", "RewardedVideoAd show: not loaded");
			return;
		}

		loaded = false;

		if (listener != null)
		{
			RewardedVideoAdListener shown = listener;
			shown.onRewardedVideoAdOpened();
			shown.onRewardedVideoStarted();
			handler.post(() ->
			{
				shown.onRewarded(new RewardItem()
				{
				});
				shown.onRewardedVideoAdClosed();
			});
		}
	}

	public void pause(Context context)
	{
	}

	public void resume(Context context)
	{
	}

	public void destroy(Context context)
	{
		listener = null;
		loading = false;
		loaded = false;

		if (lastRequested == this)
		{
			lastRequested = null;
		}
	}

	/**
	 * Test hook: makes the rewarded ad that context requested last loaded, as an ad server would,
	 * and calls onRewardedVideoAdLoaded. Returns false when context requested none.
	 */
	public static boolean simulateLoaded(Context context)
	{
		RewardedVideoAd ad = lastRequested;

		if (ad == null || ad.context != context)
		{
			return false;
		}

		ad.loading = false;
		ad.loaded = true;

		if (ad.listener != null)
		{
			ad.listener.onRewardedVideoAdLoaded();
		}

		return true;
	}
}
