/*
 * Tests for ChromaActivity, which receives a picture path in the image extra and a destination Uri
 * in the output extra. Tapping a pixel makes that colour transparent, and OK writes the keyed
 * picture to the output file and returns RESULT_OK with the Uri. Cancel, or an intent without a
 * picture, returns RESULT_CANCELED. press finds the action bar's buttons by their visible labels.
 */
package com.ixranix.utils.chroma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChromaActivityTest
{
	/**
	 * Destination file passed as the output Uri and decoded afterwards to check the keyed result.
	 */
	File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chroma");

	/** A green picture with a blue square in its middle, opened in ChromaActivity as FrameActivity opens it. */
	ChromaActivity open() throws Exception
	{
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.GREEN);
		Canvas square = new Canvas(b);
		// The clip limits drawing to x and y from 15 to 25, giving a 10 by 10 blue square whose
		// centre pixel (20, 20) stays blue.
		square.clipRect(15, 15, 25, 25);
		square.drawColor(Color.BLUE);
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped");
		try (FileOutputStream out = new FileOutputStream(image))
		{
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent().putExtra("image", image.getPath()).putExtra("output", Uri.fromFile(output));
		return Robolectric.buildActivity(ChromaActivity.class, intent).setup().get();
	}

	static void press(ChromaActivity a, String text)
	{
		ViewGroup bar = a.findViewById(R.id.chromaBar);
		for (int i = 0; i < bar.getChildCount(); i++)
		{
			// Matches children by their displayed text, not by id, and clicks every child whose
			// label matches.
			if (bar.getChildAt(i) instanceof TextView && text.contentEquals(((TextView) bar.getChildAt(i)).getText()))
			{
				bar.getChildAt(i).performClick();
			}
		}
	}

	@Test
	public void tapMakesColourTransparentAndOkReturnsIt() throws Exception
	{
		ChromaActivity a = open();
		ImageView view = a.findViewById(R.id.chromaImage);
		float[] corner = {2, 2};
		// Maps bitmap point (2, 2) into the view's content area; adding the padding below turns
		// that into view coordinates, so the touch lands on the green border.
		view.getImageMatrix().mapPoints(corner);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, corner[0] + view.getPaddingLeft(), corner[1] + view.getPaddingTop(), 0));
		press(a, "OK");

		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(Uri.fromFile(output), shadowOf(a).getResultIntent().getParcelableExtra("output"));
		Bitmap keyed = BitmapFactory.decodeFile(output.getPath());
		assertEquals(40, keyed.getWidth());
		// Pixel (1, 38) is in the green area and must now be fully transparent, while the blue
		// centre keeps its colour, so only the tapped colour was keyed.
		assertEquals(0, Color.alpha(keyed.getPixel(1, 38)));
		assertEquals(Color.BLUE, keyed.getPixel(20, 20));
	}

	@Test
	public void cancelAndMissingImage() throws Exception
	{
		ChromaActivity a = open();
		press(a, "Cancel");
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		// Cancelling writes nothing to the output file.
		assertFalse(output.exists());

		// Without an image extra the activity finishes straight away as cancelled.
		ChromaActivity none = Robolectric.buildActivity(ChromaActivity.class, new Intent()).setup().get();
		assertTrue(none.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
	}
}
