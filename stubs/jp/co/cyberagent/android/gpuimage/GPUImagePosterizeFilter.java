// Stand-in for GPUImagePosterizeFilter (jp.co.cyberagent.android.gpuimage): keeps its colorLevels; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePosterizeFilter extends GPUImageFilter
{
	private int colorLevels;

	public void setColorLevels(int colorLevels)
	{
		this.colorLevels = colorLevels;
	}
}
