// Stand-in for GPUImageColorBalanceFilter (jp.co.cyberagent.android.gpuimage): keeps its midtones; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBalanceFilter extends GPUImageFilter
{
	private float[] midtones;

	public void setMidtones(float[] midtones)
	{
		this.midtones = midtones;
	}
}
