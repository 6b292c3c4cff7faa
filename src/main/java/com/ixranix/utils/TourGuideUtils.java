package com.ixranix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;

/**
 * Records which tagged views had their tour shown, keyed by view tag in per-package preferences,
 * so each tag is used once.
 */
public class TourGuideUtils {

    private final String tag = "TourGuideUtils";
    private Activity activity;
    private boolean enabled = false;
    private SharedPreferences preferences;

    /**
     * One queued entry for playTooltipSequence.
     */
    class Tooltip {
        View view;
        String title;
        String text;
        int gravity;
    }

    private ArrayList<Tooltip> tooltips = new ArrayList<Tooltip>();

    public TourGuideUtils(Activity activity) {
        this.activity = activity;

        preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);

        // When initialHelp is false, every public method returns at once.
        enabled = activity.getResources().getBoolean(R.bool.initialHelp);
    }

    public void showTooltip (View view, String title, String text, int gravity){
        if (!enabled) return;

        Crashlytics.log(Log.DEBUG, tag, "showTooltip");

        if (!isTooltipShown()) {
            boolean showTooltipSequence = false;
            // Views without a tag never trigger anything, because the tag is the preference key.
            if (view.getTag() != null) {
                showTooltipSequence = preferences.getBoolean(view.getTag().toString(), true);
            }

            if (showTooltipSequence) {
                Answers.getInstance().logCustom(new CustomEvent("TourGuide")
                                .putCustomAttribute("View", view.getTag() + ""));

                Animation animation = new AlphaAnimation(1f, 1f);
                animation.setDuration(1);
                animation.setFillAfter(true);

                // Marks this tag as done, so later calls with the same tag do nothing.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(view.getTag().toString(), false);
                editor.apply();

            }
        }
    }

    public void clearTooltips () {
        if (!enabled) return;

        tooltips.clear();
    }

    /**
     * Always false, so the checks that call it never block.
     */
    private boolean isTooltipShown() {
        return false;
    }

    public void addTooltip (View view, String title, String text, int gravity){
        if (!enabled) return;

        Tooltip tooltip = new Tooltip();
        tooltip.view = view;
        tooltip.title = title;
        tooltip.text = text;
        tooltip.gravity = gravity;

        tooltips.add(tooltip);
    }

    public void playTooltipSequence () {
        if (!enabled) return;

        Crashlytics.log(Log.DEBUG, tag, "playTooltipSequence");

        // A sequence needs at least two entries, and shorter lists are discarded.
        if (tooltips.size() < 2) {
            tooltips.clear();
            return;
        }


        if (!isTooltipShown()) {
            boolean showTooltipSequence = false;
            // Only the first entry's tag decides whether the sequence runs and is marked as done.
            if (tooltips.get(0).view.getTag() != null) {
                showTooltipSequence = preferences.getBoolean(tooltips.get(0).view.getTag().toString(), true);
            }

            if (showTooltipSequence) {
                Answers.getInstance().logCustom(new CustomEvent("TourGuide")
                                .putCustomAttribute("View", tooltips.get(0).view.getTag() + ""));

                Animation animation = new AlphaAnimation(1f, 1f);
                animation.setDuration(1);
                animation.setFillAfter(true);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(tooltips.get(0).view.getTag().toString(), false);
                editor.apply();

            }

            // The list is emptied whether or not the sequence ran.
            tooltips.clear();
        }
    }
}
