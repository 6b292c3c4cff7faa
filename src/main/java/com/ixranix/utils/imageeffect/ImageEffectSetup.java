/*
 * Renders a small preview of the image named by the activity's "image" extra through every
 * FilterType and sets it on the matching button. All of it happens inside the constructor, on the
 * calling thread. It decodes a thumbnail sized by PREVIEW_SIZE and loads it once into a single
 * GPUImage. Then, for each type, it swaps in a freshly created filter at its default parameters
 * and reads back the filtered bitmap.
 */
package com.ixranix.utils.imageeffect;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.ixranix.utils.ImageUtils;
import com.ixranix.utils.imageeffect.GPUImageFilterTools.FilterType;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Puts a small preview of the opened image, through each filter, on the filter's button. The
 * buttons are found by their tag, the FilterType's name.
 */
public class ImageEffectSetup
{
	private static final int PREVIEW_SIZE = 96;

	public ImageEffectSetup(ImageEffectActivity activity)
	{
		Crashlytics.log(Log.DEBUG, "ImageEffectSetup", "ImageEffectSetup");
		String imagePath = activity.getIntent().getStringExtra("image");
		// A missing extra or an undecodable file returns early and leaves every button untouched.
		if (imagePath == null)
			return;

		Bitmap thumbnail = ImageUtils.decodeSampledBitmapFromFile(new File(imagePath), PREVIEW_SIZE, PREVIEW_SIZE);
		if (thumbnail == null)
		{
			Crashlytics.log(Log.DEBUG, "ImageEffectSetup", "ImageEffectSetup: no thumbnail");
			return;
		}

		GPUImage gpuImage = new GPUImage(activity);
		gpuImage.setImage(ImageUtils.getResizedBitmap(thumbnail, PREVIEW_SIZE));
		View root = activity.getWindow().getDecorView();
		for (FilterType type : FilterType.values())
		{
			View button = root.findViewWithTag(type.name());
			// findViewWithTag returns null for a type with no tagged view, and null fails
			// instanceof, so such a type is skipped before any filter is created for it.
			if (button instanceof ImageView)
			{
				gpuImage.setFilter(GPUImageFilterTools.createFilterForType(activity, type));
				((ImageView) button).setImageBitmap(gpuImage.getBitmapWithFilterApplied());
			}
		}
	}
}
