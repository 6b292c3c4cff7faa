/*
 * Shows the same folder's images one per page in a ViewPager, starting at the IMAGE_POSITION
 * argument, and serves the host activity's image actions. onCreate builds the path list with the
 * same directory scan the grid uses, and getCurrentFilePath and deleteCurrentItem read and edit it
 * at the pager's current index. Because the adapter reports every page as POSITION_NONE, calling
 * notifyDataSetChanged after a removal makes the pager discard its pages and re-create them from
 * the shortened list.
 */
package com.ixranix.utils.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerFragment
        extends BaseGalleryFragment {

    /**
     * Full-image options: empty and error drawables, the view cleared before each load, disk cache
     * only, exact scaling, RGB_565, EXIF orientation and a 300 ms fade-in.
     */
    private DisplayImageOptions displayOptions;
    private final ArrayList<String> imagePaths = new ArrayList<String>();

    @Override
    public void onAttach(Activity activity)
    {
        Crashlytics.log(Log.DEBUG, "ImagePagerFragment", "onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Crashlytics.log(Log.DEBUG, "ImagePagerFragment", "onCreate");
        super.onCreate(savedInstanceState);
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build()
                ;
        // A missing or unreadable folder leaves the list empty, and an empty list gives a pager
        // with no pages.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.tRoute)).listFiles();
        if (files != null) {
            for (File f : files) {
                imagePaths.add(Uri.fromFile(f).toString());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Crashlytics.log(Log.DEBUG, "ImagePagerFragment", "onCreateView");

        final View v = inflater.inflate(R.layout.fr_image_pager, container, false);

        final ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter());

        // getArguments must be non-null here, and the host sets the launching intent's extras as
        // arguments when it creates this fragment; without the key, the first page is shown.
        pager.setCurrentItem(getArguments().getInt("com.ixranix.gallery.IMAGE_POSITION", 0));
        return v;
    }

    /**
     * Finds the pager through the activity rather than through this fragment's view. It returns
     * null while the pager has no child pages, as when the list is empty; otherwise it returns the
     * URI at the current index.
     */
    public String getCurrentFilePath() {
        Crashlytics.log(Log.DEBUG, "ImagePagerFragment", "recuperaFilePath");
        ViewPager vp = (ViewPager) getActivity().findViewById(R.id.pager);
        if (vp.getChildCount() > 0) {
            int position = vp.getCurrentItem();
            return imagePaths.get(position);
        }
        return null;
    }

    /**
     * Removes the entry at the current index and refreshes the pager, returning true only when
     * that removal empties the list; e.g. 3 images at index 1 leave 2 and it returns false. It
     * expects at least one entry.
     */
    public boolean deleteCurrentItem() {
        Crashlytics.log(Log.DEBUG, "ImagePagerFragment", "deleteCurrentItem");
        ViewPager vp = (ViewPager) getActivity().findViewById(R.id.pager);
        imagePaths.remove(vp.getCurrentItem());
        vp.getAdapter().notifyDataSetChanged();
        return (imagePaths.size() == 0);
    }

    // Adaptador
    private class ImagePagerAdapter
            extends PagerAdapter {

        private final LayoutInflater inflater;

        ImagePagerAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all live
         * pages, so page contents shift to match the list after a removal.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * No adapter state is saved or restored when the pager is recreated.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        /**
         * Each page is its own key object: the inflated item_pager_image layout is added to the
         * container and returned; destroyItem later removes it and isViewFromObject matches it by
         * equality.
         */
        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            assert imageLayout != null;
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading);

            ImageLoader.getInstance().displayImage(imagePaths.get(position), imageView, displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Maps the loader's failure type to a short message shown as a toast;
                            // UNKNOWN and any other type get the same text.
                            String message = null;
                            switch (failReason.getType()) {
                                case IO_ERROR:
                                    message = "Input/Output error";
                                    break;
                                case DECODING_ERROR:
                                    message = "Image can't be decoded";
                                    break;
                                case NETWORK_DENIED:
                                    message = "Downloads are denied";
                                    break;
                                case OUT_OF_MEMORY:
                                    message = "Out Of Memory error";
                                    break;
                                case UNKNOWN:
                                    message = "Unknown error";
                                    break;
                                default:
                                    message = "Unknown error";
                                    break;
                            }
                            // A load can fail after this fragment is detached, when getActivity
                            // returns null, and in that case the toast is skipped.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
            );

            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }
}
