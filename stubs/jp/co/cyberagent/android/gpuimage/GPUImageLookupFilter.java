// Stand-in for GPUImageLookupFilter (jp.co.cyberagent.android.gpuimage): keeps its lookup image and intensity; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter
{
	private Bitmap bitmap;
	private float intensity;

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public void setIntensity(float intensity)
	{
		this.intensity = intensity;
	}
}
