// Stand-in for GPUImage3x3ConvolutionFilter (jp.co.cyberagent.android.gpuimage): keeps its lineSize; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImage3x3ConvolutionFilter extends GPUImageFilter
{
	private float lineSize;

	public void setLineSize(float lineSize)
	{
		this.lineSize = lineSize;
	}
}
