// Stand-in for GPUImageView (jp.co.cyberagent.android.gpuimage): a plain View drawing the image scaled as set, since no GPU renders here.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the set image scaled and centred by its scale type but ignores the set filter, unlike the
 * library's GPUImageView, which renders the image through that filter with OpenGL.
 */
public class GPUImageView extends View
{
	private final GPUImage gpuImage;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP;

	public GPUImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		gpuImage = new GPUImage(context);
	}

	public void setScaleType(GPUImage.ScaleType scaleType)
	{
		this.scaleType = scaleType;
		requestRender();
	}

	public void setImage(Bitmap bitmap)
	{
		gpuImage.setImage(bitmap);
		requestRender();
	}

	public void setFilter(GPUImageFilter filter)
	{
		gpuImage.setFilter(filter);
		requestRender();
	}

	public GPUImage getGPUImage()
	{
		return gpuImage;
	}

	public void requestRender()
	{
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Bitmap image = gpuImage.image;
		if (image == null || getWidth() == 0 || getHeight() == 0)
			return;
		float scaleX = (float) getWidth() / image.getWidth();
		float scaleY = (float) getHeight() / image.getHeight();
		// CENTER_INSIDE shows the whole image, CENTER_CROP fills the view and clips the rest.
		float scale = scaleType == GPUImage.ScaleType.CENTER_INSIDE ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
		float width = image.getWidth() * scale;
		float height = image.getHeight() * scale;
		float left = (getWidth() - width) / 2;
		float top = (getHeight() - height) / 2;
		canvas.drawBitmap(image, null, new RectF(left, top, left + width, top + height), paint);
	}
}
