// Stand-in for GPUImageHueFilter (jp.co.cyberagent.android.gpuimage): keeps its hue; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter
{
	private float hue;

	public void setHue(float hue)
	{
		this.hue = hue;
	}
}
