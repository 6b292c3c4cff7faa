// Stand-in for GPUImageBrightnessFilter (jp.co.cyberagent.android.gpuimage): keeps its brightness; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter
{
	private float brightness;

	public void setBrightness(float brightness)
	{
		this.brightness = brightness;
	}
}
