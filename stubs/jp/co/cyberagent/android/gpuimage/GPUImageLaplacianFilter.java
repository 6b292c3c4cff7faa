// Stand-in for GPUImageLaplacianFilter (jp.co.cyberagent.android.gpuimage): a filter without a shader, since no GPU runs here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLaplacianFilter extends GPUImageFilter
{
}
