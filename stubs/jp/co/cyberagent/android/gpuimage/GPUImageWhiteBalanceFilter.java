// Stand-in for GPUImageWhiteBalanceFilter (jp.co.cyberagent.android.gpuimage): keeps its temperature; no GPU runs it here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter
{
	private float temperature;

	public void setTemperature(float temperature)
	{
		this.temperature = temperature;
	}
}
