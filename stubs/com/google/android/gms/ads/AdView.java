// Stand-in for Google Mobile Ads' banner AdView; a stand-in view for layouts that never loads an ad (no ad server here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
	public AdView(Context context)
	{
		super(context);
	}

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void loadAd(AdRequest request)
	{
		Log.i("Ads", "AdView loadAd: no ad server, failed to load: " + request);
	}

	public void pause()
	{
		Log.i("Ads", "AdView pause");
	}

	public void resume()
	{
		Log.i("Ads", "AdView resume");
	}

	public void destroy()
	{
		Log.i("Ads", "AdView destroy");
	}
}
