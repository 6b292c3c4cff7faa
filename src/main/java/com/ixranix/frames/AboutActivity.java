/*
 * Shows the about layout, fills the version text from the installed package's versionName through
 * the about_version format string, then calls the base class's start.
 */
package com.ixranix.frames;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.ixranix.base.BaseActivity;
import com.ixranix.photoshoot.fun2.R;

/**
 * The about screen: app name, version and company.
 */
public class AboutActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Crashlytics.log(Log.DEBUG, "AboutActivity", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		try
		{
			// A failed lookup is only reported, and the version view keeps its layout text.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.aboutVersion)).setText(getString(R.string.about_version, version));
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Crashlytics.logException(e);
		}

		start();
	}
}
