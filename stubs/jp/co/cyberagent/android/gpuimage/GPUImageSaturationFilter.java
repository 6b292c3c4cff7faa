// Stand-in for GPUImageSaturationFilter (jp.co.cyberagent.android.gpuimage): keeps its saturation; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter
{
	private float saturation;

	public void setSaturation(float saturation)
	{
		this.saturation = saturation;
	}
}
