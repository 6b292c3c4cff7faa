/*
 * Walks MainActivity through its five steps under Robolectric, where the current step is whichever
 * of bars b0 to b4 is visible. Three shadows stand in for the framework: a camera that hands back
 * a real two-colour JPEG, a media reader that decodes actual image bytes, and the wallpaper
 * recorder from GalleryActivityTest. The setup clears the activity started at launch and presses
 * bOK1, so every test begins at step 1. Helpers press views and then idle the main looper, so
 * posted work finishes before any assertion. load() answers the gallery, crop and chroma requests
 * in that order with files the test writes itself, and the pictures come from halves(), so where
 * red and blue land shows rotation, mirroring and placement.
 */
package com.ixranix.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SerialBitmap;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.ixranix.photoshoot.fun2.MainActivity;
import com.ixranix.photoshoot.fun2.R;
import com.ixranix.utils.accessories.AccessoriesActivity;
import com.ixranix.utils.chroma.ChromaActivity;
import com.ixranix.utils.editor.EditorActivity;
import com.ixranix.utils.gallery.GalleryActivityTest;
import com.ixranix.utils.imageeffect.ImageEffectActivity;
import com.soundcloud.android.crop.CropImageActivity;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhotoFlowTest.JpegCamera.class, RecreationTest.ShadowMedia.class, GalleryActivityTest.Wallpaper.class})
public class PhotoFlowTest
{
	/**
	 * Robolectric's camera, taking a real JPEG (red left half, blue right half) instead of no bytes;
	 * while broken, it fails to give its parameters once opened, as a camera in trouble does.
	 */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera
	{
		/**
		 * Static, so it affects every camera opened while it is set; builtInCamera switches it on
		 * for a single click and off again, and leaving it on would make every later camera fail.
		 */
		static boolean broken;
		/**
		 * Per shadow instance, false until the first getParameters call.
		 */
		private boolean opened;

		@Implementation
		protected Camera.Parameters getParameters()
		{
			// While broken, the first call still succeeds and marks the camera opened; the second
			// and later calls throw, so the failure appears once the camera is already open.
			if (broken && opened)
				throw new RuntimeException("getParameters failed (empty parameters)");
			opened = true;
			return super.getParameters();
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Gives a 40x30 picture with columns 0 to 19 red and 20 to 39 blue, compressed at
			// quality 100 so both halves stay close to their pure colours.
			halves(40, 30).compress(Bitmap.CompressFormat.JPEG, 100, out);
			// Both callbacks run synchronously inside takePicture, shutter first; the raw callback
			// is never called and the camera argument is null.
			shutter.onShutter();
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	ActivityController<MainActivity> host;
	MainActivity a;
	// Holds the folder from GalleryActivityTest.folder() where saved pictures are checked; tests
	// that save expect exactly one file in it.
	File saved;

	@Before
	public void photoStep() throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
		saved = GalleryActivityTest.folder();
		// Camera 0 keeps the default CameraInfo, whose facing is CAMERA_FACING_BACK (0), and
		// camera 1 faces front; builtInCamera relies on 0 opening first and 1 after rotating.
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, front);
		host = Robolectric.buildActivity(MainActivity.class).setup();
		a = host.get();
		// Drops whatever activity the launch started, so next() sees only requests the tests
		// cause.
		shadowOf(a).getNextStartedActivity();
		click(R.id.bOK1);
		assertEquals(1, bar());
	}

	// drawRect's right edge is exclusive, so halves(40, 30) paints columns 0 to 19 red on a blue
	// background.
	static Bitmap halves(int w, int h)
	{
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(b).drawRect(0, 0, w / 2f, h, red);
		return b;
	}

	void click(int id)
	{
		a.findViewById(id).performClick();
		// Idling after the click lets handlers and results posted by the click run before the
		// caller asserts.
		ShadowLooper.idleMainLooper();
	}

	// Presses every TextView child of the bar whose text matches exactly; no match does nothing,
	// and unlike click() the looper is not idled afterwards.
	void tap(int bar, String text)
	{
		ViewGroup g = a.findViewById(bar);
		for (int i = 0; i < g.getChildCount(); i++)
		{
			if (g.getChildAt(i) instanceof TextView && text.contentEquals(((TextView) g.getChildAt(i)).getText()))
			{
				g.getChildAt(i).performClick();
			}
		}
	}

	// Returns the index of the last visible bar, or -1 when none is visible.
	int bar()
	{
		int[] bars = {R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4};
		int shown = -1;
		for (int i = 0; i < bars.length; i++)
		{
			// Later indices overwrite earlier ones, so if b1 and b3 were both visible the answer
			// would be 3.
			shown = a.findViewById(bars[i]).getVisibility() == View.VISIBLE ? i : shown;
		}
		return shown;
	}

	Intent next(int request)
	{
		// Consumes the oldest pending request; with none pending, started is null and reading its
		// request code throws.
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(request, started.requestCode);
		return started.intent;
	}

	void write(Uri uri, Bitmap b) throws IOException
	{
		try (OutputStream out = a.getContentResolver().openOutputStream(uri))
		{
			// PNG is lossless, so the pixels the host reads are exactly the ones given.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static Bitmap shown(View v)
	{
		// Assumes an ImageView holding a BitmapDrawable; anything else throws ClassCastException.
		return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
	}

	static boolean red(int pixel)
	{
		// The loose thresholds absorb JPEG and scaling blur: pure red (255, 0, 0) passes, while an
		// edge pixel blended to (128, 0, 127) counts as neither red nor blue.
		return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
	}

	static boolean blue(int pixel)
	{
		return Color.blue(pixel) > 200 && Color.red(pixel) < 60;
	}

	static boolean dark(Bitmap b)
	{
		return ink(b) > 0;
	}

	/** How many pixels are dark. */
	static int ink(Bitmap b)
	{
		int dark = 0;
		for (int x = 0; x < b.getWidth(); x++)
		{
			for (int y = 0; y < b.getHeight(); y++)
			{
				// The mask keeps alpha's top bit and the top two bits of each colour channel, so a
				// pixel counts when alpha is at least 128 and each channel is below 64: 0xFF000000
				// masks to 0x80000000 and counts, while 0xFF404040 masks to 0x80404040 and does
				// not.
				if ((b.getPixel(x, y) & 0x80C0C0C0) == 0x80000000)
				{
					dark++;
				}
			}
		}
		return dark;
	}

	static Bitmap drawn(View v)
	{
		// Renders at the laid-out size; a view with zero width or height makes createBitmap throw.
		Bitmap seen = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(seen));
		return seen;
	}

	/** The text editor opened on request, with text typed. */
	static EditorActivity editor(Intent request, String text)
	{
		// The request intent becomes the editor's launch intent, so the editor sees the extras the
		// host put in its request.
		EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, request).setup().get();
		((EditText) editor.findViewById(R.id.rtEditText)).setText(text);
		ShadowLooper.idleMainLooper();
		return editor;
	}

	/** Presses the editor's OK and waits for it to finish with its picture. */
	static Intent ok(EditorActivity editor) throws InterruptedException
	{
		editor.ok(null);
		// Sleeps in real time between idles so work on another thread can post back; after 500
		// rounds, about 10 seconds, it returns whatever result is set, which may be null.
		for (int i = 0; i < 500 && !editor.isFinishing(); i++)
		{
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return shadowOf(editor).getResultIntent();
	}

	static Bitmap written(Intent typed)
	{
		return ((SerialBitmap) typed.getSerializableExtra("com.ixranix.editor.SER_KEY")).bitmap;
	}

	/** Gallery pick, crop and chroma, each result delivered as the host would; returns their requests. */
	Intent[] load(Bitmap b) throws IOException
	{
		// The gallery button must start request 101; the test writes the picked file itself under
		// the cache directory.
		click(R.id.bSelectGallery);
		Intent pick = next(101);
		Uri photo = Uri.fromFile(new File(a.getCacheDir(), "photo.png"));
		write(photo, b);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = next(6709);
		// The crop request names its own output URI; the test writes the cropped picture there, as
		// the crop screen would, and returns that URI.
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(cropped, b);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
		Intent chroma = next(300);
		// Chroma likewise receives an output URI under the extra "output", which the test fills
		// and hands back.
		Uri keyed = chroma.getParcelableExtra("output");
		write(keyed, b);
		shadowOf(a).receiveResult(chroma, Activity.RESULT_OK, new Intent().putExtra("output", keyed));
		// A final idle lets the host finish with the keyed picture before callers assert.
		ShadowLooper.idleMainLooper();
		return new Intent[]{pick, crop, chroma};
	}

	@Test
	public void builtInCamera()
	{
		// A camera that fails while it is set up is let go, and the Photo step stays.
		JpegCamera.broken = true;
		click(R.id.bSelectCamera);
		JpegCamera.broken = false;
		assertEquals(a.getString(R.string.eCamara), ShadowToast.getTextOfLatestToast());
		// After the failure the activity's camera field is left null.
		assertNull(ReflectionHelpers.getField(a, "camera"));
		assertEquals(1, bar());
		// Restart from the live preview lets the camera go: resuming opens none.
		click(R.id.bSelectCamera);
		tap(R.id.b1, "Restart");
		host.pause().resume();
		assertEquals(0, bar());
		assertNull(ReflectionHelpers.getField(a, "camera"));
		click(R.id.bOK1);

		click(R.id.bSelectCamera);
		Camera back = ReflectionHelpers.getField(a, "camera");
		// The preview SurfaceView is camera_preview's first child; each callback on its fake
		// holder is told by hand that the surface exists, after which the preview must be running.
		SurfaceView preview = (SurfaceView) ((ViewGroup) a.findViewById(R.id.camera_preview)).getChildAt(0);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
		{
			callback.surfaceCreated(preview.getHolder());
		}
		assertTrue(shadowOf(back).isPreviewing());
		// Id 0, the back camera from the setup, opens first.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		// Rotating releases the back camera and opens id 1, which becomes the activity's camera
		// field.
		click(R.id.bRotateCamera);
		assertTrue(shadowOf(back).isReleased());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		Camera front = ReflectionHelpers.getField(a, "camera");
		// The photo button only asks for autofocus; the picture is taken once the focus callback
		// reports success, so the callback is invoked here with true.
		click(R.id.bPhoto);
		assertTrue(shadowOf(front).hasRequestedAutoFocus());
		shadowOf(front).invokeAutoFocusCallback(true, front);
		ShadowLooper.idleMainLooper();

		assertEquals(2, bar());
		assertTrue(shadowOf(front).isReleased());
		// Turned a quarter right and, from the front camera, mirrored: the red half ends at the bottom.
		Bitmap shot = shown(a.findViewById(R.id.imagenCamera));
		// The 40x30 JPEG comes out 30x40; (15, 5) lies in the top half and (15, 35) in the bottom
		// half, both in the middle column.
		assertEquals(30, shot.getWidth());
		assertEquals(40, shot.getHeight());
		assertTrue(blue(shot.getPixel(15, 5)));
		assertTrue(red(shot.getPixel(15, 35)));
	}

	@Test
	public void cameraAppGalleryColourAndOk2() throws Exception
	{
		// Storage allowed but the camera refused: the permissions are not asked for again.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		click(R.id.bSelectExternalCamera);
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		// The answer grants the first requested permission and denies the second.
		a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		// assertSame shows that no second request was made after the denial.
		assertSame(asked, shadowOf(a).getLastRequestedPermission());
		assertEquals(a.getString(R.string.eErrorFichero), ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

		click(R.id.bSelectExternalCamera);
		Intent camera = next(100);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes an 8x8 picture to the capture URI and answers with no data, so the host
		// must read the URI it chose itself.
		write(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), halves(8, 8));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = next(6709);
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		// Pixel (1, 1) lies in the red half, which shows the crop reads that same file.
		assertTrue(red(BitmapFactory.decodeFile(crop.getData().getPath()).getPixel(1, 1)));

		Intent[] steps = load(halves(60, 80));
		assertEquals(Intent.ACTION_GET_CONTENT, steps[0].getAction());
		assertEquals("image/*", steps[0].getType());
		assertEquals(ChromaActivity.class.getName(), steps[2].getComponent().getClassName());
		// Chroma must be given the crop's output path as its image extra.
		assertEquals(((Uri) steps[1].getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), steps[2].getStringExtra("image"));
		assertEquals(0.5f, a.findViewById(R.id.gallery_preview).getAlpha(), 0f);

		tap(R.id.b1, "Colour");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The positive button of the Colour dialog must set HSV (0, 0.25, 1) as the background of
		// gallery_layout_2.
		assertEquals(Color.HSVToColor(new float[]{0, 0.25f, 1}), ((ColorDrawable) a.findViewById(R.id.gallery_layout_2).getBackground()).getColor());

		click(R.id.bOK2);
		assertEquals(2, bar());
		Bitmap loaded = shown(a.findViewById(R.id.imagenGalleries));
		// At 15 pixels either side of the centre, the sample points fall inside the red and blue
		// halves.
		int cx = loaded.getWidth() / 2;
		int cy = loaded.getHeight() / 2;
		assertTrue(red(loaded.getPixel(cx - 15, cy)));
		assertTrue(blue(loaded.getPixel(cx + 15, cy)));
	}

	@Test
	public void accessoryAndText() throws Exception
	{
		// Step 2 is reached here without any photo loaded.
		click(R.id.bOK2);
		click(R.id.bTextEditor);
		Intent text = next(200);
		// OK on an empty text gives a clear picture.
		Bitmap empty = written(ok(editor(text, "")));
		// A fresh bitmap of equal size and config is all transparent, so sameAs means nothing was
		// drawn.
		assertTrue(empty.sameAs(Bitmap.createBitmap(empty.getWidth(), empty.getHeight(), empty.getConfig())));

		EditorActivity editor = editor(text, "Hi");
		View field = editor.findViewById(R.id.rtEditText);
		// A font chosen after bold keeps the bold.
		View serif = field.getRootView().findViewWithTag("DejaVuSerifCondensed");
		serif.performClick();
		// The serif-only count is the baseline; after the first toolbar button and serif again the
		// count must exceed one and a half times it, for example more than 300 dark pixels against
		// 200.
		int regular = ink(drawn(field));
		((ViewGroup) editor.findViewById(R.id.rte_toolbar)).getChildAt(0).performClick();
		serif.performClick();
		assertTrue(ink(drawn(field)) > regular * 3 / 2);
		Intent typed = ok(editor);
		Bitmap written = written(typed);
		assertEquals(512, written.getWidth());
		assertTrue(dark(written));
		// The editor's own result code and intent go back to the host, which must then draw the
		// text in accessory_preview.
		shadowOf(a).receiveResult(text, shadowOf(editor).getResultCode(), typed);
		assertTrue(dark(drawn(a.findViewById(R.id.accessory_preview))));

		click(R.id.bAccessories);
		Intent sticker = next(201);
		AccessoriesActivity accessories = Robolectric.buildActivity(AccessoriesActivity.class, sticker).setup().get();
		GridView grid = accessories.findViewById(R.id.gridview);
		// Grid position 0 must finish the picker with drawable accessory0_1 as an int extra.
		grid.performItemClick(null, 0, 0);
		Intent picked = shadowOf(accessories).getResultIntent();
		assertEquals(R.drawable.accessory0_1, picked.getIntExtra("com.ixranix.accessories.SER_KEY", 0));
		shadowOf(a).receiveResult(sticker, shadowOf(accessories).getResultCode(), picked);

		ViewGroup layout = a.findViewById(R.id.gallery_layout);
		layout.draw(new Canvas(Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888)));
		float cx = layout.getWidth() / 2f;
		float cy = layout.getHeight() / 2f;
		// A drag from the centre to 70 right and 90 down, sent as one down, move and up sequence
		// with rising event times.
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, cx + 70, cy + 90, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, cx + 70, cy + 90, 0));

		click(R.id.bOK3);
		assertEquals(3, bar());
		Bitmap composed = ReflectionHelpers.getField(a, "currentBitmap");
		// The red accessory must sit at the drop point and no longer at the starting centre.
		assertTrue(red(composed.getPixel((int) cx + 70, (int) cy + 90)));
		assertFalse(red(composed.getPixel((int) cx, (int) cy)));
	}

	@Test
	public void rotateAndSave() throws Exception
	{
		load(halves(600, 800));
		click(R.id.bOK2);
		click(R.id.bOK3);
		assertEquals(3, bar());
		click(R.id.bRotateLeft);
		// The landscape picture turned left: its red left half now at the bottom.
		Bitmap left = shown(a.findViewById(R.id.imagen));
		// h takes the rotated width and w its height, so (h/2, w/4) is the middle column a quarter
		// of the way down.
		int h = left.getWidth();
		int w = left.getHeight();
		assertTrue(h > w);
		assertTrue(blue(left.getPixel(h / 2, w / 4)));
		assertTrue(red(left.getPixel(h / 2, 3 * w / 4)));
		// Two right turns after one left leave a net quarter turn right, so the saved file has red
		// on top and blue below.
		click(R.id.bRotateRight);
		click(R.id.bRotateRight);
		click(R.id.bSave);

		assertEquals(4, bar());
		// Saving moves to step 4, sets bImageSaved and writes one file.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("bImageSaved", false));
		assertEquals(1, saved.list().length);
		Bitmap file = BitmapFactory.decodeFile(saved.listFiles()[0].getPath());
		assertEquals(h, file.getWidth());
		assertEquals(w, file.getHeight());
		assertTrue(red(file.getPixel(h / 2, w / 4)));
		assertTrue(blue(file.getPixel(h / 2, 3 * w / 4)));
	}

	@Test
	public void share() throws Exception
	{
		load(halves(600, 800));
		click(R.id.bOK2);
		click(R.id.bOK3);
		click(R.id.bSave);
		assertEquals(4, bar());
		File picture = saved.listFiles()[0];

		click(R.id.bImageEffect);
		// The effect screen is started without a result and given the saved file's path; pause and
		// resume stand for coming back from it.
		Intent effect = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageEffectActivity.class.getName(), effect.getComponent().getClassName());
		assertEquals(picture.getPath(), effect.getStringExtra("image"));
		host.pause().resume();

		tap(R.id.b4, "Wallpaper");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The picture fitted to the screen, centred on the 200x300 wallpaper.
		assertTrue(red(GalleryActivityTest.Wallpaper.set.getPixel(50, 150)));
		assertTrue(blue(GalleryActivityTest.Wallpaper.set.getPixel(150, 150)));

		click(R.id.bSend);
		// Send starts a chooser whose EXTRA_INTENT wraps the send intent.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(". Get it at https://play.google.com/store/apps/details?id=com.ixranix.photoshoot.fun2"));
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attached stream must report exactly as many bytes as the saved file holds.
		assertEquals(picture.length(), a.getContentResolver().openInputStream(stream).available());

		click(R.id.bFacebook);
		// The next share button's chooser carries only the store link as its text.
		Intent facebook = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=com.ixranix.photoshoot.fun2", facebook.getStringExtra(Intent.EXTRA_TEXT));

		assertTrue(InterstitialAd.simulateLoaded(a));
		tap(R.id.b4, "Restart");
		// The reset waits for the interstitial to close.
		assertEquals(4, bar());
		// Idling lets the interstitial close, after which the reset reaches step 0.
		ShadowLooper.idleMainLooper();
		assertEquals(0, bar());
	}
}
