/*
 * Reads the pref_theme string from the default shared preferences, falling back to "default", and
 * turns it into resources. getThemeStyle maps the name to a pair of styles, an app theme and an
 * alert dialog style, and returns one of them. applyTheme sets that app theme on an activity,
 * which Android needs before the activity's views are inflated. recreateIfThemeChanged compares
 * the activity's current theme id with what the preference maps to now, and restarts the activity
 * when they differ. getThemeColor builds a color resource name from the theme name, and
 * applyStatusBarColor uses it to color the status bar.
 */
package com.ixranix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Maps the pref_theme preference to app, dialog and color resources, and reads values from the
 * current theme.
 */
public class ThemeUtils {

    /**
     * Matches the fallback passed to getString below, so a missing preference takes the unprefixed
     * color path in getThemeColor.
     */
    private static String defaultTheme="default";

    public static void applyTheme(Activity activity) {

        // The second argument is 0 here, which asks getThemeStyle for the app theme;
        // getDialogThemeId passes 1 to get the dialog style.
        final int themeStyle = getThemeStyle(activity, 0);
        activity.setTheme(themeStyle);
    }

    public static void applyStatusBarColor(Activity activity) {
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            Window window = activity.getWindow();
            //noinspection ResourceType
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getThemeColor(activity, "primary_dark"));
        }
    }

    public static void recreateIfThemeChanged(Activity activity) {

        final int oldTheme = getCurrentThemeResId(activity);
        // 0 means the theme id could not be read, so nothing is compared and the activity stays as
        // it is.
        if (oldTheme == 0) {
            return;
        }
        final int newTheme = getThemeStyle(activity, 0);
        if (oldTheme != newTheme) {
            // Finishes first, then starts a fresh instance of the same class with a plain intent,
            // so extras from the old intent are not carried over.
            activity.finish();
            activity.startActivity(new Intent(activity, activity.getClass()));
        }
    }

    public static int getDialogThemeId(Context context) {
        return getThemeStyle(context, 1);
    }

    public static int getThemeColor(Context context, String pColorRes) {

        int colorId = 0;
        final String theme = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_theme", "default");

        if (!defaultTheme.equals(theme)) {
            // For example, theme "blue" with "primary_dark" looks up the color
            // "blue_primary_dark", while "default" looks up "primary_dark" itself.
            colorId = context.getResources().getIdentifier(theme + "_" + pColorRes, "color", context.getPackageName());
            return ContextCompat.getColor(context, colorId);
        }

        colorId = context.getResources().getIdentifier(pColorRes, "color", context.getPackageName());
        return ContextCompat.getColor(context, colorId);
    }


    /**
     * The colour the context's theme gives attr, or 0 when it gives none.
     */
    public static int getColorAttr(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        int color = a.getColor(0, 0);
        // The array is released once the color is read, so it must not be used after this.
        a.recycle();

        return color;
    }

    private static int getThemeStyle(Context context, int dialog) {

        final String theme = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_theme", "default");

        // These hold for "default" and for any name not matched below.
        int theme_app = R.style.AppTheme;
        int dialog_theme = R.style.AlertDialogCustom;

        if (theme.equals("blue")) {
            theme_app = R.style.AppTheme_blue;
            dialog_theme = R.style.AlertDialogCustom_blue;
        }else if (theme.equals("grey")) {
            theme_app = R.style.AppTheme_grey;
            dialog_theme = R.style.AlertDialogCustom_grey;
        }else if (theme.equals("dark_grey")) {
            theme_app = R.style.AppTheme_dark_grey;
            dialog_theme = R.style.AlertDialogCustom_dark_grey;
        }else if (theme.equals("green")) {
            theme_app = R.style.AppTheme_green;
            dialog_theme = R.style.AlertDialogCustom_green;
        }else if (theme.equals("brown")) {
            theme_app = R.style.AppTheme_brown;
            dialog_theme = R.style.AlertDialogCustom_brown;
        }else if (theme.equals("blue_gray")) {
            theme_app = R.style.AppTheme_blue_gray;
            dialog_theme = R.style.AlertDialogCustom_blue_gray;
        }else if (theme.equals("orange")) {
            theme_app = R.style.AppTheme_orange;
            dialog_theme = R.style.AlertDialogCustom_orange;
        }else if (theme.equals("lime")) {
            theme_app = R.style.AppTheme_lime;
            dialog_theme = R.style.AlertDialogCustom_lime;
        }else if (theme.equals("light_blue")) {
            theme_app = R.style.AppTheme_light_blue;
            dialog_theme = R.style.AlertDialogCustom_light_blue;
        }else if (theme.equals("red")) {
            theme_app = R.style.AppTheme_red;
            dialog_theme = R.style.AlertDialogCustom_red;
        }else if (theme.equals("teal")) {
            theme_app = R.style.AppTheme_teal;
            dialog_theme = R.style.AlertDialogCustom_teal;
        }

        // Any value other than 0 returns the dialog style.
        if (dialog == 0) return theme_app;
        return dialog_theme;

    }

    private static int getCurrentThemeResId(Activity activity) {
        try {
            // The method is looked up by name at run time; a failed lookup or call falls through
            // to return 0, and only the general Exception branch prints a stack trace.
            final Method getThemeResId = Context.class.getMethod("getThemeResId");
            getThemeResId.setAccessible(true);
            return (Integer) getThemeResId.invoke(activity);
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ignored) {
            // the theme resource id getter is not available, fall back to 0
        } catch(Exception ex) { ex.printStackTrace(); }
        return 0;
    }

}
