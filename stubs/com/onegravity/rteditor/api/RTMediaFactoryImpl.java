// Stand-in for onegravity rteditor's RTMediaFactoryImpl; a stand-in (the app's editor takes no media).
package com.onegravity.rteditor.api;

import android.content.Context;

public class RTMediaFactoryImpl
{
	public RTMediaFactoryImpl(Context context, boolean externalStorage)
	{
	}
}
