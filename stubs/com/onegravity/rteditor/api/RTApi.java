// Stand-in for onegravity rteditor's RTApi; a stand-in with nothing to provide.
package com.onegravity.rteditor.api;

import android.content.Context;

public class RTApi
{
	public RTApi(Context context, RTProxyImpl rtProxy, RTMediaFactoryImpl rtMediaFactory)
	{
	}
}
