/*
 * Edits one image. onCreate decodes the file named by the "image" extra, passing the screen's
 * pixel size as the bounds, and shows it. Each touch down hands the touched pixel and the slider's
 * progress, as tolerance, to ImageUtils.makeContiguousTransparent. Each result replaces the shown
 * bitmap, so taps add up. ok writes the current bitmap to the "output" Uri and returns it; cancel
 * returns RESULT_CANCELED. A failed decode, edit or write shows the eMemoria message.
 */
package com.ixranix.utils.chroma;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ixranix.base.BaseActivity;
import com.ixranix.utils.ImageUtils;

import java.io.File;
import java.io.OutputStream;

/**
 * Shows the image passed as "image" (a path). A tap makes the touched colour, and the similar
 * colours joined to it, transparent within the tolerance of the slider. OK writes the result as
 * PNG to the Uri passed as "output".
 */
public class ChromaActivity extends BaseActivity
{
	private ImageView imageView;
	private SeekBar toleranceBar;
	/**
	 * The image as currently edited. Each edit swaps in a new bitmap rather than changing this
	 * one.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Crashlytics.log(Log.DEBUG, "ChromaActivity", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chroma);

		imageView = (ImageView) findViewById(R.id.chromaImage);
		toleranceBar = (SeekBar) findViewById(R.id.chromaTolerance);

		String imagePath = getIntent().getStringExtra("image");
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		if (imagePath != null)
			bitmap = ImageUtils.decodeSampledBitmapFromFile(new File(imagePath), metrics.widthPixels, metrics.heightPixels);
		// Covers both a missing extra and a failed decode. The screen closes without setting a
		// result.
		if (bitmap == null)
		{
			Crashlytics.log(Log.DEBUG, "ChromaActivity", "onCreate: no image");
			Toast.makeText(this, getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		imageView.setImageBitmap(bitmap);

		imageView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				// Only the press acts, so a drag does not erase again on each move. Returning true
				// consumes the whole gesture.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					makeTransparentAt(event.getX(), event.getY());
				return true;
			}
		});

		start();
	}

	/**
	 * Maps the touched point of the view onto the bitmap, through the matrix that fits the bitmap
	 * in the view. A touch beside the bitmap does nothing.
	 */
	private void makeTransparentAt(float x, float y)
	{
		Crashlytics.log(Log.DEBUG, "ChromaActivity", "makeTransparentAt");
		Matrix inverse = new Matrix();
		// The image matrix maps bitmap pixels into the view's content area, so its inverse takes a
		// touch back to pixels.
		imageView.getImageMatrix().invert(inverse);
		// The image matrix works inside the padding, so the padding is taken off first. Example:
		// with padding 10, a touch at (60, 40) and a matrix that scales by 0.5 with no offset, the
		// pixel is (100, 60).
		float[] point = {x - imageView.getPaddingLeft(), y - imageView.getPaddingTop()};
		inverse.mapPoints(point);
		// floor rather than a plain cast, so -0.5 becomes -1 and is rejected instead of rounding
		// to pixel 0.
		int px = (int) Math.floor(point[0]);
		int py = (int) Math.floor(point[1]);
		if (px < 0 || py < 0 || px >= bitmap.getWidth() || py >= bitmap.getHeight())
			return;

		Bitmap result = ImageUtils.makeContiguousTransparent(bitmap, px, py, toleranceBar.getProgress());
		// A null result leaves the previous bitmap in place and on screen.
		if (result == null)
		{
			Toast.makeText(this, getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
			return;
		}
		bitmap = result;
		imageView.setImageBitmap(bitmap);
	}

	public void ok(View v)
	{
		Crashlytics.log(Log.DEBUG, "ChromaActivity", "ok");
		Uri output = getIntent().getParcelableExtra("output");
		try
		{
			// Any exception in this block is caught, shows the message and keeps the screen open
			// for another try.
			OutputStream stream = getContentResolver().openOutputStream(output);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
			// The Uri is returned in the result intent under the same key.
			setResult(RESULT_OK, new Intent().putExtra("output", output));
			finish();
		}
		catch (Exception e)
		{
			Crashlytics.log(Log.DEBUG, "ChromaActivity", "ok: exception: " + e.getMessage());
			Crashlytics.logException(e);
			Toast.makeText(this, getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
		}
	}

	public void cancel(View v)
	{
		Crashlytics.log(Log.DEBUG, "ChromaActivity", "cancel");
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		Crashlytics.log(Log.DEBUG, "ChromaActivity", "onCreateOptionsMenu");
		getMenuInflater().inflate(R.menu.menu_standard, menu);
		return true;
	}
}
