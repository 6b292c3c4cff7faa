/*
 * Hosts the gallery screen, showing either the thumbnail grid or the full-screen pager inside
 * fragment_container based on an intent index, and shows or hides four image action buttons to
 * match. The send, wallpaper, imageEffect and deleteImage handlers each find the pager by its
 * class-name tag and act on the path it reports as current. Deletion runs in two steps:
 * deleteImage records a pending action and shows a confirmation dialog, and onClick runs
 * deleteCurrentImage only for the positive button when that action is pending. The grid calls back
 * through refreshGrid to rebuild its view after it rescans the folder.
 */
package com.ixranix.utils.gallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixranix.base.BaseActivity;
import com.ixranix.utils.ImageUtils;
import com.ixranix.utils.ShareUtils;
import com.ixranix.utils.ViewUtils;
import com.ixranix.utils.imageeffect.ImageEffectActivity;

import java.io.File;

public class GalleryActivity
        extends BaseActivity
        implements android.content.DialogInterface.OnClickListener,
                   ImageGridFragment.GridChangeListener{
        
    /**
     * Tag of the action awaiting confirmation; deleteImage sets it just before showing its dialog,
     * onClick checks it when a button is pressed, and nothing resets it.
     */
    private String pendingDialogAction;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Crashlytics.log(Log.DEBUG, "GalleryActivity", "onCreate");

        super.onCreate(savedInstanceState);

        // Picks the alternate activity_gallery_h layout only when ViewUtils returns 1; each layout
        // needs the same button and container ids, since they are looked up and cast below without
        // null checks.
        if (ViewUtils.isLandscapeRotation(this) == 1)
        {
            setContentView(R.layout.activity_gallery_h);
        }
        else
        {
            setContentView(R.layout.activity_gallery);
        }

        // Index 2 selects the pager; any other value, including the default 0 when the extra is
        // absent, goes to the default branch and shows the grid.
        int fragmentPosition = getIntent().getIntExtra("com.ixranix.gallery.FRAGMENT_INDEX", 0);
        int titleRes;
        Fragment fragment;
        String fragmentTag;
        switch (fragmentPosition) {
            // Although the default label comes first, it still only catches values other than 2. A
            // grid the fragment manager already holds under this tag is reused, and the four image
            // actions are hidden because no single image is selected.
            default:
                fragmentTag = ImageGridFragment.class.getSimpleName();
                fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if (fragment == null) {
                    fragment = new ImageGridFragment();
                }
                titleRes = R.string.app_name;
                ((ImageButton) findViewById(R.id.bImageEffect)).setVisibility(View.GONE);
                ((ImageButton) findViewById(R.id.bWallpaper)).setVisibility(View.GONE);
                ((ImageButton) findViewById(R.id.bSend)).setVisibility(View.GONE);
                ((ImageButton) findViewById(R.id.bDelete)).setVisibility(View.GONE);
                break;
            case 2:
                fragmentTag = ImagePagerFragment.class.getSimpleName();
                fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if (fragment == null) {
                    fragment = new ImagePagerFragment();
                    // The pager receives the launching intent's extras as arguments and reads
                    // IMAGE_POSITION from them; a pager reused by tag keeps the arguments it was
                    // first given.
                    fragment.setArguments(getIntent().getExtras());
                }
                titleRes = R.string.app_name;
                ((ImageButton) findViewById(R.id.bImageEffect)).setVisibility(View.VISIBLE);
                ((ImageButton) findViewById(R.id.bWallpaper)).setVisibility(View.VISIBLE);
                ((ImageButton) findViewById(R.id.bSend)).setVisibility(View.VISIBLE);
                ((ImageButton) findViewById(R.id.bDelete)).setVisibility(View.VISIBLE);
                break;
        }

        setTitle(titleRes);

        // Registering the fragment with this tag lets the handlers below find it again by its
        // class simple name.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, fragmentTag).commit();

        start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Crashlytics.log(Log.DEBUG, "GalleryActivity", "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.menu_standard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void send(View v)
    {
        Crashlytics.log(Log.DEBUG, "GalleryActivity", "send");

        String fragmentTag = ImagePagerFragment.class.getSimpleName();
        ImagePagerFragment pager = (ImagePagerFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
        String filePath = pager.getCurrentFilePath();

        ShareUtils.send(this, Uri.parse(filePath).getPath());
    }

    public void wallpaper(View v)
    {
        Crashlytics.log(Log.DEBUG, "GalleryActivity", "wallpaper");
        String fragmentTag = ImagePagerFragment.class.getSimpleName();
        ImagePagerFragment pager = (ImagePagerFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);

        String sourceUriString = pager.getCurrentFilePath();
        try
        {
            final Uri sourceUri = Uri.parse(sourceUriString);
            // ImageUtils receives the plain file path; any throwable from parsing or from the
            // dialog is logged, shown as a toast and recorded as a failed Wallpaper event.
            ImageUtils.showWallpaperDialog(this, sourceUri.getPath());
        } catch (Throwable e) {
            Crashlytics.log(Log.DEBUG, "GalleryActivity", "wallpaper: exception: " + e.getMessage());
            Crashlytics.logException(e);
            Toast.makeText(this, getResources().getString(R.string.eWallpaper), Toast.LENGTH_SHORT).show();
            // Tracking
            Answers.getInstance().logCustom(new CustomEvent("Wallpaper")
                    .putCustomAttribute("Result", "Failed"));
        }
    }

    /**
     * Only asks for confirmation: the activity listens to both buttons, and the pending action
     * string tells onClick what to run.
     */
    public void deleteImage(View v)
    {
        Crashlytics.log(Log.DEBUG, "GalleryActivity", "deleteImage");

        AlertDialog deleteDialog = new AlertDialog.Builder(this).create();
        deleteDialog.setTitle(getResources().getString(R.string.tDeleteImageT));
        deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(android.R.string.ok), this);
        deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(android.R.string.cancel), this);
        deleteDialog.setMessage(getResources().getString(R.string.tDeleteImageD));
        pendingDialogAction = "com.ixranix.gallery.DIALOG_DELETE_FILE";
        deleteDialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Crashlytics.log(Log.DEBUG, "GalleryActivity", "onClick");
        // Only the positive button acts; pressing the negative button does nothing here beyond
        // closing the dialog.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                {
                    if (pendingDialogAction == "com.ixranix.gallery.DIALOG_DELETE_FILE")
                    {
                        Crashlytics.log(Log.DEBUG, "GalleryActivity", "onClick: DIALOG_DELETE_FILE");
                        deleteCurrentImage();
                    }
                }
                break;
        }
    }

    /**
     * Deletes the image the pager is showing, then removes it from the pager and goes back once no
     * images remain. Any throwable from finding the pager or building the path lands in the outer
     * catch, which reports the file as not deleted.
     */
    private void deleteCurrentImage()
    {
        Crashlytics.log(Log.DEBUG, "GalleryActivity", "deleteImage2");

        try
        {
            String fragmentTag = ImagePagerFragment.class.getSimpleName();
            ImagePagerFragment pager = (ImagePagerFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
            String sourceUriString = pager.getCurrentFilePath();
            final Uri sourceUri = Uri.parse(sourceUriString);
            File currentFile = new File(sourceUri.getPath());

            // Stays false if either delete path throws, so a failure in the inner try is reported
            // as a file that was not deleted.
            boolean isDeleted = false;
            // On KitKat and later the image is removed through the MediaStore by matching the DATA
            // column to the file path, and it counts as deleted when at least one row is affected;
            // earlier versions delete the file directly.
            try
            {
                //Se comprueba la versión de Android
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    //Borrado de la imagen
                    isDeleted = getContentResolver().delete(
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + "=?", new String[]{currentFile.getPath()}) > 0;
                }
                else
                {
                    //Borrado de la imagen
                    isDeleted = currentFile.delete();

                    // After a direct file delete, ACTION_MEDIA_MOUNTED is broadcast for the
                    // external storage root so the media index is rescanned.
                    if (isDeleted)
                    {
                        //Actualización de la galería
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }
                }
            }
            catch (Exception e)
            {
                Crashlytics.log(Log.DEBUG, "GalleryActivity", "deleteImage2: exception: " + e.getMessage());
                Crashlytics.logException(e);
            }

            if (isDeleted)
            {
                Crashlytics.log(Log.DEBUG, "GalleryActivity", "deleteImage2: file deleted");
                Toast.makeText(this, getResources().getString(R.string.tDeletedFile), Toast.LENGTH_SHORT).show();
                // Tracking
                Answers.getInstance().logCustom(new CustomEvent("Delete")
                        .putCustomAttribute("Result Gallery", "OK"));

                // deleteCurrentItem returns true when the list is now empty, e.g. deleting the
                // only image of one leaves zero, so the activity goes back rather than showing an
                // empty pager.
                if (pager.deleteCurrentItem())
                {
                    onBackPressed();
                }
            }
            else
            {
                Crashlytics.log(Log.DEBUG, "GalleryActivity", "deleteImage2: could not delete file");
                Toast.makeText(this, getResources().getString(R.string.tNonDeletedFile), Toast.LENGTH_SHORT).show();
                // Tracking
                Answers.getInstance().logCustom(new CustomEvent("Delete")
                        .putCustomAttribute("Result Gallery", "Failed"));
            }
        }
        catch (Throwable e)
        {
            Crashlytics.log(Log.DEBUG, "GalleryActivity", "deleteImage2: exception: " + e.getMessage());
            Crashlytics.logException(e);
            Toast.makeText(this, getResources().getString(R.string.tNonDeletedFile), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Detaching and reattaching the grid in one transaction destroys and re-creates its view, so
     * onCreateView builds a new adapter over the rescanned path list; the grid must already be
     * registered under its tag.
     */
    @Override
    public void refreshGrid()
    {
        Crashlytics.log(Log.DEBUG, "GalleryActivity", "refreshGrid");
        String fragmentTag = ImageGridFragment.class.getSimpleName();
        ImageGridFragment page = (ImageGridFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.detach(page);
        trans.attach(page);
        trans.commit();
    }

    /**
     * Opens ImageEffectActivity with the current image's plain file path in the image extra; any
     * failure shows the file error toast.
     */
    public void imageEffect(View v)
    {
        Crashlytics.log(Log.DEBUG, "GalleryActivity", "imageEffect");

        String fragmentTag = ImagePagerFragment.class.getSimpleName();
        ImagePagerFragment pager = (ImagePagerFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);

        String sourceUriString = pager.getCurrentFilePath();
        try
        {
            Intent i = new Intent(this, ImageEffectActivity.class);
            i.putExtra("image", Uri.parse(sourceUriString).getPath());
            startActivity(i);
        } catch (Throwable e) {
            Crashlytics.log(Log.DEBUG, "GalleryActivity", "imageEffect: exception: " + e.getMessage());
            Crashlytics.logException(e);
            Toast.makeText(this, getResources().getString(R.string.eErrorFichero), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy()
    {
        Crashlytics.log(Log.DEBUG, "GalleryActivity", "onDestroy");
        try
        {
            // Swaps the content for an empty View before teardown so the inflated layout is
            // detached; any exception here is ignored, so super.onDestroy still runs.
            setContentView(new View(GalleryActivity.this));
        }
        catch (Exception ex) {}
        super.onDestroy();
    }

    /**
     * Button handler that only finishes the activity; it is separate from the no-argument start
     * called at the end of onCreate.
     */
    public void start(View v)
    {
        Crashlytics.log(Log.DEBUG, "GalleryActivity", "start(View)");
        finish();
    }

    @Override
    protected void hideAdsIfPurchased()
    {
        super.hideAdsIfPurchased();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(GalleryActivity.this);

        // When the bAppComprada preference is true, the b1 bar is pinned to the bottom of its
        // RelativeLayout parent; otherwise its inflated layout is left unchanged.
        if (settings.getBoolean("bAppComprada", false))
        {
            LinearLayout layout = (LinearLayout) findViewById(R.id.b1);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layout.setLayoutParams(params);
        }
    }
}
