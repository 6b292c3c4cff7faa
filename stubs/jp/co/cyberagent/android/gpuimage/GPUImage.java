// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage): no GPU here, so it keeps image and filter and runs no shader.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage
{
	public enum ScaleType
	{
		CENTER_INSIDE, CENTER_CROP
	}

	Bitmap image;
	GPUImageFilter filter;

	public GPUImage(Context context)
	{
	}

	public void setImage(Bitmap bitmap)
	{
		image = bitmap;
	}

	public void setFilter(GPUImageFilter filter)
	{
		this.filter = filter;
	}

	/**
	 * Without a GPU no shader runs: the result is a copy of the image as it is.
	 */
	public Bitmap getBitmapWithFilterApplied()
	{
		return image == null ? null : image.copy(Bitmap.Config.ARGB_8888, true);
	}
}
