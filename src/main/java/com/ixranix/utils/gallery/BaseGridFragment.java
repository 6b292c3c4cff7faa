package com.ixranix.utils.gallery;

import android.content.Intent;
import android.util.Log;
import android.widget.AbsListView;

import com.crashlytics.android.Crashlytics;

/**
 * A gallery fragment with a grid whose items open in the pager of GalleryActivity.
 */
public abstract class BaseGridFragment extends BaseGalleryFragment
{
	protected AbsListView gridView;

	protected void openImage(int position)
	{
		Crashlytics.log(Log.DEBUG, "BaseGridFragment", "openImage: " + position);

		Intent intent = new Intent(getActivity(), GalleryActivity.class);
		intent.putExtra("com.ixranix.gallery.FRAGMENT_INDEX", 2);
		intent.putExtra("com.ixranix.gallery.IMAGE_POSITION", position);
		startActivity(intent);
	}
}
