// Stand-in for Google Mobile Ads' InterstitialAd; a stand-in whose loads fail (no ad server here) unless a test calls simulateLoaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd
{
	private static InterstitialAd lastRequested;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean loading;
	private boolean loaded;

	public InterstitialAd(Context context)
	{
		this.context = context;
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdListener(AdListener adListener)
	{
		listener = adListener;
	}

	public void loadAd(AdRequest request)
	{
		Log.i("Ads", "InterstitialAd loadAd: no ad server: " + request);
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
					listener.onAdFailedToLoad(3);
				}
			}
		});
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public boolean isLoading()
	{
		return loading;
	}

	/** Opens the loaded ad, then closes it on the next turn of the main looper. */
	public void show()
	{
		if (!loaded)
		{
			Log.w("Ads", "InterstitialAd show: not loaded");
			return;
		}

		loaded = false;

		if (listener != null)
		{
			AdListener shown = listener;
			shown.onAdOpened();
			handler.post(shown::onAdClosed);
		}
	}

	/**
	 * Test hook: makes the interstitial that context requested last loaded, as an ad server would,
	 * and calls onAdLoaded. Returns false when context requested none.
	 */
	public static boolean simulateLoaded(Context context)
	{
		InterstitialAd ad = lastRequested;

		if (ad == null || ad.context != context)
		{
			return false;
		}

		ad.loading = false;
		ad.loaded = true;

		if (ad.listener != null)
		{
			ad.listener.onAdLoaded();
		}

		return true;
	}
}
