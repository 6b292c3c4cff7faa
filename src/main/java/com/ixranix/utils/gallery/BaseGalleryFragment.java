/*
 * Base support fragment for the gallery screens; on creation it declares that the fragment adds no
 * options menu items.
 */
package com.ixranix.utils.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseGalleryFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }
}
