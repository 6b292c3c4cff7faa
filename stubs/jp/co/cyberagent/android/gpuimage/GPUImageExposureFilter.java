// Stand-in for GPUImageExposureFilter (jp.co.cyberagent.android.gpuimage): keeps its exposure; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter
{
	private float exposure;

	public void setExposure(float exposure)
	{
		this.exposure = exposure;
	}
}
