// Stand-in for GPUImageSwirlFilter (jp.co.cyberagent.android.gpuimage): keeps its angle; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSwirlFilter extends GPUImageFilter
{
	private float angle;

	public void setAngle(float angle)
	{
		this.angle = angle;
	}
}
