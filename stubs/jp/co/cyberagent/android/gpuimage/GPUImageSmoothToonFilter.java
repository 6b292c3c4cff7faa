// Stand-in for GPUImageSmoothToonFilter (jp.co.cyberagent.android.gpuimage): keeps its blurSize; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSmoothToonFilter extends GPUImageFilter
{
	private float blurSize;

	public void setBlurSize(float blurSize)
	{
		this.blurSize = blurSize;
	}
}
