/*
 * Rebuilds MainActivity with controller.recreate() at each of its steps and checks that the
 * visible bar and the shown picture come back. It also checks that a camera-app request made
 * before recreation is still answered by the new activity. Each answer consumes the oldest pending
 * request and idles the main looper, and recreate() asserts that exactly the expected bar is
 * visible. ShadowMedia is also listed by PhotoFlowTest.
 */
package com.ixranix.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.ixranix.photoshoot.fun2.MainActivity;
import com.ixranix.photoshoot.fun2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecreationTest.ShadowMedia.class)
public class RecreationTest
{
	/** Robolectric's own shadow answers a blank 100x100 bitmap; this decodes the image as Android does. */
	@Implements(MediaStore.Images.Media.class)
	public static class ShadowMedia
	{
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException
		{
			// Decodes whatever the resolver opens; an undecodable stream yields null rather than a
			// blank bitmap.
			try (InputStream in = resolver.openInputStream(uri))
			{
				return BitmapFactory.decodeStream(in);
			}
		}
	}

	private ActivityController<MainActivity> controller;

	@Before
	public void launch()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Written before the activity is built, so its onCreate already reads the flag.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("tutorialEnabled", false).commit();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
	}

	private void click(int id)
	{
		controller.get().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the activity started last for a result with RESULT_OK and data. */
	private void answer(Intent data)
	{
		ShadowActivity activity = shadowOf(controller.get());
		// getNextStartedActivityForResult removes the request, so successive answers go to pick,
		// crop and chroma in order; with none pending this throws.
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Activity recreate(int step)
	{
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		Activity activity = controller.get();
		int[] bars = {R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4};
		for (int i = 0; i < bars.length; i++)
		{
			// Exactly one bar may be visible: for step 2, b2 must be visible and b0, b1, b3 and b4
			// not.
			assertEquals(i == step, activity.findViewById(bars[i]).getVisibility() == View.VISIBLE);
		}
		return activity;
	}

	private static Bitmap shown(Activity activity, int id)
	{
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	/** Above the middle, the picture is the full blue of the chosen photo. */
	private static void assertBlue(Bitmap picture)
	{
		// Samples the middle column a quarter of the way down; on failure the pixel's hex value is
		// the message.
		int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 4);
		assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 220 && Color.red(pixel) < 30 && Color.green(pixel) < 30);
	}

	@Test
	public void recreateInEachStep() throws Exception
	{
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		Bitmap blue = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(photo))
		{
			blue.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		click(R.id.bOK1);
		click(R.id.bSelectGallery);
		// One blue file serves as the picked photo, the crop output and the chroma output.
		answer(new Intent().setData(Uri.fromFile(photo)));
		answer(new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)));
		answer(new Intent().putExtra("output", Uri.fromFile(photo)));
		assertBlue(shown(recreate(1), R.id.imagenCamera));

		click(R.id.bOK2);
		assertBlue(shown(recreate(2), R.id.imagenAccesories));
		// The red accessory added after recreation lies above the restored picture, in the middle.
		click(R.id.bAccessories);
		answer(new Intent().putExtra("com.ixranix.accessories.SER_KEY", R.drawable.accessory0_1));
		click(R.id.bOK3);
		// The composite is checked before recreation, with looser thresholds than assertBlue.
		Bitmap composed = ReflectionHelpers.getField(controller.get(), "currentBitmap");
		int middle = composed.getPixel(composed.getWidth() / 2, composed.getHeight() / 2);
		assertTrue(Integer.toHexString(middle), Color.red(middle) > 150 && Color.blue(middle) < 100);
		assertBlue(shown(recreate(3), R.id.imagenAccesories));
		click(R.id.bSave);
		assertBlue(shown(recreate(4), R.id.imagenAccesories));
	}

	@Test
	public void cameraFileSurvives()
	{
		click(R.id.bOK1);
		click(R.id.bSelectExternalCamera);
		// peek leaves the request pending, so the answer after recreation still finds it.
		Uri photo = shadowOf(controller.get()).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		recreate(1);

		// The camera app answers the activity made anew: its picture goes on to be cropped.
		answer(null);
		Intent crop = shadowOf(controller.get()).getNextStartedActivity();
		// Only the last path segment, the file name, is compared.
		assertEquals(photo.getLastPathSegment(), crop.getData().getLastPathSegment());
	}
}
