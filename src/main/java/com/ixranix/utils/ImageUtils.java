package com.ixranix.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Static helpers for decoding, placing, recoloring and setting images. Every method runs on the
 * caller's thread.
 */
public class ImageUtils {
	/**
	 * Recycles the bitmap associated to an existing image view
	 * @param oldImage Image view whose bitmap is recycled
	 */
	public static void recycleBitmap(ImageView oldImage) {
    	// A drawable that isn't a BitmapDrawable, or a null drawable, throws here. The exception
    	// is swallowed, so nothing gets recycled in that case.
    	try {
    		((BitmapDrawable) oldImage.getDrawable()).getBitmap().recycle();
    	}
    	catch (Exception e) {
    		
    	}
    }
	
	/**
	 * Get the best downscaling ratio for an image based on the required width and height. This assumes that the scaling ratio will always be equal in both axis
	 * @param options Image metadata
	 * @param reqWidth Desired width for the image
	 * @param reqHeight Desired height for the image
	 * @return Sample size to decode the image with
	 */
	private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image

        int inSampleSize = 1;
        // These are only filled in by a bounds-only decode done beforehand with
        // inJustDecodeBounds.
        final int height = options.outHeight;
        final int width = options.outWidth;

        // An image no larger than requested in both axes keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            // Example: a 2000x1500 image for 500x500 gives a height ratio of 3 and a width ratio
            // of 4. The smaller value, 3, is used, which decodes to about 666x500.
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        Crashlytics.log(Log.DEBUG, "ImageUtils", "calculateInSampleSize: " + inSampleSize);
        return inSampleSize;
    }
	
	/**
	 * Get a scaled version of an image from a resource
	 * @param res Resources in which the resource is located
	 * @param resId Resource Id of the image
	 * @param reqWidth Desired width for the image
	 * @param reqHeight Desired height for the image
	 */
	
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
            int reqWidth, int reqHeight) {
		Crashlytics.log(Log.DEBUG, "ImageUtils", "decodeSampledBitmapFromResource");
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, the decode returns no bitmap and only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // RGB_565 takes 2 bytes per pixel instead of 4 and drops alpha. Transparency in the
        // resource is lost.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(res, resId, options);
    }
	
	/**
	 * Get a scaled version of an image from a file
	 * @param f File containing the image
	 * @param reqWidth Desired width for the image
	 * @param reqHeight Desired height for the image
	 */
	public static Bitmap decodeSampledBitmapFromFile(File f,
            int reqWidth, int reqHeight) {
		Crashlytics.log(Log.DEBUG, "ImageUtils", "decodeSampledBitmapFromFile");
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Same two-pass pattern as the resource decoder: bounds first, then the sampled decode.
        BitmapFactory.decodeFile(f.getPath(), options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // RGB_565 halves memory but discards alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(f.getPath(), options);
    }
	
	/**
	 * Apply a scaled image to a given image view
	 * @param res Resources in which the image is located
	 * @param resId Resource id of the image
	 * @param reqWidth Desired width for the image
	 * @param reqHeight Desired height for the image
	 * @param placeTarget Image view that will show the image
	 * @param rotation Rotation for the image when placed on the imageview
	 */
	@SuppressLint("NewApi")
	public static void applySampledResourceToImageView(Resources res, int resId,
            int reqWidth, int reqHeight, ImageView placeTarget, int rotation, boolean recycle) {
		Crashlytics.log(Log.DEBUG, "ImageUtils", "applySampledResourceToImageView");
        Bitmap bitmap;
        if (recycle) {
          	// The old bitmap is recycled before the new one is decoded. The view must not redraw
          	// until setImageBitmap below replaces it.
          	recycleBitmap(placeTarget);
        }
    	bitmap = decodeSampledBitmapFromResource(res, resId, reqWidth, reqHeight);
    	// Rotation produces a second bitmap. The sampled one is only used as its source.
    	if (rotation != 0) {
	    	Matrix matrix = new Matrix(); 
	    	matrix.postRotate(rotation);
	    	bitmap =  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    	}
    	placeTarget.setImageBitmap(bitmap);
    }
	
	/**
	 * Apply a scaled image to a given image view. The desired width and height are taken from the ImageView
	 * @param res Resources in which the image is located
	 * @param imageId Resource id of the image
	 * @param imgView Image view that will show the image
	 */
	@SuppressLint("NewApi")
	public static void applySampledResourceAutoSize(Resources res, int imageId, ImageView imgView, boolean recycle) {
		Crashlytics.log(Log.DEBUG, "ImageUtils", "applySampledResourceToImageView");
		// 512 is the fallback when the view measures 128 pixels or less in an axis.
		int reqWidth = 512;
		int reqHeight = 512;
		// measure(0, 0) is an UNSPECIFIED measure spec, so the view reports its own wanted size.
		// Example: a measured size of 300x100 gives a request of 300 wide by 512 high.
		imgView.measure(0, 0);
        if (imgView.getMeasuredHeight()>128) {
        	reqHeight = imgView.getMeasuredHeight();
        }
        if (imgView.getMeasuredWidth()>128) {
        	reqWidth = imgView.getMeasuredWidth();
        }
        if (recycle) {
        	recycleBitmap(imgView);
        }
    	imgView.setImageBitmap(decodeSampledBitmapFromResource(res, imageId, reqWidth, reqHeight));
    }
	
	/**
	 * Apply a scaled image to a given image view
	 * @param fullPath File containing the image
	 * @param reqWidth Desired width for the image
	 * @param reqHeight Desired height for the image
	 * @param placeTarget Image view that will show the image
	 */
	@SuppressLint("NewApi")
	public static void applySampledFileToImageView(File fullPath,
            int reqWidth, int reqHeight, ImageView placeTarget, boolean recycle) {
		Crashlytics.log(Log.DEBUG, "ImageUtils", "applySampledFileToImageView");
        // A null file is ignored: the view keeps its current image and nothing is recycled.
        if (fullPath != null) {
        	if (recycle) {
            	recycleBitmap(placeTarget);
            }
        	placeTarget.setImageBitmap(decodeSampledBitmapFromFile(fullPath, reqWidth, reqHeight));
        }
    }
	
	/**
	 * Apply a scaled image to a given image view. The desired width and height are taken from the ImageView
	 * @param fullPath File containing the image
	 * @param imgView Image view that will show the image
	 */
	@SuppressLint("NewApi")
	public static void applySampledFileAutoSize(File fullPath, ImageView imgView, boolean recycle) {
		Crashlytics.log(Log.DEBUG, "ImageUtils", "applySampledFileToImageView");
        if (fullPath != null) {
        	int reqWidth = 512;
        	int reqHeight = 512;
        	// Same sizing rule as applySampledResourceAutoSize: measured sizes over 128 are used,
        	// otherwise 512.
        	imgView.measure(0, 0);
            if (imgView.getMeasuredHeight()>128) {
            	reqHeight = imgView.getMeasuredHeight();
            }
            if (imgView.getMeasuredWidth()>128) {
            	reqWidth = imgView.getMeasuredWidth();
            }
        	applySampledFileToImageView(fullPath, reqWidth, reqHeight, imgView, recycle);
        }
    }
	
    /**
	 * Apply a scaled image to a given image view
	 * @param placeTarget Image view that will show the image
	 * @param imageId ID of the image resource
	 */
    public static void loadResourceImage(Resources res, ImageView placeTarget, int imageId) {
		Crashlytics.log(Log.DEBUG, "ImageUtils", "cargaImagen");
		// This always recycles the bitmap currently in the view.
		applySampledResourceAutoSize(res, imageId, placeTarget, true);
	} 
    
	/**
	 * Unbinds all views/images from the drawing callbacks
	 * @param v View to unbind
	 */
	public static void removeViewsRecursively(View v) {
    	if (v != null) {
    		if (v.getBackground() != null) {
    			// Detaching the callback stops the drawable from holding a reference back to the
    			// view.
    			v.getBackground().setCallback(null);
    		}
	    	if (v instanceof ViewGroup) {
	    		// Children are unbound before their parent removes them.
	    		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
	    			ImageUtils.removeViewsRecursively(((ViewGroup) v).getChildAt(i));
	    		}
	    		// AdapterView subclasses throw on removeAllViews. The exception is swallowed, so
	    		// the rest of the tree is still processed.
	    		try {
	    			((ViewGroup)v).removeAllViews();
	    		}
	    		catch (Exception e) {
	    			
	    		}
	    	}
    	}
    }
    
    /**
     * Displays a dialog that asks the user for confirmation for setting the wallpaper
     * @param activity Activity that creates the dialog
     * @param image File name of the image to use as wallpaper
     */
    public static void showWallpaperDialog(Activity activity, String image) {
    	Crashlytics.log(Log.DEBUG, "ImageUtils", "alertWallpaper");
    	AlertDialog dialog;
    	// One listener serves both buttons. It acts only on the positive one.
    	DialogInterface.OnClickListener l = new WallpaperDialogListener(activity, image); 
    	dialog = new AlertDialog.Builder(activity).create();
    	dialog.setTitle(activity.getResources().getString(R.string.tWallpaperT));
    	dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getResources().getString(android.R.string.ok), l);
    	dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getResources().getString(android.R.string.cancel), l);
    	dialog.setMessage(activity.getResources().getString(R.string.tWallpaperD));
    	dialog.show();
    }
   
    /**
     * Listener class for the wallpaper setting dialog
     */
    public static class WallpaperDialogListener implements DialogInterface.OnClickListener {
		Activity activity;
		String message;
		
		/**
		 * Creates a new dialog listener
		 * @param activity Activity that created the dialog
		 * @param message File name of the image to use as wallpaper
		 */
		public WallpaperDialogListener(Activity activity, String message) {
			this.activity = activity;
			this.message = message;
		}

		/**
		 * Sets the wallpaper when the positive button is pressed
		 */
		@Override
		public void onClick(DialogInterface di, int which) {
			Crashlytics.log(Log.DEBUG, "ImageUtils", "onClick(DialogInterface)");
			switch (which) {
				// Negative and other buttons fall through with no action.
				case Dialog.BUTTON_POSITIVE:
					try {
						ImageUtils.setWallpaperFromFile(activity, message);
		    			Answers.getInstance().logCustom(new CustomEvent("Wallpaper")
						   .putCustomAttribute("Result", "OK")  
					    );
					}
					catch (Throwable e) {
						// Throwable is caught so that decode out-of-memory errors and a null
						// bitmap from an unreadable file end in a toast rather than a crash.
						Crashlytics.log(Log.DEBUG, "ImageUtils", "onClick: exception: " + e.getMessage());  
						Crashlytics.logException(e);
						Toast.makeText(activity, activity.getResources().getString(R.string.eWallpaper), Toast.LENGTH_SHORT).show();
		    			Answers.getInstance().logCustom(new CustomEvent("Wallpaper")
						   .putCustomAttribute("Result", "Failed")  
					    );
					}
					break;
			}
		}
		
	}
    
    /**
     * Applies and centers an image from a path as wallpaper.
     * @param activity Activity from which the wallpaper is applied.
     * @param localPath Path of the image to apply.
     * @throws IOException
     */
    public static void setWallpaperFromFile(Activity activity, String localPath) throws IOException {
    	// decodeFile returns null for a file it cannot decode. setWallpaper then throws on the
    	// null bitmap.
    	setWallpaper(activity, BitmapFactory.decodeFile(localPath));
    }
    
    /**
     * Applies and centers an image as wallpaper, scaled to fit the screen.
     * @param activity Activity from which the wallpaper is applied.
     * @param bitmap Image to be set as wallpaper.
     * @throws IOException
     */
	public static void setWallpaper(Activity activity, Bitmap bitmap) throws IOException {
		Crashlytics.log(Log.DEBUG, "ImageUtils", "setWallpaper");
	    WallpaperManager wm = WallpaperManager.getInstance(activity);
	    
	    DisplayMetrics dm = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

	    int h = dm.heightPixels;
	    int w = dm.widthPixels;
	    // The wallpaper manager's desired size replaces the screen size read above.
	    w = wm.getDesiredMinimumWidth(); 
	    h = wm.getDesiredMinimumHeight();

	    // When the desired width is -1, both dimensions fall back to the screen size.
	    if(w == -1) {
	    	w = dm.widthPixels;
	    	h = dm.heightPixels;
	    }

	    // Any area the scaled image doesn't cover keeps this bitmap's initial content.
	    Bitmap backgroundBitmap =  Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
	    int bw = bitmap.getWidth();
	    int bh = bitmap.getHeight();

	    // The scale is taken from the screen size, not from the wallpaper size
	    float scaleW = dm.widthPixels / (float) bw;
	    float scaleH = dm.heightPixels / (float) bh;
	    // Taking the smaller ratio fits the whole image on screen. Example: a 1080x1920 screen and
	    // a 2000x1000 image give scales of 0.54 and 1.92, so 0.54 is used and the image becomes
	    // 1080x540.
	    float scale = scaleW < scaleH ? scaleW : scaleH;
	    scaleW = scaleH = scale;

	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleW, scaleH);

	    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

	    Canvas c = new Canvas(backgroundBitmap);

	    // Centered in the background bitmap. Example: a 2160x1920 background and a 1080x540 image
	    // give an offset of (540, 690).
	    c.drawBitmap(scaledBitmap, backgroundBitmap.getWidth() / 2 - scaledBitmap.getWidth() / 2, backgroundBitmap.getHeight() / 2 - scaledBitmap.getHeight() / 2, null);

	    c.save();
	    wm.setBitmap(backgroundBitmap);
	}
	
	/**
	 * Applies the transparency filter over a bitmap in the color passed in the intensity tolerance given
	 * @param source Bitmap to apply the transparency to
	 * @param r RGB red component of the color to make transparent
	 * @param g RGB blue component of the color to make transparent
	 * @param b RGB green component of the color to make transparent
	 * @param tolerance Tolerance for intensity variations for the transparent color
	 * @return The new bitmap, or null if there was not enough memory
	 */
	public static Bitmap makeTransparentRange(Bitmap source, int r, int g, int b, int tolerance) {
		Crashlytics.log(Log.DEBUG, "ImageUtils", "makeTransparent");
		Bitmap target;
		int wd, ht;
		wd = source.getWidth();
		ht = source.getHeight();
		try {
			// The target is ARGB_8888 so the cleared pixels can hold alpha.
			target = Bitmap.createBitmap(wd, ht, Bitmap.Config.ARGB_8888);
			int[] pixels = new int[(target.getHeight())*target.getWidth()];
			source.getPixels(pixels, 0, target.getWidth(), 0, 0, target.getWidth(), target.getHeight());
	
			for (int i = 0; i < target.getHeight()*target.getWidth(); i++) {
				// Ranges are inclusive per channel. Example: r = 200 with tolerance 10 matches red
				// values 190..210. The second color argument is compared with blue and the third
				// with green. The source alpha is not checked.
				if ((Color.red(pixels[i]) <= r + tolerance) && (Color.red(pixels[i]) >= r - tolerance) &&
				(Color.blue(pixels[i]) <= g + tolerance) && (Color.blue(pixels[i]) >= g - tolerance) &&
				(Color.green(pixels[i]) <= b + tolerance) && (Color.green(pixels[i]) >= b - tolerance)) {
					// This evaluates to 0, which is fully transparent black.
					pixels[i] = Color.alpha(Color.TRANSPARENT);
				}
			}
			target.setPixels(pixels, 0, target.getWidth(), 0, 0, target.getWidth(), target.getHeight());
		}
		catch (OutOfMemoryError e) {
			// On out-of-memory, null is returned instead of a partial bitmap.
			Crashlytics.log(Log.DEBUG, "ImageUtils", "makeContiguousTransparent: exception: " + e.getMessage());
			Crashlytics.logException(e);
			target = null;
		}
		return target;
	}
	
	/**
	 * Applies the transparency filter over a bitmap in the color passed in the intensity tolerance given
	 * @param source Bitmap to apply the transparency to
	 * @param x X position of a pixel that has the color to set as transparent
	 * @param y Y position of a pixel that has the color to set as transparent
	 * @param tolerance Tolerance for intensity variations for the transparent color
	 * @return The new bitmap, or null if there was not enough memory
	 */
	public static Bitmap makeTransparent(Bitmap source, int x, int y, int tolerance) {
		Crashlytics.log(Log.DEBUG, "ImageUtils", "makeTransparent");
		// getPixel throws if (x, y) lies outside the bitmap.
		int pixel = source.getPixel(x, y);
		// Blue goes in the g slot and green in the b slot, matching the channel order
		// makeTransparentRange compares.
		return makeTransparentRange(source, Color.red(pixel), Color.blue(pixel), Color.green(pixel), tolerance);
	}
	
	/**
	 * Check if a given pixel is of the passed color intensity, with an intensity tolerance
	 * @param pixels Array of pixels to check for similar colors
	 * @param a Position of the pixel to check in the array
	 * @param r RGB red component of the comparison color
	 * @param g RGB blue component of the comparison color
	 * @param b RGB green component of the comparison color
	 * @param tolerance Intensity tolerance for the check
	 * @return Returns true if the pixel has the passed color intensities within the given tolerance
	 */
	private static boolean isSimilarColor(int[] pixels, int a, int r, int g, int b, int tolerance) {
		// A pixel equal to 0 counts as not similar. Pixels already cleared are therefore never
		// matched twice, and neither are pixels that were transparent black in the source.
		return (pixels[a] != Color.alpha(Color.TRANSPARENT) && (Color.red(pixels[a]) <= r + tolerance) && (Color.red(pixels[a]) >= r - tolerance) &&
		(Color.blue(pixels[a]) <= g + tolerance) && (Color.blue(pixels[a]) >= g - tolerance) &&
		(Color.green(pixels[a]) <= b + tolerance) && (Color.green(pixels[a]) >= b - tolerance));
	}
	
	/**
	 * Checks the pixels neighboring the given pixel to see if they are of the same color intensity (with certain tolerance), and if so,
	 * makes them transparent too, and adds them to the pixel positions list for further flood filling.
	 * @param pixelList List of the pixel coordinates to further check for color flooding.
	 * @param pixels Array containing the complete image map.
	 * @param wd Width of the image in pixels.
	 * @param ht Height of the image in pixels.
	 * @param x Column of the pixel to check.
	 * @param y Row of the pixel to check.
	 * @param r RGB red component of the comparison color.
	 * @param g RGB blue component of the comparison color.
	 * @param b RGB green component of the comparison color.
	 * @param tolerance Color intensity tolerance for the neighborhood check
	 */
	public static void floodFillNeighbors(ArrayList<Point> pixelList, int pixels[], int wd, int ht, int x, int y, int r, int g, int b, int tolerance) {
		// Checks all 8 neighbors. The index is x + y * wd. Each match is cleared before it is
		// queued, so a pixel enters the list at most once and the list never exceeds wd * ht
		// entries.
		if ((y > 0) && (x > 0) && isSimilarColor(pixels, (x-1)+((y-1)*wd), r , g, b, tolerance)) {
			pixels[(x-1)+((y-1)*wd)] =  Color.alpha(Color.TRANSPARENT);
			pixelList.add(new Point(x-1, y-1));
		}
		if ((y > 0) && isSimilarColor(pixels, (x)+((y-1)*wd), r, g, b, tolerance)) {
			pixels[(x)+((y-1)*wd)] = Color.alpha(Color.TRANSPARENT);
			pixelList.add(new Point(x, y-1));
		}
		if ((y > 0) && (x < wd-1) && isSimilarColor(pixels, (x+1)+((y-1)*wd), r, g, b, tolerance)) {
			pixels[(x+1)+((y-1)*wd)] = Color.alpha(Color.TRANSPARENT);
			pixelList.add(new Point(x+1, y-1));
		}
		if ((x > 0) && isSimilarColor(pixels, (x-1)+((y)*wd), r , g, b, tolerance)) {
			pixels[(x-1)+((y)*wd)] = Color.alpha(Color.TRANSPARENT);
			pixelList.add(new Point(x-1, y));
		}
		if ((x < wd-1) && isSimilarColor(pixels, (x+1)+((y)*wd), r , g, b, tolerance)) {
			pixels[(x+1)+((y)*wd)] = Color.alpha(Color.TRANSPARENT);
			pixelList.add(new Point(x+1, y));
		}
		if ((y < ht-1) && (x > 0) && isSimilarColor(pixels, (x-1)+((y+1)*wd), r , g, b, tolerance)) {
			pixels[(x-1)+((y+1)*wd)] = Color.alpha(Color.TRANSPARENT);
			pixelList.add(new Point(x-1, y+1));
		}
		if ((y < ht-1) && isSimilarColor(pixels, (x)+((y+1)*wd), r , g, b, tolerance)) {
			pixels[(x)+((y+1)*wd)] = Color.alpha(Color.TRANSPARENT);
			pixelList.add(new Point(x, y+1));
		}
		if ((y < ht-1) && (x < wd-1) && isSimilarColor(pixels, (x+1)+((y+1)*wd), r , g, b, tolerance)) {
			pixels[(x+1)+((y+1)*wd)] = Color.alpha(Color.TRANSPARENT);
			pixelList.add(new Point(x+1, y+1));
		}
	}
	
	/**
	 * Applies the transparency filter over a bitmap for pixels starting from the passed coordinates and similar to that color
	 * @param source Bitmap to apply the transparency to
	 * @param x X position of a pixel that has the color to set as transparent
	 * @param y Y position of a pixel that has the color to set as transparent
	 * @param tolerance Tolerance for intensity variations for the transparent color
	 * @return The new bitmap, or null if there was not enough memory
	 */
	public static Bitmap makeContiguousTransparent(Bitmap source, int x, int y, int tolerance) {
		Crashlytics.log(Log.DEBUG, "ImageUtils", "makeContiguousTransparent");
		int pixel = source.getPixel(x, y);
		// Channels are passed as red, blue, green, which matches the argument order isSimilarColor
		// expects.
		int rA = Color.red(pixel);
		int bA = Color.blue(pixel);
		int gA = Color.green(pixel);
		Bitmap target;
		int wd, ht;
		wd = source.getWidth();
		ht = source.getHeight();
		try {
			target = Bitmap.createBitmap(wd, ht, Bitmap.Config.ARGB_8888);
			int[] pixels = new int[(target.getHeight())*target.getWidth()];
			source.getPixels(pixels, 0, target.getWidth(), 0, 0, target.getWidth(), target.getHeight());
	
			ArrayList<Point> pixelList = new ArrayList<Point>();
			pixelList.add(new Point(x, y));
			// The seed is cleared first so that neighbors cannot queue it again.
			pixels[(x)+((y)*wd)] = Color.alpha(Color.TRANSPARENT);
	
			int i = 0;
			// Breadth-first walk over a growing list. The do-while is safe because the list always
			// holds the seed. A large filled area allocates one Point per pixel, and running out
			// of memory is handled by the catch below.
			do {
				Point p;
				p = pixelList.get(i);
				floodFillNeighbors(pixelList, pixels, wd, ht, p.x, p.y, rA, bA, gA, tolerance);
				i++;
			}
			while (i < pixelList.size());
	
			target.setPixels(pixels, 0, target.getWidth(), 0, 0, target.getWidth(), target.getHeight());
		}
		catch (OutOfMemoryError e) {
			Crashlytics.log(Log.DEBUG, "ImageUtils", "makeContiguousTransparent: exception: " + e.getMessage());
			Crashlytics.logException(e);
			target = null;
		}
		return target;
	}
	
	/**
	 * Resizes a bitmap respecting its aspect ratio
	 * @param bm Bitmap to resize
	 * @param newSize Width of the resized bitmap; the height follows the original aspect ratio
	 * @return Returns the new bitmap
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newSize) {
		Crashlytics.log(Log.DEBUG, "ImageUtils", "getResizedBitmap");
		// Example: a 1000x500 bitmap with newSize 300 gives an aspect of 2 and a result of
		// 300x150. For any bitmap with positive dimensions the aspect is positive, so newSize sets
		// the width.
		float aspect = (float) (bm.getWidth())/(bm.getHeight());
		int newWidth, newHeight;
		if (aspect>0) {
			newWidth = newSize;
			// The cast truncates the fractional height.
			newHeight = (int) (newSize / aspect);
		}
		else {
			newWidth = (int) (newSize * aspect);
			newHeight = newSize;
		}
		
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}
}
