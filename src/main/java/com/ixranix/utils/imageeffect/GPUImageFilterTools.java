package com.ixranix.utils.imageeffect;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.Arrays;
import java.util.function.IntConsumer;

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
	public enum FilterType
	{
		HUE, SEPIA, GRAYSCALE, CONTRAST, INVERT, PIXELATION, SKETCH, TOON, SMOOTH_TOON, FILTER_GROUP,
		VIGNETTE, LOOKUP_AMATORKA, CGA_COLORSPACE, EMBOSS, POSTERIZE, SWIRL, KUWAHARA,
		SOBEL_EDGE_DETECTION, THREE_X_THREE_CONVOLUTION, LAPLACIAN, GAMMA, BRIGHTNESS, SHARPEN,
		SATURATION, EXPOSURE, HIGHLIGHT_SHADOW, MONOCHROME, WHITE_BALANCE, GAUSSIAN_BLUR,
		BULGE_DISTORTION, GLASS_SPHERE, SPHERE_REFRACTION, FALSE_COLOR, COLOR_BALANCE, LEVELS_FILTER_MIN
	}

	public static GPUImageFilter createFilterForType(Context context, FilterType type)
	{
		Crashlytics.log(Log.DEBUG, "GPUImageFilterTools", "createFilterForType: " + type);
		return switch (type)
		{
			case HUE -> new GPUImageHueFilter();
			case SEPIA -> new GPUImageSepiaFilter();
			case GRAYSCALE -> new GPUImageGrayscaleFilter();
			case CONTRAST -> new GPUImageContrastFilter();
			case INVERT -> new GPUImageColorInvertFilter();
			case PIXELATION -> new GPUImagePixelationFilter();
			case SKETCH -> new GPUImageSketchFilter();
			case TOON -> new GPUImageToonFilter();
			case SMOOTH_TOON -> new GPUImageSmoothToonFilter();
			case FILTER_GROUP -> new GPUImageFilterGroup(Arrays.<GPUImageFilter>asList(new GPUImageContrastFilter(), new GPUImageGrayscaleFilter(), new GPUImageVignetteFilter()));
			case VIGNETTE -> new GPUImageVignetteFilter();
			case LOOKUP_AMATORKA ->
			{
				GPUImageLookupFilter lookup = new GPUImageLookupFilter();
				lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
				yield lookup;
			}
			case CGA_COLORSPACE -> new GPUImageCGAColorspaceFilter();
			case EMBOSS -> new GPUImageEmbossFilter();
			case POSTERIZE -> new GPUImagePosterizeFilter();
			case SWIRL -> new GPUImageSwirlFilter();
			case KUWAHARA -> new GPUImageKuwaharaFilter();
			case SOBEL_EDGE_DETECTION -> new GPUImageSobelEdgeDetection();
			case THREE_X_THREE_CONVOLUTION -> new GPUImage3x3ConvolutionFilter();
			case LAPLACIAN -> new GPUImageLaplacianFilter();
			case GAMMA -> new GPUImageGammaFilter();
			case BRIGHTNESS -> new GPUImageBrightnessFilter();
			case SHARPEN -> new GPUImageSharpenFilter();
			case SATURATION -> new GPUImageSaturationFilter();
			case EXPOSURE -> new GPUImageExposureFilter();
			case HIGHLIGHT_SHADOW -> new GPUImageHighlightShadowFilter();
			case MONOCHROME -> new GPUImageMonochromeFilter();
			case WHITE_BALANCE -> new GPUImageWhiteBalanceFilter();
			case GAUSSIAN_BLUR -> new GPUImageGaussianBlurFilter();
			case BULGE_DISTORTION -> new GPUImageBulgeDistortionFilter();
			case GLASS_SPHERE -> new GPUImageGlassSphereFilter();
			case SPHERE_REFRACTION -> new GPUImageSphereRefractionFilter();
			case FALSE_COLOR -> new GPUImageFalseColorFilter();
			case COLOR_BALANCE -> new GPUImageColorBalanceFilter();
			case LEVELS_FILTER_MIN -> new GPUImageLevelsFilter();
		};
	}

	/**
	 * Moves the one parameter of a filter over its range as the slider goes from 0 to 100.
	 * Filters without a parameter (grayscale, invert, sketch, group, CGA, laplacian, false colour)
	 * can't be adjusted.
	 */
	public static class FilterAdjuster
	{
		private IntConsumer adjuster;

		public FilterAdjuster(GPUImageFilter filter)
		{
			if (filter instanceof GPUImageHueFilter f)
				adjuster = p -> f.setHue(range(p, 0f, 360f));
			else if (filter instanceof GPUImageSepiaFilter f)
				adjuster = p -> f.setIntensity(range(p, 0f, 2f));
			else if (filter instanceof GPUImageContrastFilter f)
				adjuster = p -> f.setContrast(range(p, 0f, 2f));
			else if (filter instanceof GPUImagePixelationFilter f)
				adjuster = p -> f.setPixel(range(p, 1f, 100f));
			else if (filter instanceof GPUImageToonFilter f)
				adjuster = p -> f.setThreshold(range(p, 0f, 1f));
			else if (filter instanceof GPUImageSmoothToonFilter f)
				adjuster = p -> f.setBlurSize(range(p, 0f, 2f));
			else if (filter instanceof GPUImageVignetteFilter f)
				adjuster = p -> f.setVignetteStart(range(p, 0f, 1f));
			else if (filter instanceof GPUImageLookupFilter f)
				adjuster = p -> f.setIntensity(range(p, 0f, 1f));
			else if (filter instanceof GPUImageEmbossFilter f)
				adjuster = p -> f.setIntensity(range(p, 0f, 4f));
			else if (filter instanceof GPUImagePosterizeFilter f)
				adjuster = p -> f.setColorLevels(Math.round(range(p, 1f, 50f)));
			else if (filter instanceof GPUImageSwirlFilter f)
				adjuster = p -> f.setAngle(range(p, 0f, 2f));
			else if (filter instanceof GPUImageKuwaharaFilter f)
				adjuster = p -> f.setRadius(Math.round(range(p, 1f, 10f)));
			else if (filter instanceof GPUImageSobelEdgeDetection f)
				adjuster = p -> f.setLineSize(range(p, 0f, 5f));
			else if (filter instanceof GPUImage3x3ConvolutionFilter f)
				adjuster = p -> f.setLineSize(range(p, 0f, 5f));
			else if (filter instanceof GPUImageGammaFilter f)
				adjuster = p -> f.setGamma(range(p, 0f, 3f));
			else if (filter instanceof GPUImageBrightnessFilter f)
				adjuster = p -> f.setBrightness(range(p, -1f, 1f));
			else if (filter instanceof GPUImageSharpenFilter f)
				adjuster = p -> f.setSharpness(range(p, -4f, 4f));
			else if (filter instanceof GPUImageSaturationFilter f)
				adjuster = p -> f.setSaturation(range(p, 0f, 2f));
			else if (filter instanceof GPUImageExposureFilter f)
				adjuster = p -> f.setExposure(range(p, -10f, 10f));
			else if (filter instanceof GPUImageHighlightShadowFilter f)
				adjuster = p -> f.setShadows(range(p, 0f, 1f));
			else if (filter instanceof GPUImageMonochromeFilter f)
				adjuster = p -> f.setIntensity(range(p, 0f, 1f));
			else if (filter instanceof GPUImageWhiteBalanceFilter f)
				adjuster = p -> f.setTemperature(range(p, 2000f, 8000f));
			else if (filter instanceof GPUImageGaussianBlurFilter f)
				adjuster = p -> f.setBlurSize(range(p, 0f, 1f));
			else if (filter instanceof GPUImageBulgeDistortionFilter f)
				adjuster = p -> f.setScale(range(p, -1f, 1f));
			else if (filter instanceof GPUImageGlassSphereFilter f)
				adjuster = p -> f.setRadius(range(p, 0f, 1f));
			else if (filter instanceof GPUImageSphereRefractionFilter f)
				adjuster = p -> f.setRadius(range(p, 0f, 1f));
			else if (filter instanceof GPUImageColorBalanceFilter f)
				// Warm to cool: red up and blue down in the midtones, or the other way round.
				adjuster = p -> f.setMidtones(new float[] {range(p, -1f, 1f), 0f, range(p, 1f, -1f)});
			else if (filter instanceof GPUImageLevelsFilter f)
				adjuster = p -> f.setMin(range(p, 0f, 0.9f), 1f, 1f);
		}

		public boolean canAdjust()
		{
			return adjuster != null;
		}

		public void adjust(int percent)
		{
			if (adjuster != null)
				adjuster.accept(percent);
		}

		private static float range(int percent, float start, float end)
		{
			return start + (end - start) * percent / 100f;
		}
	}
}
