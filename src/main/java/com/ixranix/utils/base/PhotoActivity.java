/*
 * Shows a numbered set of drawable photos one at a time and lets the user step through them, mark
 * favorites, limit stepping to favorites, set the current photo as wallpaper or share it. A photo
 * is found by appending its 1-based index to a string prefix and looking that name up as a
 * drawable; its favorite flag sits in a boolean array at index minus one. onCreate restores the
 * flags from a serialized file and the index and favorite count from default shared preferences,
 * updateImage saves the index on every redraw, and onDestroy writes the flags and count back.
 * Every navigation action first moves the index, then calls updateImage, which sizes the photo to
 * the cached area from computeScreenSize.
 */
package com.ixranix.utils.base;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ixranix.base.BaseActivity;
import com.ixranix.utils.ImageUtils;
import com.ixranix.utils.SerializeUtils;
import com.ixranix.utils.ViewUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Acts as the click listener for its own wallpaper confirmation dialog, so onClick receives both
 * buttons.
 */
public class PhotoActivity extends BaseActivity implements DialogInterface.OnClickListener {
    private static final String TAG = "FotoActivity";
    /**
     * Photo number in the range 1 to num_fotos; every array access subtracts one from it.
     */
    private int currentImageIndex;
    /**
     * Set only after updateImage finishes without running out of memory and never cleared in this
     * class; wallpaper and send do nothing before then.
     */
    private boolean imageLoaded = false;
    /**
     * One flag per photo. A fresh array is sized by num_fotos, but a deserialized one keeps
     * whatever length was saved.
     */
    private boolean[] photoFavoritesStorage;
    /**
     * When true, forward and back skip photos whose flag is false. It is not saved, so each new
     * activity starts with it off.
     */
    private boolean favoritesOnly = false;
    /**
     * Kept in step with the flags by markFavorite and restored from the "iFavorites" preference
     * rather than recounted from the array.
     */
    private int favoriteCount = 0;
    /**
     * Width and height available for the photo; an x of 0 means nothing has been measured yet.
     */
    protected Point screenSize = new Point();
    /**
     * While false, the height of the b1 bar is taken off in orientation 0. Only the declaration
     * assigns it.
     */
    private boolean skipBottomBar = false;

    protected int getCurrentImageIndex() {
        return currentImageIndex;
    }

    @Override
    protected void start() {
        // Redraws the restored photo once the base start has run.
        Crashlytics.log(Log.DEBUG, TAG, "start");
        super.start();
        updateImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Crashlytics.log(Log.DEBUG, TAG, "onCreate");

        // nos creamos nuestra vista
        super.onCreate(savedInstanceState);

        // serializa con el fichero de fotografias favoritas si lo hay
        String savedata = SerializeUtils.readFromFile(this.getApplicationContext(), "savedata.dat");
        // A missing or empty file is treated as a first run, so the new array has every flag
        // false.
        if (savedata == null || savedata.equalsIgnoreCase("")) {
            photoFavoritesStorage = new boolean[this.getResources().getInteger(R.integer.num_fotos)];
        } else {
            Object data = SerializeUtils.deserialize(savedata);
            if (data instanceof boolean[]) {
                photoFavoritesStorage = (boolean[]) data;
            } else {
                // An unreadable file starts the favorites again, with their count, as a first run
                // does.
                photoFavoritesStorage = new boolean[this.getResources().getInteger(R.integer.num_fotos)];
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("iFavorites", 0).apply();
            }
        }

        // recuperamos el numero de favoritos y la imagen seleccionada
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        favoriteCount = prefs.getInt("iFavorites", 0);
        // Defaults to 1, the first photo.
        currentImageIndex = prefs.getInt("cuentaImagen", 1);

        // A stored index above the current photo count, such as 12 with num_fotos of 10, falls
        // back to 1.
        if (currentImageIndex > this.getResources().getInteger(R.integer.num_fotos)) {
            currentImageIndex = 1;
        }

        enableBilling();
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        } else {
            // Use Fallback size:
            final float defaultValue = 25;
            // 25 dp at density 2.0 gives 50 px.
            result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultValue, getResources().getDisplayMetrics());
        }
        return result;
    }

    protected void resetScreenSize() {
        screenSize.set(0, 0);
    }

    protected void computeScreenSize() {
        // Measures only while the cache is empty; resetScreenSize must be called before a new
        // measurement can happen.
        if (screenSize.x == 0) {
            Crashlytics.log(Log.DEBUG, TAG, "getEffectiveScreenSize");
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;

            Crashlytics.log(Log.DEBUG, TAG, "getEffectiveScreenSize: initial width: " + width);
            Crashlytics.log(Log.DEBUG, TAG, "getEffectiveScreenSize: initial height: " + height);

            // Only the height shrinks, once for each bar that takes vertical space; the width
            // stays at the full display width.
            height -= getStatusBarHeight();

            View toolbar = findViewById(R.id.toolbar);
            if (toolbar != null && (!(toolbar.getVisibility() == View.GONE))) {
                // A spec of 0 is UNSPECIFIED with size 0, so the view reports its natural height
                // even before layout has run.
                toolbar.measure(0, 0);
                height -= toolbar.getMeasuredHeight();
            }

            View adView = findViewById(R.id.adView);
            if (adView != null && (!(adView.getVisibility() == View.GONE))) {
                adView.measure(0, 0);
                height -= adView.getMeasuredHeight();
            }

            View favView = findViewById(R.id.lFav);
            if (favView != null && (!(favView.getVisibility() == View.GONE))) {
                favView.measure(0, 0);
                height -= favView.getMeasuredHeight();
            }

            // Unlike the other bars, b1 is subtracted without checking its visibility. Example: a
            // 1920 px display less 50 status, 112 toolbar, 150 ad and 120 bottom bar leaves 1488
            // px.
            if (!skipBottomBar) {
                if (ViewUtils.getScreenOrientation(this) == 0) {
                    View bottomView = findViewById(R.id.b1);
                    if (bottomView != null) {
                        bottomView.measure(0, 0);
                        height -= bottomView.getMeasuredHeight();
                    }
                }
            }

            Crashlytics.log(Log.DEBUG, TAG, "getEffectiveScreenSize: final width: " + width);
            Crashlytics.log(Log.DEBUG, TAG, "getEffectiveScreenSize: final height: " + height);
            // Replacing the point makes x nonzero, so later calls reuse these values.
            screenSize = new Point(width, height);

        }
    }

    protected void updateImage() {
        Crashlytics.log(Log.DEBUG, TAG, "actualizaImagen");
        // salvamos este valor
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The index is saved before any loading, so the position survives even if decoding runs
        // out of memory.
        SharedPreferences.Editor e = prefs.edit();
        e.putInt("cuentaImagen", currentImageIndex);
        e.apply();

        // ponemos la imagen
        try {
            ImageView bookmark = (ImageView) findViewById(R.id.bFav);
            if (bookmark != null) {
                // The colored bookmark marks a favorite and the black-and-white one marks a photo
                // that is not.
                if (photoFavoritesStorage[currentImageIndex - 1]) {
                    ImageUtils.applySampledResourceAutoSize(getResources(), R.drawable.bookmark, bookmark, true);
                } else {
                    ImageUtils.applySampledResourceAutoSize(getResources(), R.drawable.bookmarkbw, bookmark, true);
                }
            }

            // The resource name is the prefix followed by the number, so photo 7 becomes the
            // prefix plus "7".
            String elemento = this.getResources().getString(R.string.prefijo_foto) + currentImageIndex;
            ImageView iv = (ImageView) findViewById(R.id.imagen);
            // Must run before screenSize is read on the next line, or the first call would pass
            // zero sizes.
            computeScreenSize();
            int rid = this.getResources().getIdentifier(elemento, "drawable", this.getPackageName());
            // The image is sampled to the measured area and turned by the negated display
            // rotation.
            ImageUtils.applySampledResourceToImageView(this.getResources(), rid, screenSize.x, screenSize.y, iv, -ViewUtils.getDisplayRotation(this), true);

            imageLoaded = true;

        } catch (OutOfMemoryError e1) {
            Crashlytics.log(Log.DEBUG, TAG, "actualizaImagen: exception: " + e1.getMessage());
            Crashlytics.logException(e1);
            Toast.makeText(this, this.getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
        }
    }

    private void nextImage() {
        // Wraps from num_fotos back to 1.
        currentImageIndex = currentImageIndex + 1;
        if (currentImageIndex > this.getResources().getInteger(R.integer.num_fotos)) {
            currentImageIndex = 1;
        }
    }

    private void previousImage() {
        currentImageIndex = currentImageIndex - 1;
        // Wraps from 1 back to num_fotos.
        if (currentImageIndex == 0) {
            currentImageIndex = this.getResources().getInteger(R.integer.num_fotos);
        }
    }

    public void forward(View view) {
        Crashlytics.log(Log.DEBUG, TAG, "forward");
        nextImage();

        // Keeps stepping until a favorite is found, wrapping around. With 5 photos, only photo 2 a
        // favorite and the index at 2, it visits 3, 4, 5, 1 and stops at 2. The loop relies on at
        // least one flag being true, which favorites and markFavorite keep by leaving the mode off
        // when the count is zero.
        if (favoritesOnly) {
            while (!photoFavoritesStorage[currentImageIndex - 1]) {
                nextImage();
            }

        }
        updateImage();
    }

    public void back(View view) {
        Crashlytics.log(Log.DEBUG, TAG, "back");
        previousImage();

        if (favoritesOnly) {
            while (!photoFavoritesStorage[currentImageIndex - 1]) {
                previousImage();
            }
        }

        updateImage();
    }

    public void wallpaper(View view) {
        Crashlytics.log(Log.DEBUG, TAG, "wallpaper");
        // Only asks for confirmation here; the wallpaper is set in onClick when the positive
        // button is pressed.
        if (imageLoaded) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(this.getResources().getString(R.string.tWallpaperT));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getResources().getString(android.R.string.ok), this);
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getResources().getString(android.R.string.cancel), this);
            alertDialog.setMessage(this.getResources().getString(R.string.tWallpaperD));
            alertDialog.show();
        }
    }

    public void send(View view) {
        Crashlytics.log(Log.DEBUG, TAG, "send");
        if (imageLoaded) {
            boolean fileExists;
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("image/jpeg");
            i.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.tEnviaImagenT));

            String fileName = this.getResources().getString(R.string.prefijo_foto);
            // The same cache file name is used for every photo, so each send overwrites the
            // previous copy.
            File outputFile = new File(this.getCacheDir(), fileName + ".jpg");

            // openRawResource gives the resource's stored bytes, which are copied unchanged into
            // the cache file.
            try (InputStream source = this.getResources().openRawResource(this.getResources().getIdentifier(fileName + currentImageIndex, "drawable", this.getPackageName()));
                 FileOutputStream destination = new FileOutputStream(outputFile)) {
                BufferedInputStream in = new BufferedInputStream(source);
                BufferedOutputStream out = new BufferedOutputStream(destination);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();
                fileExists = true;
            } catch (Exception e) {
                Crashlytics.log(Log.DEBUG, TAG, "send: exception: " + e.getMessage());
                Crashlytics.logException(e);
                Toast.makeText(this, this.getResources().getString(R.string.eErrorFichero), Toast.LENGTH_SHORT).show();
                fileExists = false;
            }

            if (fileExists) {
                // The read grant lets the receiving app open the content URI, whose authority is
                // the package name plus ".provider" and must match a provider the app declares.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, this.getPackageName() + ".provider", outputFile));
                // The message text joins several strings with the package name at the end.
                i.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.tEnviaImagenD1)
                        + " "
                        + this.getResources().getString(R.string.app_name)
                        + this.getResources().getString(R.string.tEnviaImagenD2)
                        + this.getResources().getString(R.string.tApp)
                        + this.getPackageName());

                try {
                    // The chooser lets the user pick a target; when no app can handle it,
                    // ActivityNotFoundException is caught and shown as a toast.
                    startActivity(Intent.createChooser(i, this.getResources().getString(R.string.tEnviarCorreo)));
                } catch (ActivityNotFoundException ex) {
                    Crashlytics.log(Log.DEBUG, TAG, "send: exception: " + ex.getMessage());
                    Crashlytics.logException(ex);
                    Toast.makeText(this, this.getResources().getString(R.string.eErrorCorreo), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Crashlytics.log(Log.DEBUG, TAG, "onClick");
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The photo is decoded at full size, not sampled, and Throwable is caught so an
                // out-of-memory error also ends as a toast.
                try {
                    String elemento = this.getResources().getString(R.string.prefijo_foto) + currentImageIndex;
                    ImageUtils.setWallpaper(this, BitmapFactory.decodeResource(getResources(), this.getResources().getIdentifier(elemento, "drawable", this.getPackageName())));
                } catch (Throwable exception) {
                    Crashlytics.log(Log.DEBUG, TAG, "onClick exception: " + exception.getMessage());
                    Crashlytics.logException(exception);
                    Toast.makeText(this, this.getResources().getString(R.string.eWallpaper), Toast.LENGTH_SHORT).show();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            default:
                break;
        }
    }

    public void markFavorite(View view) {
        Crashlytics.log(Log.DEBUG, TAG, "markFavorite");
        ImageView bookmark = (ImageView) findViewById(R.id.bFav);

        // Toggles the flag, keeps favoriteCount in step and swaps the bookmark icon.
        if (photoFavoritesStorage[currentImageIndex - 1]) {
            photoFavoritesStorage[currentImageIndex - 1] = false;
            favoriteCount--;

            ImageUtils.loadResourceImage(getResources(), bookmark, R.drawable.bookmarkbw);
            // Removing the last favorite turns favorites-only mode off, so forward and back never
            // search an array with no true flag.
            if (favoriteCount == 0) {
                favoritesOnly = false;

                ImageView folder = (ImageView) findViewById(R.id.bFavFolder);
                ImageUtils.loadResourceImage(getResources(), folder, R.drawable.folderbookmarkbw);
            }
        } else {
            photoFavoritesStorage[currentImageIndex - 1] = true;
            favoriteCount++;
            ImageUtils.loadResourceImage(getResources(), bookmark, R.drawable.bookmark);
        }
    }

    public void favorites(View view) {
        Crashlytics.log(Log.DEBUG, TAG, "favorites");
        ImageView folder = (ImageView) findViewById(R.id.bFavFolder);
        // Turning the mode on needs at least one favorite. It then moves forward, wrapping, to the
        // first favorite at or after the current photo and redraws it.
        if (favoritesOnly) {
            favoritesOnly = false;
            ImageUtils.loadResourceImage(getResources(), folder, R.drawable.folderbookmarkbw);
        } else {
            if (favoriteCount > 0) {
                favoritesOnly = true;

                ImageUtils.loadResourceImage(getResources(), folder, R.drawable.folderbookmark);
                while (!photoFavoritesStorage[currentImageIndex - 1]) {
                    nextImage();
                }
                updateImage();
            } else {
                Toast.makeText(this, this.getResources().getString(R.string.eFavorites), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        Crashlytics.log(Log.DEBUG, TAG, "onDestroy");

        // serializa el fichero de fotografias favoritas
        String savedata = SerializeUtils.serialize(photoFavoritesStorage);
        // The count is saved only when serialization produced text; otherwise an empty file is
        // written and the stored count is left as it was.
        if (savedata == null || savedata.equalsIgnoreCase("")) {
            // escribimos un fichero vacio
            SerializeUtils.writeToFile(this.getApplicationContext(), "", "savedata.dat");
        } else {
            SerializeUtils.writeToFile(this.getApplicationContext(), savedata, "savedata.dat");

            // salvamos el numero de favoritos
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor e = prefs.edit();
            e.putInt("iFavorites", favoriteCount);
            e.apply();
        }

        // Releases the bitmap shown in the main image view.
        ImageUtils.recycleBitmap((ImageView) findViewById(R.id.imagen));

        try {
            // Swaps in an empty view; any exception from this is ignored so super.onDestroy still
            // runs.
            setContentView(new View(this));
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Crashlytics.log(Log.DEBUG, TAG, "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.menu_standard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        Crashlytics.log(Log.DEBUG, TAG, "onResume");
        super.onResume();

        // Sets the folder icon to match favoritesOnly each time the activity resumes.
        ImageView folder = (ImageView) findViewById(R.id.bFavFolder);
        if (folder != null) {
            if (!favoritesOnly) {
                ImageUtils.loadResourceImage(getResources(), folder, R.drawable.folderbookmarkbw);
            } else {
                ImageUtils.loadResourceImage(getResources(), folder, R.drawable.folderbookmark);
            }
        }
    }
}
