/*
 * Tips come from two sources: single calls to showTooltip, and batches gathered by addTooltip and
 * started by playTooltipSequence. Both feed waitingTooltips, from which showNextTooltip takes one
 * tip at a time. The popup field holds the tip on screen, and its dismiss listener clears that
 * field and pulls the next tip. Everything is off unless the initialHelp boolean resource is true,
 * which is read once at construction.
 */
package com.ixranix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;

/**
 * Shows a tip (title and text) above a tagged view, once per view tag: the tags already shown are
 * kept in per-package preferences. Tips wait in line and each shows when the one before is tapped
 * away.
 */
public class TourGuideUtils {

    private final String tag = "TourGuideUtils";
    private Activity activity;
    /**
     * While false, every public method returns at once and nothing is queued or recorded.
     */
    private boolean enabled = false;
    /**
     * Keyed by view tag; a missing key counts as not shown yet.
     */
    private SharedPreferences preferences;

    class Tooltip {
        View view;
        String title;
        String text;
        int gravity;
        Animation animation;
    }

    /**
     * Tips collected by addTooltip until playTooltipSequence queues or discards them.
     */
    private ArrayList<Tooltip> tooltips = new ArrayList<Tooltip>();
    // Tips waiting to be shown, after the one on screen.
    private ArrayList<Tooltip> waitingTooltips = new ArrayList<Tooltip>();
    /**
     * The popup on screen, or null when there is none; showNextTooltip checks it so only one tip
     * shows at a time.
     */
    private PopupWindow popup;

    public TourGuideUtils(Activity activity) {
        this.activity = activity;

        preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);

        enabled = activity.getResources().getBoolean(R.bool.initialHelp);
    }

    /**
     * Views without a tag never get a tip. The tag is marked shown before the tip is queued, so it
     * is not offered again even if clearTooltips removes the tip before it appears.
     */
    public void showTooltip (View view, String title, String text, int gravity){
        if (!enabled) return;

        Crashlytics.log(Log.DEBUG, tag, "showTooltip");

        if (!isTooltipShown()) {
            boolean showTooltipSequence = false;
            if (view.getTag() != null) {
                showTooltipSequence = preferences.getBoolean(view.getTag().toString(), true);
            }

            if (showTooltipSequence) {
                Answers.getInstance().logCustom(new CustomEvent("TourGuide")
                                .putCustomAttribute("View", view.getTag() + ""));

                // Goes from full to full opacity in 1 ms and keeps it, so the tip appears with no
                // visible fade.
                Animation animation = new AlphaAnimation(1f, 1f);
                animation.setDuration(1);
                animation.setFillAfter(true);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(view.getTag().toString(), false);
                editor.apply();

                Tooltip tooltip = new Tooltip();
                tooltip.view = view;
                tooltip.title = title;
                tooltip.text = text;
                tooltip.gravity = gravity;
                tooltip.animation = animation;
                waitingTooltips.add(tooltip);
                showNextTooltip();
            }
        }
    }

    /**
     * The waiting list is emptied before dismissing, since the dismiss listener calls
     * showNextTooltip and would otherwise show the next tip.
     */
    public void clearTooltips () {
        if (!enabled) return;

        tooltips.clear();
        // Takes the tip on screen away, and the ones waiting after it.
        waitingTooltips.clear();
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * Shows the first waiting tip above its view, once the view is in its window, unless a tip is
     * on screen already. A tap dismisses it and shows the next one.
     */
    private void showNextTooltip() {
        if (popup != null || waitingTooltips.isEmpty()) return;

        final Tooltip tooltip = waitingTooltips.remove(0);
        // The title, up to its length, is set bold; the text follows on its own line.
        SpannableString content = new SpannableString(tooltip.title + "\n" + tooltip.text);
        content.setSpan(new StyleSpan(Typeface.BOLD), 0, tooltip.title.length(), 0);
        final TextView textView = new TextView(activity);
        textView.setText(content);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.DKGRAY);
        // 8 dp in pixels, e.g. 16 px at a density of 2.0.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        final PopupWindow window = new PopupWindow(textView);
        popup = window;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup = null;
                showNextTooltip();
            }
        });

        // Posted to the view's queue so it runs once the view has been laid out and its size is
        // known.
        tooltip.view.post(new Runnable() {
            @Override
            public void run() {
                // Cleared before its view was ready.
                if (popup != window) return;

                // Wraps the text to at most the root view's width and sizes the popup to the
                // measured text.
                textView.measure(View.MeasureSpec.makeMeasureSpec(tooltip.view.getRootView().getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
                window.setWidth(textView.getMeasuredWidth());
                window.setHeight(textView.getMeasuredHeight());
                // Centred on the view by default: a 200 px view and a 120 px tip give x = 40; left
                // gravity gives 0 and right gravity gives 80.
                int x = (tooltip.view.getWidth() - textView.getMeasuredWidth()) / 2;
                int horizontal = tooltip.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                if (horizontal == Gravity.LEFT) {
                    x = 0;
                } else if (horizontal == Gravity.RIGHT) {
                    x = tooltip.view.getWidth() - textView.getMeasuredWidth();
                }
                // Drop-downs open below the view, so lifting by the view's height plus the tip's
                // height puts the tip's bottom on the view's top; a 48 px view and a 100 px tip
                // give y = -148.
                window.showAsDropDown(tooltip.view, x, -(tooltip.view.getHeight() + textView.getMeasuredHeight()), Gravity.LEFT);
                textView.startAnimation(tooltip.animation);
            }
        });
    }

    /**
     * Always false, so the checks in showTooltip and playTooltipSequence always pass; overlap is
     * prevented by the popup check in showNextTooltip.
     */
    private boolean isTooltipShown() {
        return false;
    }

    /**
     * Only collects the tip; no preference is checked and nothing shows until playTooltipSequence
     * runs.
     */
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

        // A batch of fewer than two tips is dropped without showing anything.
        if (tooltips.size() < 2) {
            tooltips.clear();
            return;
        }


        if (!isTooltipShown()) {
            boolean showTooltipSequence = false;
            // Only the first tip's tag decides and is marked shown; the other tags are neither
            // checked nor written, so the whole batch shows or none of it does.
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

                // The entries are shown one after another, from a list of their own.
                for (Tooltip tooltip : tooltips) {
                    tooltip.animation = animation;
                }
                waitingTooltips.addAll(tooltips);
                showNextTooltip();
            }

            // The collected list is emptied whether the batch was queued or skipped.
            tooltips.clear();
        }
    }
}
