// Stand-in for GPUImageGlassSphereFilter (jp.co.cyberagent.android.gpuimage): keeps its radius; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGlassSphereFilter extends GPUImageFilter
{
	private float radius;

	public void setRadius(float radius)
	{
		this.radius = radius;
	}
}
