// Stand-in for GPUImagePixelationFilter (jp.co.cyberagent.android.gpuimage): keeps its pixel; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePixelationFilter extends GPUImageFilter
{
	private float pixel;

	public void setPixel(float pixel)
	{
		this.pixel = pixel;
	}
}
