/*
 * Shows an image file, lets the user apply one GPU filter at a time and tune it, then writes the
 * filtered result out as a JPEG. The image path arrives as the "image" intent extra and is decoded
 * into a bitmap for the GPUImageView. Each filter button calls applyFilter, which builds a filter
 * through GPUImageFilterTools and installs it with switchFilterTo; the seek bar then drives that
 * filter through a FilterAdjuster. The saved flag links these steps: applying or adjusting a
 * filter clears it, save writes the file and sets it, and wallpaper and send save first when
 * needed before passing on the written path.
 */
package com.ixranix.utils.imageeffect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ixranix.base.BaseActivity;
import com.ixranix.utils.FileUtils;
import com.ixranix.utils.ImageUtils;
import com.ixranix.utils.ShareUtils;
import com.ixranix.utils.TourGuideUtils;
import com.ixranix.utils.ViewUtils;
import com.ixranix.utils.imageeffect.GPUImageFilterTools.FilterType;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage.ScaleType;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Registers itself as the seek bar's listener, so slider moves go to onProgressChanged.
 */
public class ImageEffectActivity extends BaseActivity implements OnSeekBarChangeListener
{
	private GPUImageView gpuImageView;
	/**
	 * Bound to the current filter and rebuilt whenever a new filter is installed; null until the
	 * first one, which onProgressChanged checks for.
	 */
	private GPUImageFilterTools.FilterAdjuster filterControl;
	/**
	 * The installed filter; switchFilterTo compares its class with a new filter's class to decide
	 * whether to replace it.
	 */
	private GPUImageFilter filter;
	private String imagePath;
	/**
	 * Set by each successful save; wallpaper and send hand on its path.
	 */
	private File outputFile;
	private Bitmap bitmap;
	/**
	 * True while nothing has changed since the last write. It starts true, so save writes nothing
	 * until a filter has been applied or adjusted.
	 */
	private boolean saved = true;
	private TourGuideUtils tipHelper;
	/**
	 * Passed as the name argument to FileUtils.createFile on every save.
	 */
	private String fileName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "onCreate");
		super.onCreate(savedInstanceState);

		// A display turned by 90 or 270 degrees gets the horizontal layout.
		if(ViewUtils.isLandscapeRotation(this) == 1)
			setContentView(R.layout.activity_imageeffect_h);
		else
			setContentView(R.layout.activity_imageeffect);

		gpuImageView = (GPUImageView)findViewById(R.id.gpuimage);

		// The slider and its label stay disabled until switchFilterTo installs a filter whose
		// adjuster can adjust it.
		SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);
		findViewById(R.id.seekBar).setEnabled(false);
		findViewById(R.id.tFilter).setEnabled(false);

		// Save, wallpaper and send stay hidden until a filter is installed.
		findViewById(R.id.bSave).setVisibility(View.INVISIBLE);
		findViewById(R.id.bWallpaper).setVisibility(View.INVISIBLE);
		findViewById(R.id.bSend).setVisibility(View.INVISIBLE);

		Bundle extras = getIntent().getExtras();
		imagePath = extras.getString("image");
		Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "onCreate: imagePath: "+imagePath);
		// A missing path shows the memory error message and closes the activity.
		if (imagePath == null)
		{
			Toast.makeText(this, getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
			finish();
		}

		try
		{
			// decodeFile returns null when the file cannot be decoded; that case gets the same
			// message as a thrown error. Catching Throwable also covers errors such as running out
			// of memory while decoding a large image.
			bitmap = BitmapFactory.decodeFile(imagePath);
			gpuImageView.setScaleType(ScaleType.CENTER_INSIDE);
			gpuImageView.setImage(bitmap);

			if(bitmap == null)
			{
				Toast.makeText(this, getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
				Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "onCreate: src is null");
				finish();
			}
		}
		catch (Throwable e)
		{
			Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "onCreate: exception: "+e.getMessage());
			Crashlytics.logException(e);
			Toast.makeText(this, getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
			finish();
		}

		// A first tooltip points at the hue filter button.
		tipHelper = new TourGuideUtils(this);
		View hueFilter = findViewById(R.id.fHue);
		tipHelper.showTooltip(hueFilter, getResources().getString(R.string.frameContentTitleImageEffect), getResources().getString(R.string.frameContentDetailImageEffect), Gravity.TOP |  Gravity.RIGHT);

		start();

		new ImageEffectSetup(this);
	}

	/**
	 * Replaces the filter only when none is set yet or the new one has a different class. Tapping
	 * Sepia twice keeps the first Sepia filter and its slider setting; tapping Sepia then Hue
	 * installs Hue.
	 */
	private void switchFilterTo(final GPUImageFilter filter)
	{
		if (this.filter == null || (filter != null && !this.filter.getClass().equals(filter.getClass())))
		{
			this.filter = filter;
			gpuImageView.setFilter(this.filter);
			// A new adjuster is needed so the slider acts on the newly installed filter, not the
			// previous one.
			filterControl = new GPUImageFilterTools.FilterAdjuster(this.filter);

			Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "switchFilterTo: "+filter.getClass().getSimpleName());

			findViewById(R.id.bSave).setVisibility(View.VISIBLE);
			findViewById(R.id.bWallpaper).setVisibility(View.VISIBLE);
			findViewById(R.id.bSend).setVisibility(View.VISIBLE);

			// The slider and label are enabled only for filters the adjuster can tune; for the
			// rest they are disabled again.
			findViewById(R.id.seekBar).setEnabled(filterControl.canAdjust());
			findViewById(R.id.tFilter).setEnabled(filterControl.canAdjust());
			// The slider tooltip is shown only when the slider is usable.
			if(filterControl.canAdjust())
			{
				View seekBar = findViewById(R.id.seekBar);
				tipHelper.showTooltip(seekBar, getResources().getString(R.string.frameContentTitleSeekBar), getResources().getString(R.string.frameContentDetailSeekBar), Gravity.TOP);
			}
		}
	}

	/**
	 * Click handler for the filter buttons: it maps the tapped view's id to a FilterType. An id
	 * that matches no branch leaves filter null, and once a filter is installed switchFilterTo
	 * ignores that null.
	 */
	public void applyFilter(View v)
	{
		Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "applyFilter");
		tipHelper.clearTooltips();
		GPUImageFilter filter = null;
		if(v.getId() == R.id.fHue)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.HUE);
		else if(v.getId() == R.id.fSepia)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.SEPIA);
		else if(v.getId() == R.id.fGrayscale)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.GRAYSCALE);
		else if(v.getId() == R.id.fContrast)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.CONTRAST);
		else if(v.getId() == R.id.fInvert)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.INVERT);
		else if(v.getId() == R.id.fPixelation)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.PIXELATION);
		else if(v.getId() == R.id.fSketch)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.SKETCH);
		else if(v.getId() == R.id.fToon)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.TOON);
		else if(v.getId() == R.id.fSmoothToon)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.SMOOTH_TOON);
		else if(v.getId() == R.id.fGroupedFilters)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.FILTER_GROUP);
		else if(v.getId() == R.id.fVignette)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.VIGNETTE);
		else if(v.getId() == R.id.fLookupAmatorka)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.LOOKUP_AMATORKA);
		else if(v.getId() == R.id.fCGA)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.CGA_COLORSPACE);
		else if(v.getId() == R.id.fEmboss)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.EMBOSS);
		else if(v.getId() == R.id.fPosterize)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.POSTERIZE);
		else if(v.getId() == R.id.fSwirl)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.SWIRL);
		else if(v.getId() == R.id.fKuhawara)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.KUWAHARA);
		else if(v.getId() == R.id.fSobelEdge)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.SOBEL_EDGE_DETECTION);
		else if(v.getId() == R.id.f3x3)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.THREE_X_THREE_CONVOLUTION);
		else if(v.getId() == R.id.fLaplacian)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.LAPLACIAN);
		else if(v.getId() == R.id.fGamma)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.GAMMA);
		else if(v.getId() == R.id.fBrightness)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.BRIGHTNESS);
		else if(v.getId() == R.id.fSharpness)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.SHARPEN);
		else if(v.getId() == R.id.fSaturation)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.SATURATION);
		else if(v.getId() == R.id.fExposure)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.EXPOSURE);
		else if(v.getId() == R.id.fHightlightShadow)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.HIGHLIGHT_SHADOW);
		else if(v.getId() == R.id.fMonochrome)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.MONOCHROME);
		else if(v.getId() == R.id.fWhiteBalance)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.WHITE_BALANCE);
		else if(v.getId() == R.id.fGaussianBlur)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.GAUSSIAN_BLUR);
		else if(v.getId() == R.id.fBulgeDistortion)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.BULGE_DISTORTION);
		else if(v.getId() == R.id.fGlassSphere)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.GLASS_SPHERE);
		else if(v.getId() == R.id.fSphereRefraction)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.SPHERE_REFRACTION);
		else if(v.getId() == R.id.fFalseColor)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.FALSE_COLOR);
		else if(v.getId() == R.id.fColorBalance)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.COLOR_BALANCE);
		else if(v.getId() == R.id.fLevels)
			filter = GPUImageFilterTools.createFilterForType(this, FilterType.LEVELS_FILTER_MIN);

		switchFilterTo(filter);
		// Re-renders so the change shows at once.
		gpuImageView.requestRender();
		// Marks the result as changed, even when the same filter was tapped again, so the next
		// save writes a new file.
		saved = false;
	}

	public void imageEffect(View v)
	{
	}

	public void back(View v)
	{
		finish();
	}

	/**
	 * Writes only when there are unsaved changes. A repeated tap after a successful save does
	 * nothing and keeps outputFile pointing at the last written file.
	 */
	public void save(View v)
	{
		Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "save");
		if (!saved)
		{
			try
			{
				// The folder comes from the tRoute string resource.
				outputFile = FileUtils.createFile(getResources().getString(R.string.tRoute), fileName);

				// try-with-resources closes the stream even if compress or flush throws.
				try (FileOutputStream stream = new FileOutputStream(outputFile))
				{
					// Renders the current filter onto the image and encodes it as JPEG at quality
					// 90 on the 0 to 100 scale.
					gpuImageView.getGPUImage().getBitmapWithFilterApplied().compress(CompressFormat.JPEG, 90, stream);
					stream.flush();
				}

				Uri uri = Uri.fromFile(outputFile);
				// Asks the media scanner to index the new file so gallery apps can list it.
				sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

				Toast.makeText(this, getResources().getString(R.string.tGuardar), Toast.LENGTH_SHORT).show();

				// Set only after every step succeeds. On an exception saved stays false, which
				// stops wallpaper and send from using the file.
				saved = true;
			}
			catch (Exception e)
			{
				Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "save: exception: "+e.getMessage());
				Crashlytics.logException(e);
				Toast.makeText(this, getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "onCreateOptionsMenu");
		getMenuInflater().inflate(R.menu.menu_standard, menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "onDestroy");
		try
		{
			// Swaps in an empty view so the activity no longer holds the layout with the GPU view.
			// Any failure is ignored so teardown goes on.
			setContentView(new View(this));
		}
		catch (Exception e)
		{}
		// Drops this activity's reference to the decoded bitmap.
		bitmap = null;
		super.onDestroy();
	}

	public void wallpaper(View v)
	{
		Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "wallpaper");
		// Saves first so the wallpaper dialog gets a file with the current edits. If the save
		// fails, its error is shown and no file is handed on.
		if (!saved)
			save(v);
		if (saved)
			ImageUtils.showWallpaperDialog(this, outputFile.getPath());
	}

	public void send(View v)
	{
		Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "send");
		// Same save-then-use order as wallpaper: the share goes ahead only if the save worked.
		if (!saved)
			save(v);
		if (saved)
			ShareUtils.send(this, outputFile.getPath());
	}

	/**
	 * Every progress change goes to the adjuster, whether it came from the user or not. The
	 * adjuster applies the slider position to the current filter's own setting. The change also
	 * re-renders and marks the image unsaved.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "onProgressChanged");
		if (filterControl != null)
			filterControl.adjust(progress);

		gpuImageView.requestRender();
		saved = false;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// Touching the slider clears any tooltip still on screen.
		tipHelper.clearTooltips();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{}

	@Override
	public void onBackPressed()
	{
		Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "onBackPressed");
		super.onBackPressed();
	}

	@Override
	protected void hideAdsIfPurchased()
	{
		super.hideAdsIfPurchased();
		// When the boolean preference bAppComprada is true, the button bar b0 is pinned to the
		// bottom of its parent. The cast below needs b0's parent to be a RelativeLayout.
		if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bAppComprada", false))
		{
			LinearLayout b0 = (LinearLayout) findViewById(R.id.b0);
			RelativeLayout.LayoutParams layoutParameters = (RelativeLayout.LayoutParams)b0.getLayoutParams();
			layoutParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			b0.setLayoutParams(layoutParameters);
		}
	}
}
