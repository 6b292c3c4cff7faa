/*
 * A two-button rating prompt without a checkbox. Rate calls ShareUtils.rateApp. Every way of
 * closing (Rate, Later or a cancel) reaches the single ExitListener once, through onClick. The
 * class reads voteDone in showIfEnabled but never writes it, so only other code can stop the
 * prompt from showing.
 */
package com.ixranix.utils.review;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.ixranix.utils.ShareUtils;
import com.ixranix.utils.ThemeUtils;

/**
 * Plain dialog asking whether to rate the app, with rate and later. The answer goes to the
 * ExitListener.
 */
public class SimpleReviewDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
	private final Activity activity;
	private ExitListener callback = null;

	public SimpleReviewDialog(Activity activity)
	{
		this.activity = activity;
	}

	public void setCallback(ExitListener callback)
	{
		this.callback = callback;
	}

	public void show()
	{
		Crashlytics.log(Log.DEBUG, "SimpleReviewDialog", "show");

		AlertDialog dialog = new AlertDialog.Builder(activity, ThemeUtils.getDialogThemeId(activity))
				.setTitle(R.string.title_votar)
				.setMessage(R.string.review_text)
				.setPositiveButton(R.string.review_rate, this)
				.setNegativeButton(R.string.review_later, this)
				.setOnCancelListener(this)
				.create();
		dialog.show();
	}

	/**
	 * Shows the dialog only while voteDone is false, and says whether it did.
	 */
	public boolean showIfEnabled()
	{
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("voteDone", false))
		{
			return false;
		}

		show();
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Crashlytics.log(Log.DEBUG, "SimpleReviewDialog", "onClick: " + which);

		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			ShareUtils.rateApp(activity);
		}

		if (callback != null)
		{
			callback.onExitDialogDismissed(which);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// A cancel is reported exactly as a Later press, so the listener sees BUTTON_NEGATIVE for
		// both and cannot tell them apart.
		onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
