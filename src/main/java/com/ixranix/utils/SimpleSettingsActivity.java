/*
 * Loads the settings from pref_settings in the stored theme. While the screen is in the foreground
 * it listens to the default shared preferences, and a change to pref_theme restarts it through
 * ThemeUtils. The listener is added in onResume and removed in onPause, so changes made while the
 * screen is paused are not seen.
 */
package com.ixranix.utils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * The settings screen: the theme list pref_theme, whose values ThemeUtils reads.
 */
public class SimpleSettingsActivity extends PreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Crashlytics.log(Log.DEBUG, "SimpleSettingsActivity", "onCreate");

		// The theme is set before super.onCreate, so every view created afterwards uses it.
		ThemeUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_settings);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause()
	{
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	/**
	 * A new theme restarts this screen in it at once.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key)
	{
		Crashlytics.log(Log.DEBUG, "SimpleSettingsActivity", "onSharedPreferenceChanged: " + key);

		if ("pref_theme".equals(key))
		{
			ThemeUtils.recreateIfThemeChanged(this);
		}
	}
}
