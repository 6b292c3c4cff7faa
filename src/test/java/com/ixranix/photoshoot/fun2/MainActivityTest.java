/*
 * Starts MainActivity and checks the launch state: only bar b0 is visible, and imagen shows the
 * frame1 drawable, compared by the pixel at (1, 1). It then renders the decor view into a
 * screenshot written to target/start.png.
 */
package com.ixranix.photoshoot.fun2;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void start() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.b0).getVisibility());
		for (int id : new int[]{R.id.b1, R.id.b2, R.id.b3, R.id.b4})
		{
			assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
		}
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imagen)).getDrawable()).getBitmap();
		Bitmap frame1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.frame1);
		assertEquals(frame1.getPixel(1, 1), shown.getPixel(1, 1));

		View window = activity.getWindow().getDecorView();
		Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screenshot));
		// The target directory must already exist; otherwise opening the stream throws and the
		// test fails.
		try (FileOutputStream out = new FileOutputStream("target/start.png"))
		{
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
