// Stand-in for GPUImageToonFilter (jp.co.cyberagent.android.gpuimage): keeps its threshold; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageToonFilter extends GPUImageFilter
{
	private float threshold;

	public void setThreshold(float threshold)
	{
		this.threshold = threshold;
	}
}
