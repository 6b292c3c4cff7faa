/*
 * Builds GPUImage filters from a FilterType and lets a 0-100 slider value drive one parameter of
 * such a filter. A caller gets a fresh filter from createFilterForType and wraps it in a
 * FilterAdjuster. It asks canAdjust whether a slider makes sense, then passes each slider change
 * to adjust, which writes the mapped value straight into that same filter object. No state is
 * shared between calls: every filter returned is a new instance at the library's defaults, except
 * that the lookup filter also gets its bitmap.
 */
package com.ixranix.utils.imageeffect;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * The effects that ImageEffectActivity offers: one filter class for each type, and an adjuster
 * that maps the slider's 0-100 onto the chosen filter's own parameter.
 */
public class GPUImageFilterTools
{
	/**
	 * createFilterForType switches by constant, so reordering has no effect there, but values()
	 * yields this order. ImageEffectSetup matches each constant's name() against view tags, so
	 * renaming a constant breaks that match.
	 */
	public enum FilterType
	{
		HUE, SEPIA, GRAYSCALE, CONTRAST, INVERT, PIXELATION, SKETCH, TOON, SMOOTH_TOON, FILTER_GROUP,
		VIGNETTE, LOOKUP_AMATORKA, CGA_COLORSPACE, EMBOSS, POSTERIZE, SWIRL, KUWAHARA,
		SOBEL_EDGE_DETECTION, THREE_X_THREE_CONVOLUTION, LAPLACIAN, GAMMA, BRIGHTNESS, SHARPEN,
		SATURATION, EXPOSURE, HIGHLIGHT_SHADOW, MONOCHROME, WHITE_BALANCE, GAUSSIAN_BLUR,
		BULGE_DISTORTION, GLASS_SPHERE, SPHERE_REFRACTION, FALSE_COLOR, COLOR_BALANCE, LEVELS_FILTER_MIN
	}

	/**
	 * Every call returns a new filter, so two callers never share parameter state. The context is
	 * read only for LOOKUP_AMATORKA, to reach the resources holding the lookup bitmap; for every
	 * other type it is not touched.
	 */
	public static GPUImageFilter createFilterForType(Context context, FilterType type)
	{
		Crashlytics.log(Log.DEBUG, "GPUImageFilterTools", "createFilterForType: " + type);
		// A null type still passes the log line, because concatenation prints "null", but it
		// throws NullPointerException here, since switching on a null enum reference fails before
		// any case is tried.
		switch (type)
		{
			case HUE:
				return new GPUImageHueFilter();
			case SEPIA:
				return new GPUImageSepiaFilter();
			case GRAYSCALE:
				return new GPUImageGrayscaleFilter();
			case CONTRAST:
				return new GPUImageContrastFilter();
			case INVERT:
				return new GPUImageColorInvertFilter();
			case PIXELATION:
				return new GPUImagePixelationFilter();
			case SKETCH:
				return new GPUImageSketchFilter();
			case TOON:
				return new GPUImageToonFilter();
			case SMOOTH_TOON:
				return new GPUImageSmoothToonFilter();
			// One fixed chain of contrast, grayscale and vignette, each at its defaults; because
			// it is a GPUImageFilterGroup, FilterAdjuster.canAdjust reports false for it.
			case FILTER_GROUP:
				return new GPUImageFilterGroup(Arrays.<GPUImageFilter>asList(new GPUImageContrastFilter(), new GPUImageGrayscaleFilter(), new GPUImageVignetteFilter()));
			case VIGNETTE:
				return new GPUImageVignetteFilter();
			// The only case that reads a resource. The bitmap is decoded again on each call and
			// handed to the filter as its lookup table.
			case LOOKUP_AMATORKA:
				GPUImageLookupFilter lookup = new GPUImageLookupFilter();
				lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
				return lookup;
			case CGA_COLORSPACE:
				return new GPUImageCGAColorspaceFilter();
			case EMBOSS:
				return new GPUImageEmbossFilter();
			case POSTERIZE:
				return new GPUImagePosterizeFilter();
			case SWIRL:
				return new GPUImageSwirlFilter();
			case KUWAHARA:
				return new GPUImageKuwaharaFilter();
			case SOBEL_EDGE_DETECTION:
				return new GPUImageSobelEdgeDetection();
			case THREE_X_THREE_CONVOLUTION:
				return new GPUImage3x3ConvolutionFilter();
			case LAPLACIAN:
				return new GPUImageLaplacianFilter();
			case GAMMA:
				return new GPUImageGammaFilter();
			case BRIGHTNESS:
				return new GPUImageBrightnessFilter();
			case SHARPEN:
				return new GPUImageSharpenFilter();
			case SATURATION:
				return new GPUImageSaturationFilter();
			case EXPOSURE:
				return new GPUImageExposureFilter();
			case HIGHLIGHT_SHADOW:
				return new GPUImageHighlightShadowFilter();
			case MONOCHROME:
				return new GPUImageMonochromeFilter();
			case WHITE_BALANCE:
				return new GPUImageWhiteBalanceFilter();
			case GAUSSIAN_BLUR:
				return new GPUImageGaussianBlurFilter();
			case BULGE_DISTORTION:
				return new GPUImageBulgeDistortionFilter();
			case GLASS_SPHERE:
				return new GPUImageGlassSphereFilter();
			case SPHERE_REFRACTION:
				return new GPUImageSphereRefractionFilter();
			case FALSE_COLOR:
				return new GPUImageFalseColorFilter();
			case COLOR_BALANCE:
				return new GPUImageColorBalanceFilter();
			case LEVELS_FILTER_MIN:
				return new GPUImageLevelsFilter();
			// Reached only by a constant with no case above. A FilterType added without a case
			// here compiles, then fails at runtime with this exception.
			default:
				throw new IllegalStateException("No filter of that type: " + type);
		}
	}

	/**
	 * Moves the one parameter of a filter over its range as the slider goes from 0 to 100.
	 * Filters without a parameter (grayscale, invert, sketch, group, CGA, laplacian, false colour)
	 * can't be adjusted.
	 */
	public static class FilterAdjuster
	{
		private final GPUImageFilter filter;

		public FilterAdjuster(GPUImageFilter filter)
		{
			this.filter = filter;
		}

		/**
		 * Decides by class alone, not by current parameters. It rejects the seven listed classes
		 * and any subclass of them, since the test is instanceof. Everything else is accepted,
		 * including a filter that adjust has no branch for, so true does not promise that adjust
		 * will change anything.
		 */
		public boolean canAdjust()
		{
			return !(filter instanceof GPUImageGrayscaleFilter || filter instanceof GPUImageColorInvertFilter
					|| filter instanceof GPUImageSketchFilter || filter instanceof GPUImageFilterGroup
					|| filter instanceof GPUImageCGAColorspaceFilter || filter instanceof GPUImageLaplacianFilter
					|| filter instanceof GPUImageFalseColorFilter);
		}

		/**
		 * Maps percent onto the filter's own range with range() and writes it through that
		 * filter's setter. The first matching instanceof branch wins, so a subclass must be tested
		 * before its superclass, or it gets the superclass's setting. A filter matching no branch
		 * is left unchanged without error. Integer parameters are rounded: at 50, posterize gets
		 * round(1 + 49 * 0.5) = round(25.5) = 26 colour levels, and Kuwahara gets round(5.5) = 6.
		 */
		public void adjust(int percent)
		{
			// Values at the midpoint, 50: hue 180; sepia, contrast and saturation 1; brightness,
			// sharpness and exposure 0; white balance temperature 5000. Colour balance moves red
			// from -1 to 1 and blue from 1 to -1 together, so at 25 the midtones are {-0.5, 0,
			// 0.5}, at 50 {0, 0, 0} and at 75 {0.5, 0, -0.5}. Levels moves only its first
			// argument, from 0 to 0.9, with the other two fixed at 1.
			if (filter instanceof GPUImageHueFilter)
				((GPUImageHueFilter) filter).setHue(range(percent, 0f, 360f));
			else if (filter instanceof GPUImageSepiaFilter)
				((GPUImageSepiaFilter) filter).setIntensity(range(percent, 0f, 2f));
			else if (filter instanceof GPUImageContrastFilter)
				((GPUImageContrastFilter) filter).setContrast(range(percent, 0f, 2f));
			else if (filter instanceof GPUImagePixelationFilter)
				((GPUImagePixelationFilter) filter).setPixel(range(percent, 1f, 100f));
			else if (filter instanceof GPUImageToonFilter)
				((GPUImageToonFilter) filter).setThreshold(range(percent, 0f, 1f));
			else if (filter instanceof GPUImageSmoothToonFilter)
				((GPUImageSmoothToonFilter) filter).setBlurSize(range(percent, 0f, 2f));
			else if (filter instanceof GPUImageVignetteFilter)
				((GPUImageVignetteFilter) filter).setVignetteStart(range(percent, 0f, 1f));
			else if (filter instanceof GPUImageLookupFilter)
				((GPUImageLookupFilter) filter).setIntensity(range(percent, 0f, 1f));
			else if (filter instanceof GPUImageEmbossFilter)
				((GPUImageEmbossFilter) filter).setIntensity(range(percent, 0f, 4f));
			else if (filter instanceof GPUImagePosterizeFilter)
				((GPUImagePosterizeFilter) filter).setColorLevels(Math.round(range(percent, 1f, 50f)));
			else if (filter instanceof GPUImageSwirlFilter)
				((GPUImageSwirlFilter) filter).setAngle(range(percent, 0f, 2f));
			else if (filter instanceof GPUImageKuwaharaFilter)
				((GPUImageKuwaharaFilter) filter).setRadius(Math.round(range(percent, 1f, 10f)));
			else if (filter instanceof GPUImageSobelEdgeDetection)
				((GPUImageSobelEdgeDetection) filter).setLineSize(range(percent, 0f, 5f));
			else if (filter instanceof GPUImage3x3ConvolutionFilter)
				((GPUImage3x3ConvolutionFilter) filter).setLineSize(range(percent, 0f, 5f));
			else if (filter instanceof GPUImageGammaFilter)
				((GPUImageGammaFilter) filter).setGamma(range(percent, 0f, 3f));
			else if (filter instanceof GPUImageBrightnessFilter)
				((GPUImageBrightnessFilter) filter).setBrightness(range(percent, -1f, 1f));
			else if (filter instanceof GPUImageSharpenFilter)
				((GPUImageSharpenFilter) filter).setSharpness(range(percent, -4f, 4f));
			else if (filter instanceof GPUImageSaturationFilter)
				((GPUImageSaturationFilter) filter).setSaturation(range(percent, 0f, 2f));
			else if (filter instanceof GPUImageExposureFilter)
				((GPUImageExposureFilter) filter).setExposure(range(percent, -10f, 10f));
			else if (filter instanceof GPUImageHighlightShadowFilter)
				((GPUImageHighlightShadowFilter) filter).setShadows(range(percent, 0f, 1f));
			else if (filter instanceof GPUImageMonochromeFilter)
				((GPUImageMonochromeFilter) filter).setIntensity(range(percent, 0f, 1f));
			else if (filter instanceof GPUImageWhiteBalanceFilter)
				((GPUImageWhiteBalanceFilter) filter).setTemperature(range(percent, 2000f, 8000f));
			else if (filter instanceof GPUImageGaussianBlurFilter)
				((GPUImageGaussianBlurFilter) filter).setBlurSize(range(percent, 0f, 1f));
			else if (filter instanceof GPUImageBulgeDistortionFilter)
				((GPUImageBulgeDistortionFilter) filter).setScale(range(percent, -1f, 1f));
			else if (filter instanceof GPUImageGlassSphereFilter)
				((GPUImageGlassSphereFilter) filter).setRadius(range(percent, 0f, 1f));
			else if (filter instanceof GPUImageSphereRefractionFilter)
				((GPUImageSphereRefractionFilter) filter).setRadius(range(percent, 0f, 1f));
			else if (filter instanceof GPUImageColorBalanceFilter)
				// Warm to cool: red up and blue down in the midtones, or the other way round.
				((GPUImageColorBalanceFilter) filter).setMidtones(new float[] {range(percent, -1f, 1f), 0f, range(percent, 1f, -1f)});
			else if (filter instanceof GPUImageLevelsFilter)
				((GPUImageLevelsFilter) filter).setMin(range(percent, 0f, 0.9f), 1f, 1f);
		}

		/**
		 * Linear interpolation done in float, so no integer division truncates it; for example
		 * range(30, 2000f, 8000f) = 2000 + 6000 * 30 / 100 = 3800. The end may be below the start,
		 * as for the blue midtone. Percent is not clamped, so values outside 0..100 extrapolate
		 * past either end: 150 on hue gives 540.
		 */
		private static float range(int percent, float start, float end)
		{
			return start + (end - start) * percent / 100f;
		}
	}
}
