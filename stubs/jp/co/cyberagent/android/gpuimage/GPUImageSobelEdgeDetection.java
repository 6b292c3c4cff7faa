// Stand-in for GPUImageSobelEdgeDetection (jp.co.cyberagent.android.gpuimage): keeps its lineSize; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSobelEdgeDetection extends GPUImageFilter
{
	private float lineSize;

	public void setLineSize(float lineSize)
	{
		this.lineSize = lineSize;
	}
}
