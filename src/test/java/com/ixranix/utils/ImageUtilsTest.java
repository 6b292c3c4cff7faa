/*
 * Checks ImageUtils pixel work on small hand-made bitmaps: clearing colours within a tolerance
 * either everywhere or only in the patch joined to a touched pixel, sampled decoding, and resizing
 * to a width.
 */
package com.ixranix.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest
{
	static Bitmap row(int... colors)
	{
		Bitmap b = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
		// Places one pixel per colour, left to right.
		b.setPixels(colors, 0, colors.length, 0, 0, colors.length, 1);
		return b;
	}

	@Test
	public void rangeIsInclusivePerChannelWithBlueSecond()
	{
		// Red 100 +-10, blue 200 +-10 (the second colour argument), green 150 +-10 (the third).
		Bitmap b = row(Color.rgb(100, 150, 200), Color.rgb(110, 140, 210), Color.rgb(111, 150, 200), Color.rgb(100, 139, 200), Color.rgb(100, 150, 211), Color.rgb(89, 150, 200));
		Bitmap t = ImageUtils.makeTransparentRange(b, 100, 200, 150, 10);
		assertEquals(Bitmap.Config.ARGB_8888, t.getConfig());
		// Pixel 1 is exactly 10 off in each channel and is cleared, so the range is inclusive;
		// pixels 2 to 5 are each 11 off in one channel and are kept.
		assertEquals(0, t.getPixel(0, 0));
		assertEquals(0, t.getPixel(1, 0));
		for (int x = 2; x < 6; x++)
		{
			assertEquals(b.getPixel(x, 0), t.getPixel(x, 0));
		}
		// The source bitmap must be left unchanged.
		assertEquals(Color.rgb(100, 150, 200), b.getPixel(0, 0));
	}

	@Test
	public void contiguousClearsOnlyTheTouchedPatchIncludingDiagonals()
	{
		int g = Color.GREEN;
		int r = Color.RED;
		Bitmap b = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		// g g r g
		// r r g r
		// g r r g   (the bottom-left and bottom-right greens touch no cleared green)
		b.setPixels(new int[]{g, g, r, g, r, r, g, r, g, r, r, g}, 0, 4, 0, 0, 4, 3);
		// From seed (0, 0) with tolerance 5, greens joined through edges or corners are cleared in
		// turn: (1,0), then (2,1), then (3,0) and (3,2); (0,2) borders only red and stays.
		Bitmap t = ImageUtils.makeContiguousTransparent(b, 0, 0, 5);
		int[] expected = {0, 0, r, 0, r, r, 0, r, g, r, r, 0};
		for (int i = 0; i < 12; i++)
		{
			assertEquals("pixel " + i, expected[i], t.getPixel(i % 4, i / 4));
		}
	}

	@Test
	public void sampleSizeTakesTheSmallerRatio() throws Exception
	{
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
		try (FileOutputStream out = new FileOutputStream(f))
		{
			Bitmap.createBitmap(800, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// 800x200 into 100x100 gives ratios 8 and 2; the smaller, 2, halves both sides to 400x100,
		// and a target of 800x300 gives no reduction.
		Bitmap half = ImageUtils.decodeSampledBitmapFromFile(f, 100, 100);
		assertEquals(400, half.getWidth());
		assertEquals(100, half.getHeight());
		assertEquals(800, ImageUtils.decodeSampledBitmapFromFile(f, 800, 300).getWidth());
	}

	@Test
	public void resizeSetsWidthAndKeepsAspect()
	{
		// For 301x200 at width 100 the height is 200*100/301 = 66.4, kept as 66.
		Bitmap wide = ImageUtils.getResizedBitmap(Bitmap.createBitmap(301, 200, Bitmap.Config.ARGB_8888), 100);
		assertEquals(100, wide.getWidth());
		assertEquals(66, wide.getHeight());
		Bitmap tall = ImageUtils.getResizedBitmap(Bitmap.createBitmap(500, 1000, Bitmap.Config.ARGB_8888), 300);
		assertEquals(300, tall.getWidth());
		assertEquals(600, tall.getHeight());
	}
}
