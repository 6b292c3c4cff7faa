/*
 * Tests for GalleryActivity in its grid mode and in the pager mode opened with FRAGMENT_INDEX 2
 * and an IMAGE_POSITION. Before each test the Media provider is registered under the media
 * authority and folder resets the picture directory and the recorded wallpaper. jpeg writes
 * solid-colour pictures there, assertShows polls until an image view shows the expected colour,
 * and confirm presses a button on the latest alert dialog. ImageEffectActivityTest reuses folder
 * and the Wallpaper shadow.
 */
package com.ixranix.utils.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixranix.utils.imageeffect.ImageEffectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryActivityTest.Wallpaper.class)
public class GalleryActivityTest
{
	/**
	 * Picture folder for the current test, set again in setUp.
	 */
	private File dir;

	// Robolectric's wallpaper shadow needs an API 36 class; this one keeps the bitmap.
	@Implements(WallpaperManager.class)
	public static class Wallpaper
	{
		/**
		 * Static so tests can read it after the activity sets the wallpaper; folder resets it to
		 * null so a bitmap from an earlier test is never seen.
		 */
		public static Bitmap set;

		@Implementation
		protected int getDesiredMinimumWidth()
		{
			// Together with the 300 height this gives a 200 by 300 wallpaper, whose centre (100,
			// 150) is the pixel the tests sample.
			return 200;
		}

		@Implementation
		protected int getDesiredMinimumHeight()
		{
			return 300;
		}

		@Implementation
		protected void setBitmap(Bitmap bitmap)
		{
			set = bitmap;
		}
	}

	// Plays the platform's media provider, which removes the file of the row it deletes.
	public static class Media extends ContentProvider
	{
		public boolean onCreate()
		{
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o)
		{
			return null;
		}

		public String getType(Uri u)
		{
			return null;
		}

		public Uri insert(Uri u, ContentValues v)
		{
			return null;
		}

		public int update(Uri u, ContentValues v, String s, String[] a)
		{
			return 0;
		}

		public int delete(Uri u, String s, String[] a)
		{
			// Handles only a selection on _data with the file path as its first argument, and
			// reports one deleted row only if the file was removed, otherwise zero.
			return "_data=?".equals(s) && new File(a[0]).delete() ? 1 : 0;
		}
	}

	// Pictures/<tRoute>, inside the external storage directory as on a device.
	public static File folder() throws Exception
	{
		// FileProvider keeps the roots of an earlier test's storage in a static cache.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Points external storage at the parent of Pictures, so the picture folder lies inside it
		// and FileProvider can map its files to Uris.
		ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
		File dir = new File(pictures, RuntimeEnvironment.getApplication().getString(R.string.tRoute));
		dir.mkdirs();
		Wallpaper.set = null;
		return dir;
	}

	@Before
	public void setUp() throws Exception
	{
		// Content Uris with the media authority now reach Media, whose delete removes the file
		// itself.
		Robolectric.setupContentProvider(Media.class, "media");
		dir = folder();
	}

	private void jpeg(String name, int color) throws Exception
	{
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(new File(dir, name)))
		{
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
	}

	private static boolean near(int a, int b)
	{
		// Compares red and blue only, within a total difference under 40 to allow for JPEG loss;
		// for example decoded red (250, 0, 3) against (255, 0, 0) differs by 8.
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 40;
	}

	// Universal Image Loader decodes on its own threads and posts the bitmap to the main looper.
	private static void assertShows(int color, ImageView view) throws Exception
	{
		int shown = 0;
		// Up to 1000 rounds of 10 ms, about ten seconds, reading pixel (1, 1) each time the view
		// holds a bitmap.
		for (int i = 0; i < 1000 && !near(color, shown); i++)
		{
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			if (view.getDrawable() instanceof BitmapDrawable d)
				shown = d.getBitmap().getPixel(1, 1);
		}
		assertTrue(near(color, shown));
	}

	private static void confirm(int button)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void gallery() throws Exception
	{
		jpeg("a.jpg", Color.RED);
		jpeg("b.jpg", Color.BLUE);
		// The app shows the files in the order the folder lists them.
		File[] files = dir.listFiles();
		// listFiles gives no set order, so the expected colour is whichever file comes second.
		int color = files[1].getName().equals("a.jpg") ? Color.RED : Color.BLUE;

		GalleryActivity grid = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		// Delete is hidden in grid mode and visible on the pager page.
		assertEquals(View.GONE, grid.findViewById(R.id.bDelete).getVisibility());
		GridView gridView = grid.findViewById(R.id.grid);
		assertEquals(2, gridView.getCount());
		assertShows(color, gridView.getChildAt(1).findViewById(R.id.image));
		// Tapping grid item 1 starts the pager for that same position.
		gridView.performItemClick(gridView.getChildAt(1), 1, 1);
		Intent open = shadowOf(grid).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("com.ixranix.gallery.FRAGMENT_INDEX", 0));
		assertEquals(1, open.getIntExtra("com.ixranix.gallery.IMAGE_POSITION", 0));

		GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
		ViewPager pager = activity.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++)
		{
			// The pager also keeps neighbouring pages as children; the current one is the child
			// whose left edge equals the scroll position.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				page = pager.getChildAt(i);
		}
		assertShows(color, page.findViewById(R.id.image));
		for (int id : new int[]{R.id.bImageEffect, R.id.bWallpaper, R.id.bSend, R.id.bDelete})
		{
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}

		activity.findViewById(R.id.bSend).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared Uri must come from the app's provider authority for the second file.
		assertEquals(FileProvider.getUriForFile(activity, "com.ixranix.photoshoot.fun2.provider", files[1]), send.getParcelableExtra(Intent.EXTRA_STREAM));

		activity.findViewById(R.id.bImageEffect).performClick();
		Intent effect = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageEffectActivity.class.getName(), effect.getComponent().getClassName());
		assertEquals(files[1].getPath(), effect.getStringExtra("image"));

		activity.findViewById(R.id.bWallpaper).performClick();
		confirm(AlertDialog.BUTTON_POSITIVE);
		// Confirming sets the wallpaper from the current picture, so the centre of the recorded
		// bitmap has its colour.
		assertTrue(near(color, Wallpaper.set.getPixel(100, 150)));

		activity.findViewById(R.id.bDelete).performClick();
		confirm(AlertDialog.BUTTON_POSITIVE);
		assertFalse(files[1].exists());
		assertTrue(files[0].exists());
		assertEquals(activity.getString(R.string.tDeletedFile), ShadowToast.getTextOfLatestToast());
		// After deleting one of two pictures the pager holds one page and the activity stays open.
		assertEquals(1, pager.getAdapter().getCount());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void deleteLastImageLeaves() throws Exception
	{
		jpeg("a.jpg", Color.RED);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("com.ixranix.gallery.FRAGMENT_INDEX", 2);
		GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
		activity.findViewById(R.id.bDelete).performClick();
		// The negative button leaves the file and the screen as they were.
		confirm(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(new File(dir, "a.jpg").exists());
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.bDelete).performClick();
		confirm(AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(dir, "a.jpg").exists());
		// Deleting the only picture closes the pager screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gridRescansOnReturn() throws Exception
	{
		jpeg("a.jpg", Color.RED);
		jpeg("b.jpg", Color.BLUE);
		ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
		GridView gridView = controller.get().findViewById(R.id.grid);
		// Opening an item and then deleting its file behind the grid's back; pause and resume make
		// the grid scan the folder again.
		gridView.performItemClick(gridView.getChildAt(0), 0, 0);
		new File(dir, "a.jpg").delete();
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		assertEquals(1, ((GridView) controller.get().findViewById(R.id.grid)).getCount());
		assertFalse(controller.get().isFinishing());

		gridView = controller.get().findViewById(R.id.grid);
		gridView.performItemClick(gridView.getChildAt(0), 0, 0);
		new File(dir, "b.jpg").delete();
		controller.pause().resume();
		// Once the folder is empty the grid screen finishes on resume.
		assertTrue(controller.get().isFinishing());
	}
}
