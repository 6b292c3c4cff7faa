/*
 * Static helpers that hand content to other apps through intents: an image to any share target, a
 * feedback email, a Facebook link share, and the store page for rating. Most record an analytics
 * event with an OK or Failed result and show an error toast instead of throwing when no app can
 * take the intent. publishFacebook only records that the share dialog was requested.
 */
package com.ixranix.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

public class ShareUtils {

    /**
     * The intent is typed image/jpeg, so imagePath is expected to name a JPEG file. Its body text
     * joins tEnviaImagenD1, a space, the app name, tEnviaImagenD2 and the package name.
     */
    public static void send(Activity activity, String imagePath) {
        Crashlytics.log(Log.DEBUG, "ShareUtils", "send");

        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("image/jpeg");
        // Lets the receiving app read the content URI made by the FileProvider below.
        email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        email.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.tEnviaImagenT));

        File file = new File(imagePath);
        Uri fileuri;

        try {
            fileuri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        } catch (Exception e) {
            Crashlytics.log(Log.DEBUG, "ShareUtils", "send: exception: " + e.getMessage());
            Crashlytics.logException(e);
            fileuri = Uri.parse("file://" + imagePath);
        }

        email.putExtra(Intent.EXTRA_STREAM, fileuri);
        email.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.tEnviaImagenD1) + " " + activity.getResources().getString(R.string.app_name) + activity.getResources().getString(R.string.tEnviaImagenD2) + activity.getPackageName());
        try {
            // Any exception from starting the chooser is logged and shown as the eErrorCorreo
            // toast.
            activity.startActivity(Intent.createChooser(email, activity.getResources().getString(R.string.tEnviarCorreo)));
            Answers.getInstance().logCustom(new CustomEvent("Send").putCustomAttribute("Result", "OK"));
        } catch (Exception e) {
            Crashlytics.log(Log.DEBUG, "ShareUtils", "send: exception: " + e.getMessage());
            Crashlytics.logException(e);
            Toast.makeText(activity, activity.getResources().getString(R.string.eErrorCorreo), Toast.LENGTH_SHORT).show();
            Answers.getInstance().logCustom(new CustomEvent("Send").putCustomAttribute("Result", "Failed"));
        }
    }

    public static void sendFeedbackEmail(Activity activity, String mail) {
        Crashlytics.log(Log.DEBUG, "ShareUtils", "send");

        // ACTION_SENDTO with a mailto URI limits the choice to email apps; EXTRA_EMAIL repeats the
        // address for apps that read the recipient from the extra.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", mail, null));
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail});

        try {
            activity.startActivity(Intent.createChooser(emailIntent, activity.getResources().getString(R.string.tEnviarCorreo)));
            Answers.getInstance().logCustom(new CustomEvent("Feedback").putCustomAttribute("Result", "OK"));
        } catch (ActivityNotFoundException ex) {
            Crashlytics.log(Log.DEBUG, "ShareUtils", "send: exception: " + ex.getMessage());
            Crashlytics.logException(ex);
            Toast.makeText(activity, activity.getResources().getString(R.string.eErrorCorreo), Toast.LENGTH_SHORT).show();
            Answers.getInstance().logCustom(new CustomEvent("Feedback").putCustomAttribute("Result", "Failed"));
        }
    }

    public static void publishFacebook(Activity activity) {
        Crashlytics.log(Log.DEBUG, "ShareUtils", "publishFacebook");

        // The shared link is tAppWeb followed by the package name.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(activity.getResources().getString(R.string.tAppWeb) + activity.getPackageName()))
                .build();
        ShareDialog.show(activity, linkContent);

        // Recorded right after the dialog is requested, so it does not reflect whether the user
        // finished the share.
        Answers.getInstance().logCustom(new CustomEvent("Like").putCustomAttribute("Result", "Facebook"));
    }

    public static void rateApp (Activity activity) {
        Crashlytics.log(Log.DEBUG, "ShareUtils", "vote");
        try {
            // Opens tApp followed by the package name. The voteDone preference is set only if
            // starting the activity did not throw, so a failed attempt leaves it unchanged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getResources().getString(R.string.tApp) + activity.getPackageName())));
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putBoolean("voteDone", true);
            editor.apply();
            Answers.getInstance().logCustom(new CustomEvent("Vote").putCustomAttribute("Result", "OK"));
        } catch (ActivityNotFoundException e) {
            Crashlytics.log(Log.DEBUG, "ShareUtils", "procesaOpcion: menu_votar: exception" + e.getMessage());
            Crashlytics.logException(e);
            Toast.makeText(activity, activity.getResources().getString(R.string.eErrorMarket), Toast.LENGTH_SHORT).show();
            Answers.getInstance().logCustom(new CustomEvent("Vote").putCustomAttribute("Result", "Failed"));
        }
    }


}
