/*
 * Tests for ImageEffectActivity, opened on a picture path in the image extra. Choosing an effect
 * sets the activity's GPUImage filter, shows save, enables the seek bar only for adjustable
 * effects and dismisses the tip. Save, send and wallpaper write into the shared picture folder,
 * with send and wallpaper saving pending changes first. field reads private fields by reflection
 * to check filter parameters, and adjusterRanges checks each FilterAdjuster's values at progress 0
 * and 100.
 */
package com.ixranix.utils.imageeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.ixranix.utils.TutorialTest;
import com.ixranix.utils.gallery.GalleryActivityTest;
import com.ixranix.utils.imageeffect.GPUImageFilterTools.FilterAdjuster;
import com.ixranix.utils.imageeffect.GPUImageFilterTools.FilterType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryActivityTest.Wallpaper.class)
public class ImageEffectActivityTest
{
	private File dir;

	@Before
	public void setUp() throws Exception
	{
		// Reuses the gallery test's folder setup, so saved pictures land in dir and the Wallpaper
		// shadow records the wallpaper.
		dir = GalleryActivityTest.folder();
	}

	// Opens the screen on a 20x10 picture, red on the left and blue on the right.
	private static ImageEffectActivity open(boolean write) throws Exception
	{
		// With write false the file is never written, which the unreadable-image test relies on.
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.png");
		int[] pixels = new int[200];
		for (int i = 0; i < 200; i++)
			pixels[i] = i % 20 < 10 ? Color.RED : Color.BLUE;
		Bitmap b = Bitmap.createBitmap(pixels, 20, 10, Bitmap.Config.ARGB_8888);
		if (write)
		{
			try (FileOutputStream out = new FileOutputStream(image))
			{
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEffectActivity.class).putExtra("image", image.getPath());
		return Robolectric.buildActivity(ImageEffectActivity.class, intent).setup().get();
	}

	// Red a quarter across the middle row, blue three quarters across.
	private static void assertRedBlue(Bitmap b)
	{
		for (int i = 0; i < 2; i++)
		{
			// For 20 by 10 this samples (5, 5) expecting red and (15, 5) expecting blue, with
			// green counted into the same tolerance of 40.
			int c = b.getPixel(b.getWidth() * (1 + 2 * i) / 4, b.getHeight() / 2);
			assertTrue(Math.abs(Color.red(c) - 255 * (1 - i)) + Math.abs(Color.blue(c) - 255 * i) + Color.green(c) < 40);
		}
	}

	private static Object field(Object o, String name) throws Exception
	{
		// getDeclaredField looks only at the object's own class, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static Intent sent(ImageEffectActivity a)
	{
		a.findViewById(R.id.bSend).performClick();
		// The share goes through a chooser, so the actual send intent is taken from its
		// EXTRA_INTENT.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void effects() throws Exception
	{
		ImageEffectActivity a = open(true);
		View save = a.findViewById(R.id.bSave);
		SeekBar seekBar = a.findViewById(R.id.seekBar);
		// Before any effect is chosen there is nothing to save, the seek bar is off and the tip is
		// showing.
		assertEquals(View.INVISIBLE, save.getVisibility());
		assertFalse(seekBar.isEnabled());
		PopupWindow tip = TutorialTest.tip();
		assertTrue(tip.isShowing());

		a.findViewById(R.id.fHue).performClick();
		assertFalse(tip.isShowing());
		assertEquals(View.VISIBLE, save.getVisibility());
		assertTrue(seekBar.isEnabled());
		seekBar.setProgress(100);
		// Progress 100 maps hue to 360 degrees.
		assertEquals(360f, field(field(a, "filter"), "hue"));

		save.performClick();
		File[] saved = dir.listFiles();
		assertEquals(1, saved.length);
		Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(20, image.getWidth());
		assertEquals(10, image.getHeight());
		// A 360-degree hue turn leaves the colours as they were, and the saved picture keeps the
		// original 20 by 10 size.
		assertRedBlue(image);

		a.findViewById(R.id.bWallpaper).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertRedBlue(GalleryActivityTest.Wallpaper.set);

		assertEquals(FileProvider.getUriForFile(a, "com.ixranix.photoshoot.fun2.provider", saved[0]), sent(a).getParcelableExtra(Intent.EXTRA_STREAM));
		// Sending shares the file already saved and writes no second copy.
		assertEquals(1, dir.list().length);
	}

	@Test
	public void saveRules() throws Exception
	{
		ImageEffectActivity a = open(true);
		SeekBar seekBar = a.findViewById(R.id.seekBar);
		// The untouched picture has nothing to save.
		a.findViewById(R.id.bSave).performClick();
		assertEquals(0, dir.list().length);

		a.findViewById(R.id.fGrayscale).performClick();
		// Grayscale has no adjustment, so the seek bar stays disabled.
		assertFalse(seekBar.isEnabled());
		a.findViewById(R.id.fHue).performClick();
		seekBar.setProgress(50);
		// The same effect again keeps its adjustment.
		a.findViewById(R.id.fHue).performClick();
		// Progress 50 gave 180 degrees, and picking hue again keeps that value.
		assertEquals(180f, field(field(a, "filter"), "hue"));

		// A save that fails, with no folder to write to, shows its error and hands nothing on.
		dir.delete();
		// A plain file now takes the folder's name, so writing into it fails.
		dir.createNewFile();
		// Cleared so the null check below sees only what the failed send started.
		shadowOf(a).clearNextStartedActivities();
		a.findViewById(R.id.bSend).performClick();
		a.findViewById(R.id.bWallpaper).performClick();
		assertEquals(a.getString(R.string.eMemoria), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		dir.delete();
		dir.mkdirs();

		// Send saves unsaved changes first; a second save writes nothing new.
		sent(a);
		assertEquals(1, dir.list().length);
		Thread.sleep(5);
		a.findViewById(R.id.bSave).performClick();
		assertEquals(1, dir.list().length);
	}

	@Test
	public void unreadableImageCloses() throws Exception
	{
		ImageEffectActivity a = open(false);
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.eMemoria), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adjusterRanges() throws Exception
	{
		// Each entry gives a filter type, the filter field set by the adjuster, and the expected
		// values at progress 0 and 100.
		String[] ranges = ("HUE hue 0 360,SEPIA intensity 0 2,CONTRAST contrast 0 2,PIXELATION pixel 1 100,TOON threshold 0 1,"
				+ "SMOOTH_TOON blurSize 0 2,VIGNETTE vignetteStart 0 1,LOOKUP_AMATORKA intensity 0 1,EMBOSS intensity 0 4,"
				+ "POSTERIZE colorLevels 1 50,SWIRL angle 0 2,KUWAHARA radius 1 10,SOBEL_EDGE_DETECTION lineSize 0 5,"
				+ "THREE_X_THREE_CONVOLUTION lineSize 0 5,GAMMA gamma 0 3,BRIGHTNESS brightness -1 1,SHARPEN sharpness -4 4,"
				+ "SATURATION saturation 0 2,EXPOSURE exposure -10 10,HIGHLIGHT_SHADOW shadows 0 1,MONOCHROME intensity 0 1,"
				+ "WHITE_BALANCE temperature 2000 8000,GAUSSIAN_BLUR blurSize 0 1,BULGE_DISTORTION scale -1 1,GLASS_SPHERE radius 0 1,"
				+ "SPHERE_REFRACTION radius 0 1,COLOR_BALANCE midtones -1 1,LEVELS_FILTER_MIN min 0 0.9").split(",");
		int adjustable = 0;
		for (FilterType type : FilterType.values())
		{
			GPUImageFilter filter = GPUImageFilterTools.createFilterForType(RuntimeEnvironment.getApplication(), type);
			FilterAdjuster adjuster = new FilterAdjuster(filter);
			String range = null;
			for (String r : ranges)
			{
				if (r.startsWith(type.name() + " "))
					range = r;
			}
			// canAdjust must be true exactly for the listed types; the type name is the failure
			// message.
			assertEquals(type.name(), range != null, adjuster.canAdjust());
			if (range == null)
				continue;
			adjustable++;
			String[] p = range.split(" ");
			for (int i = 0; i < 2; i++)
			{
				// Progress 0 is compared with p[2] and progress 100 with p[3].
				adjuster.adjust(100 * i);
				Object value = field(filter, p[1]);
				// Colour balance moves blue the other way from red.
				if (value instanceof float[] m)
				{
					// The midtones array holds red first and blue third; blue must be red negated,
					// and red is then checked against the range.
					assertEquals(-m[0], m[2], 1e-5);
					value = m[0];
				}
				assertEquals(range, Float.parseFloat(p[2 + i]), ((Number) value).floatValue(), 1e-5);
			}
		}
		// Every listed entry must have matched one filter type.
		assertEquals(ranges.length, adjustable);
	}
}
