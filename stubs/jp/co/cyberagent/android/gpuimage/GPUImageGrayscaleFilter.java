// Stand-in for GPUImageGrayscaleFilter (jp.co.cyberagent.android.gpuimage): a filter without a shader, since no GPU runs here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter
{
}
