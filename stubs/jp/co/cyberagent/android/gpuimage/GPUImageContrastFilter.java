// Stand-in for GPUImageContrastFilter (jp.co.cyberagent.android.gpuimage): keeps its contrast; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter
{
	private float contrast;

	public void setContrast(float contrast)
	{
		this.contrast = contrast;
	}
}
