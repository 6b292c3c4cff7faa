/*
 * Robolectric tests that drive the main screen's toolbar menu and navigation drawer and check what
 * each entry leads to: a started activity, a view or chooser intent, or a dialog identified by a
 * view inside it. launch clears the tutorial and first-run flags before building MainActivity so
 * it opens on the plain main screen. Every click helper idles the main looper afterwards so posted
 * work has run before anything is asserted. next turns the next started intent into one comparable
 * string, and the theme, exit and promoted-app tests reuse these helpers.
 */
package com.ixranix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ixranix.frames.AboutActivity;
import com.ixranix.frames.TutorialActivity;
import com.ixranix.photoshoot.fun2.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	/**
	 * Default shared preferences of the application, shared by launch for its flags and by the
	 * tests that read voteDone after a click.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private MainActivity launch()
	{
		// commit writes synchronously, so both flags are stored before the activity is built and
		// reads them.
		prefs.edit().putBoolean("tutorialEnabled", false).putBoolean("isFirstRun", false).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the messages posted during setup, so the menu and drawer are ready before a test
		// clicks them.
		idle();
		return activity;
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void menu(Activity activity, int id)
	{
		((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
		idle();
	}

	private static void drawer(Activity activity, int position)
	{
		((RecyclerView) activity.findViewById(R.id.material_drawer_recycler_view)).findViewHolderForAdapterPosition(position).itemView.performClick();
		idle();
	}

	private static String next(Activity activity)
	{
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// A component intent gives its class name; any other gives action, space, data. A chooser
		// with no data becomes "android.intent.action.CHOOSER null", because a null data string
		// concatenates as "null", which is why share ends in " null".
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
	}

	private static Dialog dialog(int id)
	{
		// Takes the most recent dialog and tells it apart from others by a view id that only its
		// layout holds.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(id));
		return dialog;
	}

	@Test
	public void menuAndDrawer()
	{
		MainActivity activity = launch();
		// The expected rating link has the same action-space-data form that next produces, with
		// the package name appended directly to the tApp string.
		String rate = Intent.ACTION_VIEW + " " + activity.getString(R.string.tApp) + activity.getPackageName();
		String share = Intent.ACTION_CHOOSER + " null";

		menu(activity, R.id.menu_config);
		assertEquals(SimpleSettingsActivity.class.getName(), next(activity));
		menu(activity, R.id.menu_about);
		assertEquals(AboutActivity.class.getName(), next(activity));
		// Robolectric only records started intents without launching them, so AboutActivity is
		// built on its own to check its version text.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());
		menu(activity, R.id.menu_ayuda);
		assertEquals(TutorialActivity.class.getName(), next(activity));
		menu(activity, R.id.menu_recomendar);
		assertEquals(share, next(activity));
		menu(activity, R.id.menu_masapp);
		dialog(R.id.iPromotedApp1);
		menu(activity, R.id.menu_votar);
		dialog(R.id.check_dont_ask);

		drawer(activity, 1);
		dialog(R.id.iPromotedApp1);
		drawer(activity, 2);
		assertEquals(rate, next(activity));
		// Opening the rating link from the drawer also records voteDone in the shared preferences.
		assertTrue(prefs.getBoolean("voteDone", false));
		drawer(activity, 3);
		assertEquals(share, next(activity));
		drawer(activity, 4);
		assertEquals(SimpleSettingsActivity.class.getName(), next(activity));
		drawer(activity, 5);
		assertEquals(AboutActivity.class.getName(), next(activity));
	}

	@Test
	public void settingsTheme()
	{
		SimpleSettingsActivity settings = Robolectric.buildActivity(SimpleSettingsActivity.class).setup().get();
		((ListPreference) settings.findPreference("pref_theme")).setValue("blue");
		assertTrue(settings.isFinishing());
		assertEquals(SimpleSettingsActivity.class.getName(), next(settings));

		// A fresh main screen reads the stored theme, so its toolbar background must be the blue
		// primary colour.
		MainActivity activity = launch();
		int color = ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor();
		assertEquals(activity.getColor(R.color.blue_primary), color);
	}

	@Test
	public void exitMenuItem()
	{
		MainActivity activity = launch();
		menu(activity, R.id.menu_salir);
		// With no vote recorded, exit first shows the vote dialog; its negative button leads on to
		// the promoted-apps dialog, whose negative button finishes the activity.
		dialog(R.id.check_dont_ask);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		AlertDialog promoted = (AlertDialog) dialog(R.id.iPromotedApp1);
		promoted.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());

		// Once voteDone is set, exit skips the vote dialog and goes straight to the promoted-apps
		// dialog, whose positive button opens the tLinks link and finishes.
		prefs.edit().putBoolean("voteDone", true).commit();
		activity = launch();
		menu(activity, R.id.menu_salir);
		promoted = (AlertDialog) dialog(R.id.iPromotedApp1);
		promoted.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Intent.ACTION_VIEW + " " + activity.getString(R.string.tLinks), next(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void promotedApps()
	{
		MainActivity activity = launch();
		menu(activity, R.id.menu_masapp);
		Dialog promoted = dialog(R.id.iPromotedApp1);
		int[] ids = {R.id.iPromotedApp1, R.id.iPromotedApp2, R.id.iPromotedApp3, R.id.iPromotedApp4, R.id.iPromotedApp5, R.id.iPromotedApp6, R.id.iPromotedApp7, R.id.iPromotedApp8};
		int[] apps = {R.string.promotedapppackage1, R.string.promotedapppackage2, R.string.promotedapppackage3, R.string.promotedapppackage4, R.string.promotedapppackage5, R.string.promotedapppackage6, R.string.promotedapppackage7, R.string.promotedapppackage8};
		// The eight slots pair by index with their package strings; startsWith leaves room for
		// whatever referrer text follows "utm_source".
		for (int i = 0; i < 8; i++)
		{
			promoted.findViewById(ids[i]).performClick();
			String link = next(activity);
			assertTrue(link, link.startsWith(Intent.ACTION_VIEW + " " + activity.getString(R.string.tApp) + activity.getString(apps[i]) + "&referrer=utm_source"));
		}
	}
}
