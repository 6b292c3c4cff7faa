// Stand-in for GPUImageBulgeDistortionFilter (jp.co.cyberagent.android.gpuimage): keeps its scale; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBulgeDistortionFilter extends GPUImageFilter
{
	private float scale;

	public void setScale(float scale)
	{
		this.scale = scale;
	}
}
