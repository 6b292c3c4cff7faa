/*
 * Checks how CameraUtils picks a size from the listed picture and preview sizes: the nearest
 * aspect ratio wins, equal ratios go to the larger size, and an empty list gives null.
 */
package com.ixranix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest
{
	static String size(Camera.Size s)
	{
		return s.width + "x" + s.height;
	}

	@Test
	public void nearestAspectThenLargerAndNullWhenNone()
	{
		Camera.Parameters p = Camera.open(0).getParameters();
		p.set("picture-size-values", "640x480,1280x720,2000x800,1920x1080,800x600");
		p.set("preview-size-values", "640x320,1920x1080");
		assertEquals("1920x1080", size(CameraUtils.getBestPictureSize(1600, 900, p)));
		assertEquals("800x600", size(CameraUtils.getBestPictureSize(1000, 760, p)));
		// 1000x500 has ratio 2.0; 2000x800 is 2.5 and 1920x1080 about 1.78, so 1920x1080 is
		// nearer, while the preview list holds an exact 640x320.
		assertEquals("1920x1080", size(CameraUtils.getBestPictureSize(1000, 500, p)));
		assertEquals("640x320", size(CameraUtils.getBestPreviewSize(1000, 500, p)));
		p.remove("picture-size-values");
		assertNull(CameraUtils.getBestPictureSize(1000, 500, p));
	}
}
