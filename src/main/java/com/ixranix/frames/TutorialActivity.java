/*
 * Builds the intro by adding five AppIntroFragment slides in a fixed order. Each slide has its own
 * title and text strings and its own drawable, and all of them share one background colour.
 */
package com.ixranix.frames;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.ixranix.photoshoot.fun2.R;

/**
 * The intro slides, one for each step of the flow: Frame, Photo, Accessories, Rotate, Share.
 */
public class TutorialActivity extends com.ixranix.utils.TutorialActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Crashlytics.log(Log.DEBUG, "TutorialActivity", "onCreate");
		super.onCreate(savedInstanceState);

		// Read once and passed to every slide, so all slides have the same background.
		int background = ContextCompat.getColor(this, R.color.slide_background);
		// Each call appends, so the order of these calls is the order of the slides.
		addSlide(AppIntroFragment.newInstance(getString(R.string.slide_title_frame), getString(R.string.slide_text_frame), R.drawable.slide1, background));
		addSlide(AppIntroFragment.newInstance(getString(R.string.slide_title_photo), getString(R.string.slide_text_photo), R.drawable.slide2, background));
		addSlide(AppIntroFragment.newInstance(getString(R.string.slide_title_accessories), getString(R.string.slide_text_accessories), R.drawable.slide3, background));
		addSlide(AppIntroFragment.newInstance(getString(R.string.slide_title_rotate), getString(R.string.slide_text_rotate), R.drawable.slide4, background));
		addSlide(AppIntroFragment.newInstance(getString(R.string.slide_title_share), getString(R.string.slide_text_share), R.drawable.slide5, background));
	}
}
