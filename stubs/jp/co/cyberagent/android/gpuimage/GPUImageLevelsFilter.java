// Stand-in for GPUImageLevelsFilter (jp.co.cyberagent.android.gpuimage): keeps its input levels; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLevelsFilter extends GPUImageFilter
{
	private float min;
	private float mid;
	private float max;

	public void setMin(float min, float mid, float max)
	{
		this.min = min;
		this.mid = mid;
		this.max = max;
	}
}
