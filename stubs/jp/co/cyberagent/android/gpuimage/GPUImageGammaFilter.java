// Stand-in for GPUImageGammaFilter (jp.co.cyberagent.android.gpuimage): keeps its gamma; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter
{
	private float gamma;

	public void setGamma(float gamma)
	{
		this.gamma = gamma;
	}
}
