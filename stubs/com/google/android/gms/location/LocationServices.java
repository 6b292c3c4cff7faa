// Stand-in for Google Play services' LocationServices; a stand-in whose last location is the LocationManager's newest last known one.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;

public class LocationServices
{
	public static final Api API = new Api();

	/** The newest last known location of the enabled providers, or null. */
	public static final FusedLocationProviderApi FusedLocationApi = client ->
	{
		LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		Location last = null;

		for (String provider : manager.getProviders(true))
		{
			Location location = manager.getLastKnownLocation(provider);

			if (location != null && (last == null || location.getTime() > last.getTime()))
			{
				last = location;
			}
		}

		return last;
	};
}
