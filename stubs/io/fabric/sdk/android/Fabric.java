// Stand-in for Fabric (Crashlytics' SDK host); a stand-in that only logs its kits to android.util.Log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric
{
	public static Fabric with(Context context, Kit... kits)
	{
		Log.i("Fabric", "with " + kits.length + " kit(s)");
		return new Fabric();
	}
}
