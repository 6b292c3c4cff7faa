// Stand-in for GPUImageVignetteFilter (jp.co.cyberagent.android.gpuimage): keeps its vignetteStart; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageVignetteFilter extends GPUImageFilter
{
	private float vignetteStart;

	public void setVignetteStart(float vignetteStart)
	{
		this.vignetteStart = vignetteStart;
	}
}
