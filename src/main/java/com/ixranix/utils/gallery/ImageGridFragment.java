/*
 * Shows every file in the app's folder under the public Pictures directory as a grid of thumbnails
 * that load asynchronously, each with its own progress bar. onCreate fills the path list and
 * onResume refills it, after which the host activity, which must implement GridChangeListener, is
 * asked to rebuild the grid view. The needsReload flag gates that refill: it starts false, becomes
 * true after one refill, and an item tap clears it again so the next resume rescans. GridAdapter
 * reads the shared path list directly for its count and for each cell's URI.
 */
package com.ixranix.utils.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.ixranix.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class ImageGridFragment
        extends BaseGridFragment {

    /**
     * Thumbnail options: stub, empty and error drawables, disk cache only, exact scaling, EXIF
     * orientation applied, and RGB_565 bitmaps at two bytes per pixel.
     */
    private DisplayImageOptions displayOptions;
    private final ArrayList<String> imagePaths = new ArrayList<String>();
    private boolean needsReload = false;
    private GridChangeListener gridListener;

    @Override
    public void onAttach(Activity activity)
    {
        Crashlytics.log(Log.DEBUG, "ImageGridFragment", "onAttach");
        super.onAttach(activity);
        try
        {
            // The host is cast once here; a host that is not a GridChangeListener fails at once
            // with a message naming it.
            gridListener = (GridChangeListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement GridChangeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Crashlytics.log(Log.DEBUG, "ImageGridFragment", "onCreate");
        super.onCreate(savedInstanceState);
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()
                ;
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty instead of throwing.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.tRoute)).listFiles();
        if (files != null) {
            for (File f : files) {
                imagePaths.add(Uri.fromFile(f).toString());
            }
        }
    }

    @Override
    public void onResume()
    {
        Crashlytics.log(Log.DEBUG, "ImageGridFragment", "onResume");
        super.onResume();

        // Runs on the first resume and on the first resume after a tap. The list is cleared before
        // the rescan so removed files drop out; a folder that exists but is empty finishes the
        // host activity, and the refresh below is still requested.
        if (!needsReload) {
            // Comprobamos si ha cambiado el número de imágenes
            imagePaths.clear();
            File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.tRoute)).listFiles();
            if (files != null) {
                if (files.length == 0) {
                    getActivity().finish();
                }
                for (File f : files) {
                    imagePaths.add(Uri.fromFile(f).toString());
                }
            }
            // The refresh detaches and reattaches this fragment; because the flag is set to true
            // before that transaction runs, the resume that follows the rebuild skips another
            // rescan.
            gridListener.refreshGrid();
            needsReload = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Crashlytics.log(Log.DEBUG, "ImageGridFragment", "onCreateView");
        View v = inflater.inflate(R.layout.fr_image_grid, container, false);
        // gridView is a base-class field; a new GridAdapter is set each time the view is created,
        // which is how refreshGrid picks up a rescanned list.
        gridView = (GridView) v.findViewById(R.id.grid);
        ((GridView) gridView).setAdapter(new GridAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Clearing the flag makes the next resume of this fragment rescan the folder and
                // rebuild the grid.
                needsReload = false;
                openImage(position);
            }
        });
        return v;
    }

    @Override
    public void onDestroyView()
    {
        Crashlytics.log(Log.DEBUG, "ImageGridFragment", "onDestroyView");

        super.onDestroyView();
        // Drops the grid's child views and the field reference, then asks the runtime for garbage
        // collection twice.
        ImageUtils.removeViewsRecursively(gridView);

        gridView = null;
        System.gc();
        Runtime.getRuntime().gc();
    }

    // Viewholder
    static class GridViewHolder {
        ProgressBar progressBar;
        ImageView imageView;
    }

    public class GridAdapter
            extends BaseAdapter {

        private final LayoutInflater inflater;

        GridAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem supplies no data; cells read imagePaths by position, and each item's id is
            // its position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            final GridViewHolder holder;
            // A recycled cell reuses the holder stored in its tag and skips the view lookups; a
            // new cell inflates item_grid_image and stores a fresh holder.
            if (convertView == null) {
                view = inflater.inflate(R.layout.item_grid_image, parent, false);
                holder = new GridViewHolder();
                assert view != null;
                holder.imageView = (ImageView) view.findViewById(R.id.image);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (GridViewHolder) view.getTag();
            }

            // Each bind starts a load of this position's URI into the holder's image; the listener
            // shows the progress bar at 0 when loading starts and hides it on success or failure.
            ImageLoader.getInstance().displayImage(imagePaths.get(position), holder.imageView, displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.progressBar.setProgress(0);
                            holder.progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            holder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            // Converts the loaded amount to a percentage, e.g. 512 of 2048 gives
                            // round(25.0) = 25.
                            holder.progressBar.setProgress(Math.round(100.0f * current / total));
                        }
                    }
            );

            return view;
        }
    }

    /**
     * Implemented by the host activity so the grid can ask it to rebuild this fragment's view.
     */
    public interface GridChangeListener {
        public abstract void refreshGrid();
    }
}
