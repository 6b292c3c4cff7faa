// Stand-in for GPUImageKuwaharaFilter (jp.co.cyberagent.android.gpuimage): keeps its radius; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageKuwaharaFilter extends GPUImageFilter
{
	private int radius;

	public void setRadius(int radius)
	{
		this.radius = radius;
	}
}
