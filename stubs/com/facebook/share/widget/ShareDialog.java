// Stand-in for Facebook's ShareDialog; a stand-in that, without Facebook's server, hands the link to an ACTION_SEND chooser.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog
{
	public static void show(Activity activity, ShareLinkContent shareContent)
	{
		Intent send = new Intent(Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, String.valueOf(shareContent.getContentUrl()));
		activity.startActivity(Intent.createChooser(send, null));
	}
}
