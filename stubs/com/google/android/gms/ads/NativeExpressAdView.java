// Stand-in for Google Mobile Ads' NativeExpressAdView; a stand-in view for layouts that never loads an ad (no ad server here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout
{
	public NativeExpressAdView(Context context)
	{
		super(context);
	}

	public NativeExpressAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void loadAd(AdRequest request)
	{
		Log.i("Ads", "NativeExpressAdView loadAd: no ad server, failed to load: " + request);
	}
}
