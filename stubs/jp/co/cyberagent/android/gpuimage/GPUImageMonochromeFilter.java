// Stand-in for GPUImageMonochromeFilter (jp.co.cyberagent.android.gpuimage): keeps its intensity; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMonochromeFilter extends GPUImageFilter
{
	private float intensity;

	public void setIntensity(float intensity)
	{
		this.intensity = intensity;
	}
}
