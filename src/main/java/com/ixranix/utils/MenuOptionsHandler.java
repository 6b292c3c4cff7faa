package com.ixranix.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixranix.utils.review.ExitListener;
import com.ixranix.utils.review.ReviewDialog;
import com.ixranix.utils.review.ReviewListener;
import com.ixranix.utils.review.SimpleReviewDialog;

/**
 * Handles the generic selection of options for an intent based menu
 *
 */
public class MenuOptionsHandler implements ReviewListener, ExitListener {
	/**
	 * The activity starts the menu's intents and is finished on exit.
	 */
	private final android.support.v4.app.FragmentActivity activity;
	private Class aboutActivity = null;
	private Class helpActivity = null;
	
	/**
	 * Creates a new Menu Options Handler 
	 * @param parent Activity from which the options handler was created
	 */
	public MenuOptionsHandler(android.support.v4.app.FragmentActivity parent) {
		activity = parent;
	}
	
	/**
	 * Sets the activity class opened by the about option
	 * @param activity Class of the about activity
	 */
	public void setAboutActivity(Class activity) {
		this.aboutActivity = activity;
	}
	
	/**
	 * Sets the activity class opened by the help option
	 * @param activity Class of the help activity
	 */
	public void setHelpActivity(Class activity) {
		this.helpActivity = activity;
	}
	
	/**
	 * Answers the selection of a menu option
	 * @param item Menu item option that was selected
	 * @return False if it couldn't be processed, true if handled
	 */
	public boolean processOption(MenuItem item) {
		Crashlytics.log(Log.DEBUG, "MenuOpciones", "procesaOpcion");
		// Every recognized item returns true, even about and help when no class is set and so
		// nothing happens.
		if (item.getItemId() == R.id.menu_config) {
			Crashlytics.log(Log.DEBUG, "MenuOpciones", "procesaOpcion: menu_config");
			Answers.getInstance().logCustom(new CustomEvent("Settings") 
		    );
			Intent i = new Intent(activity,SimpleSettingsActivity.class);
			activity.startActivity(i);
		}
		else if (item.getItemId() == R.id.menu_recomendar) {
			Crashlytics.log(Log.DEBUG, "MenuOpciones", "procesaOpcion: menu_recomendar");
			ShareUtils.publishFacebook(activity);
		}
	    else if (item.getItemId() == R.id.menu_votar) {
	    	Crashlytics.log(Log.DEBUG, "MenuOpciones", "procesaOpcion: menu_votar");
	    	if (activity.getResources().getBoolean(R.bool.advancedReviewDialog)) {
		    	ReviewDialog r = new ReviewDialog(activity, "support@developer.example");
		    	r.show();
	    	}
	    	else {
	    		SimpleReviewDialog s = new SimpleReviewDialog(activity);
	    		s.show();
	    	}
	    }
	    else if (item.getItemId() == R.id.menu_masapp) {
	    	Crashlytics.log(Log.DEBUG, "MenuOpciones", "procesaOpcion: menu_masapp");
	    	PromotedAppDialog p = new PromotedAppDialog(activity);
	    	p.show();
	    }
	    else if (item.getItemId() == R.id.menu_about) {
	    	if (aboutActivity != null) {
	    		Crashlytics.log(Log.DEBUG, "MenuOpciones", "procesaOpcion: menu_about");
	    		Answers.getInstance().logCustom(new CustomEvent("About") 
			    );
	    		Intent i = new Intent(activity, aboutActivity);
	    		activity.startActivity(i);
	    	}
	    }
	    else if (item.getItemId() == R.id.menu_ayuda) {
	    	if (helpActivity != null) {
		    	Crashlytics.log(Log.DEBUG, "MenuOpciones", "procesaOpcion: menu_ayuda");
		    	Answers.getInstance().logCustom(new CustomEvent("Help")
			   .putCustomAttribute("Type", "General")  
		    	);
		    	Intent intent = new Intent(activity, helpActivity);
			    activity.startActivity(intent);
	    	}
	    }
	    else if (item.getItemId() == R.id.menu_salir) {
	    	Crashlytics.log(Log.DEBUG, "MenuOpciones", "procesaOpcion: menu_salir");
	    	Answers.getInstance().logCustom(new CustomEvent("Exit") 
	    	);
	    	// The same resource flag chooses the review dialog for both the rate option and exit.
	    	if (activity.getResources().getBoolean(R.bool.advancedReviewDialog)) {
		    	ReviewDialog r = new ReviewDialog(activity, "support@developer.example");
		    	r.setCallback(this);
		    	r.setResultListener(this);
		    	// When the review dialog isn't shown, the exit screen is shown at once. Otherwise
		    	// it waits for onReviewDismissed.
		    	if (!r.showIfEnabled()) {
		    		showExitScreen();
		    	}
	    	}
	    	else {
	    		SimpleReviewDialog s = new SimpleReviewDialog(activity);
	    		s.setCallback(this);
	    		if (!s.showIfEnabled()) {
		    		showExitScreen();
		    	}
	    	}
	    }
	    else {
	    	return false;
	    }
		return true;	
	}
	
	/**
	 * Shows the exit screen dialog, after either the advanced or simple rate dialog
	 */
	private void showExitScreen() {
    	// When promotedapp is set, the activity must implement
    	// PromotedAppDialog.PromotedAppListener, or this cast throws ClassCastException.
    	if (activity.getResources().getBoolean(R.bool.promotedapp)) {
    		PromotedAppDialog p = new PromotedAppDialog(activity);
    		p.setListener((PromotedAppDialog.PromotedAppListener) activity);
	    	p.show();
    	}
    	else {
    		activity.finish();
    	}
	}
	
	/**
	 * Called when the review dialog is dismissed. If the result is positive, it closes the parent activity.
     *      Otherwise, it shows the exit screen
	 */
	@Override
	public void onReviewDismissed(int result) {
		// A positive review result finishes directly and skips the exit screen.
		if (result == DialogInterface.BUTTON_POSITIVE) {
			activity.finish();
		}
		else {
			showExitScreen();
		}
	}

	/**
	 * Called when the exit dialog is dismissed. If the result is positive, it closes the parent activity.
	 *      Otherwise, it shows the exit screen
	 */
	@Override
	public void onExitDialogDismissed(int result) {
		if (result == DialogInterface.BUTTON_POSITIVE) {
    		activity.finish();
    	}
		else {
			showExitScreen();
		}
	}
}
