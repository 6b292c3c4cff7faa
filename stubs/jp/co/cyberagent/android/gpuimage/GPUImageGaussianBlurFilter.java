// Stand-in for GPUImageGaussianBlurFilter (jp.co.cyberagent.android.gpuimage): keeps its blurSize; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter
{
	private float blurSize;

	public void setBlurSize(float blurSize)
	{
		this.blurSize = blurSize;
	}
}
