/*
 * Shows a promotional dialog and, on OK, opens the link held in the tLinks string, falling back to
 * the tLinksWeb link when no app can handle the first. Each show call rebuilds the dialog,
 * choosing a portrait or sideways layout from the current display rotation, and the instance
 * itself handles both buttons through onClick. An optional listener, set with setListener, hears
 * whether OK or the cancel button was pressed.
 */
package com.ixranix.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class PromotedAppDialog implements DialogInterface.OnClickListener {

    /**
     * Used for theming, inflation, the rotation lookup and starting the link intents.
     */
    private final Activity activity;
    /**
     * The dialog from the latest show call; onClick ignores clicks from any other dialog.
     */
    private AlertDialog dialog;
    private PromotedAppListener listener = null;

    public PromotedAppDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every show call builds a new dialog and replaces the previous reference.
     */
    private void buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, ThemeUtils.getDialogThemeId(activity));

        LayoutInflater inflater = LayoutInflater.from(activity);


        View dialogView;
        if (activity != null) {
            Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Rotations of 90 and 270 degrees, a sideways screen, use the dialog_promotedapp_h
            // layout; 0, 180 and any other value use dialog_promotedapp.
            switch (display.getRotation()) {
                case Surface.ROTATION_0: // This is display orientation
                    dialogView = inflater.inflate(R.layout.dialog_promotedapp, null);   // Get the layout from the XML file
                    break;
                case Surface.ROTATION_90:
                    dialogView = inflater.inflate(R.layout.dialog_promotedapp_h, null);   // Get the layout from the XML file
                    break;
                case Surface.ROTATION_180:
                    dialogView = inflater.inflate(R.layout.dialog_promotedapp, null);   // Get the layout from the XML file
                    break;
                case Surface.ROTATION_270:
                    dialogView = inflater.inflate(R.layout.dialog_promotedapp_h, null);   // Get the layout from the XML file
                    break;
                default:
                    dialogView = inflater.inflate(R.layout.dialog_promotedapp, null);   // Get the layout from the XML file
                    break;
            }
        } else {
            dialogView = inflater.inflate(R.layout.dialog_promotedapp, null);   // Get the layout from the XML file
        }

        dialog =  builder.setView(dialogView)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(R.string.promotedappcancel, this)
                .create();
    }

    /**
     * Always returns true.
     */
    public boolean show() {
        buildDialog();

        dialog.show();
        return true;
    }

   @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clicks carry the dialog they came from, so only the dialog built by the last show call
        // is handled.
        if (dialog.equals(this.dialog)) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (this.activity != null) {
                    try {
                        // An ActivityNotFoundException here means no installed app handles the
                        // tLinks URI, and the tLinksWeb URI is tried next. If that also fails, the
                        // error is logged, a toast shows eErrorMarket and a Failed event is
                        // recorded.
                        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.activity.getResources().getString(R.string.tLinks))));
                        Answers.getInstance().logCustom(new CustomEvent("MoreApp").putCustomAttribute("Result", "OK"));
                    } catch (ActivityNotFoundException e) {
                        try {
                            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.activity.getResources().getString(R.string.tLinksWeb))));
                            Answers.getInstance().logCustom(new CustomEvent("MoreApp").putCustomAttribute("Result", "OK"));
                        } catch (ActivityNotFoundException e1) {
                            Crashlytics.logException(e1);
                            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.eErrorMarket), Toast.LENGTH_SHORT).show();
                            Answers.getInstance().logCustom(new CustomEvent("MoreApp").putCustomAttribute("Result", "Failed"));
                        }
                    }
                }
                // onConfirm runs after the OK attempt whether or not a link could be opened.
                if (listener!=null)
                    listener.onConfirm();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                if (listener!=null)
                    listener.onCancel();
            }
            // Both buttons end here, after the listener has run.
            this.dialog.hide();
        }
    }

    /**
     * Returns this so it can be chained, as in new
     * PromotedAppDialog(activity).setListener(l).show().
     */
    public PromotedAppDialog setListener(PromotedAppListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Callback for the two buttons: onConfirm for OK, onCancel for the promotedappcancel button.
     */
    public interface PromotedAppListener {
        void onConfirm();

        void onCancel();
    }
}
