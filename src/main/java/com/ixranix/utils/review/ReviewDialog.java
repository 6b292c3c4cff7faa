/*
 * Shows a rating prompt with three buttons and a checkbox, and reports how it closed. show
 * inflates the layout and keeps the checkbox. onClick and onCancel both first persist the checkbox
 * as the voteDone preference. After that, a button press goes to the ReviewListener with its
 * DialogInterface constant, while a cancel goes to the ExitListener as BUTTON_NEGATIVE.
 * showIfEnabled reads voteDone and skips the prompt once it is set.
 */
package com.ixranix.utils.review;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.ixranix.utils.ShareUtils;
import com.ixranix.utils.ThemeUtils;

/**
 * Asks whether to rate the app, with rate, feedback and later and a "don't ask again" box. A
 * button goes to the ReviewListener, a dismissal without one to the ExitListener, once per
 * showing.
 */
public class ReviewDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
	private final Activity activity;
	private final String supportMail;
	private ExitListener callback = null;
	private ReviewListener resultListener = null;
	/**
	 * Assigned only in show, so storeDontAsk relies on show having run before either callback
	 * fires. Each show replaces it with the new dialog's checkbox.
	 */
	private CheckBox dontAsk;

	public ReviewDialog(Activity activity, String supportMail)
	{
		this.activity = activity;
		this.supportMail = supportMail;
	}

	public void setCallback(ExitListener callback)
	{
		this.callback = callback;
	}

	public void setResultListener(ReviewListener resultListener)
	{
		this.resultListener = resultListener;
	}

	public void show()
	{
		Crashlytics.log(Log.DEBUG, "ReviewDialog", "show");

		View view = LayoutInflater.from(activity).inflate(R.layout.review_dialog, null);
		((TextView) view.findViewById(R.id.text_content)).setText(R.string.review_text);
		dontAsk = (CheckBox) view.findViewById(R.id.check_dont_ask);

		AlertDialog dialog = new AlertDialog.Builder(activity, ThemeUtils.getDialogThemeId(activity))
				.setTitle(R.string.title_votar)
				.setView(view)
				.setPositiveButton(R.string.review_rate, this)
				.setNeutralButton(R.string.review_feedback, this)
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

	/**
	 * This class only ever sets voteDone to true and never clears it, so an unticked box writes
	 * nothing, and unticking it on a later showing does not bring prompts back.
	 */
	private void storeDontAsk()
	{
		if (dontAsk.isChecked())
		{
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("voteDone", true).apply();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Crashlytics.log(Log.DEBUG, "ReviewDialog", "onClick: " + which);
		storeDontAsk();

		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			ShareUtils.rateApp(activity);
		} else if (which == DialogInterface.BUTTON_NEUTRAL)
		{
			ShareUtils.sendFeedbackEmail(activity, supportMail);
		}

		// Later also arrives here as BUTTON_NEGATIVE, the same constant a cancel sends, so the two
		// are told apart only by which listener receives them.
		if (resultListener != null)
		{
			resultListener.onReviewDismissed(which);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		Crashlytics.log(Log.DEBUG, "ReviewDialog", "onCancel");
		storeDontAsk();

		if (callback != null)
		{
			callback.onExitDialogDismissed(DialogInterface.BUTTON_NEGATIVE);
		}
	}
}
