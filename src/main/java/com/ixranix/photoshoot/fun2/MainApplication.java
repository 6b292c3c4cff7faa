/*
 * Sets up the shared ImageLoader with its default configuration once, when the process starts and
 * before any activity is created.
 */
package com.ixranix.photoshoot.fun2;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
