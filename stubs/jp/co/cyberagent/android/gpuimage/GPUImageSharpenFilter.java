// Stand-in for GPUImageSharpenFilter (jp.co.cyberagent.android.gpuimage): keeps its sharpness; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter
{
	private float sharpness;

	public void setSharpness(float sharpness)
	{
		this.sharpness = sharpness;
	}
}
