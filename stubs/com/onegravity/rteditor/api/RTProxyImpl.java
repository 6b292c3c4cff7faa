// Stand-in for onegravity rteditor's RTProxyImpl; a stand-in with nothing to proxy.
package com.onegravity.rteditor.api;

import android.app.Activity;

public class RTProxyImpl
{
	public RTProxyImpl(Activity activity)
	{
	}
}
