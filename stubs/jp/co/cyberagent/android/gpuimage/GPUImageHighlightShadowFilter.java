// Stand-in for GPUImageHighlightShadowFilter (jp.co.cyberagent.android.gpuimage): keeps its shadows; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHighlightShadowFilter extends GPUImageFilter
{
	private float shadows;

	public void setShadows(float shadows)
	{
		this.shadows = shadows;
	}
}
