// Stand-in for GPUImageFilterGroup (jp.co.cyberagent.android.gpuimage): keeps its filters; no GPU runs them here.
package jp.co.cyberagent.android.gpuimage;

import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter
{
	private final List<GPUImageFilter> filters;

	public GPUImageFilterGroup(List<GPUImageFilter> filters)
	{
		this.filters = filters;
	}
}
