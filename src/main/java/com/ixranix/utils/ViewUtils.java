package com.ixranix.utils;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.crashlytics.android.Crashlytics;

/**
 * Display rotation and orientation, and the slide between two bars.
 */
public class ViewUtils
{
	public enum HideDirection
	{
		LeftRight, RightLeft, UpDown, DownUp
	}

	/**
	 * 1 when the display is turned by 90 or 270 degrees, else 0.
	 */
	public static int isLandscapeRotation(Activity activity)
	{
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

		return (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) ? 1 : 0;
	}

	/**
	 * The display rotation in degrees: 0, 90, 180 or 270.
	 */
	public static int getDisplayRotation(Activity activity)
	{
		switch (activity.getWindowManager().getDefaultDisplay().getRotation())
		{
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
			default:
				return 0;
		}
	}

	/**
	 * 0 portrait, 1 landscape, from the display's size. A square display counts as portrait.
	 */
	public static int getScreenOrientation(Activity activity)
	{
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		return (size.x > size.y) ? 1 : 0;
	}

	/**
	 * Slides from out and to in, both moving the given way. The visibilities are set at once, so
	 * from is INVISIBLE and to VISIBLE even before the animation ends.
	 */
	public static void switchLayouts(Activity activity, View from, View to, HideDirection direction)
	{
		Crashlytics.log(Log.DEBUG, "ViewUtils", "switchLayouts: " + direction);

		float dx = 0;
		float dy = 0;

		switch (direction)
		{
			case LeftRight:
				dx = 1;
				break;
			case RightLeft:
				dx = -1;
				break;
			case UpDown:
				dy = 1;
				break;
			case DownUp:
				dy = -1;
				break;
		}

		long duration = activity.getResources().getInteger(android.R.integer.config_mediumAnimTime);

		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, dx,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, dy);
		out.setDuration(duration);
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -dx, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -dy, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(duration);

		// A parent still draws a child that is animating, so from stays visible while it slides
		// out.
		from.setVisibility(View.INVISIBLE);
		from.startAnimation(out);
		to.setVisibility(View.VISIBLE);
		to.startAnimation(in);
	}
}
