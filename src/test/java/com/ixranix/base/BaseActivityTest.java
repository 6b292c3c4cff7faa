/*
 * Launches MainActivity under Robolectric and checks start-up, the cookie notice, ads and billing,
 * and the back-button path through the review and exit dialogs. Each test sets shared preferences
 * and the network country before launch, since those decide which dialogs appear. launch clears
 * the recorded dialogs, so dialog() sees only dialogs from the current launch. Every click idles
 * the main looper, so posted work such as the next dialog has run before the next assertion.
 */
package com.ixranix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.ads.InterstitialAd;
import com.ixranix.frames.TutorialActivity;
import com.ixranix.photoshoot.fun2.MainActivity;
import com.mikepenz.materialdrawer.icons.MaterialDrawerFont;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * The network country is what the activity's EU check is expected to read. setup() runs
	 * create, start and resume, and the idle afterwards lets dialogs posted during start-up
	 * appear.
	 */
	private MainActivity launch(String country)
	{
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(country);
		ShadowDialog.reset();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog dialog()
	{
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(int button)
	{
		dialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void start()
	{
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		MainActivity activity = launch("de");

		assertNotNull(activity.getSupportActionBar());
		// The drawer's own icon font, for the header's switcher arrow, is packaged.
		assertNotNull(new MaterialDrawerFont().getTypeface(activity));
		// Eight drawer items without a purchase, one more than billing() expects after buying.
		assertEquals(8, ((RecyclerView) activity.findViewById(R.id.material_drawer_recycler_view)).getAdapter().getItemCount());
		assertEquals(TutorialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(InterstitialAd.simulateLoaded(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

		assertTrue(dialog().isShowing());
		// The first launch writes isFirstRun false, which is what limits the cookie notice to that
		// launch.
		assertFalse(prefs.getBoolean("isFirstRun", true));
		click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(activity.getString(R.string.tLinkCookies), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void cookieNoticeOnlyInEuOnFirstRun()
	{
		launch("us");
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(prefs.getBoolean("isFirstRun", true));

		// Past the first run, so even an EU country shows no notice.
		launch("de");
		assertNull(ShadowDialog.getLatestDialog());

		prefs.edit().clear().commit();
		// With prefs cleared, an empty network country and a French locale are still expected to
		// count as EU, so the notice comes from the locale alone.
		RuntimeEnvironment.setQualifiers("fr-rFR");
		launch("");
		assertTrue(dialog().isShowing());
	}

	@Test
	public void billing()
	{
		prefs.edit().putBoolean("bAppComprada", true).putBoolean("isFirstRun", false).commit();
		MainActivity activity = launch("us");
		View adView = activity.findViewById(R.id.adView);
		// A stored purchase flag does not survive launch: it is expected false again until billing
		// confirms, and the ad stays visible meanwhile.
		assertFalse(prefs.getBoolean("bAppComprada", true));
		assertEquals(View.VISIBLE, adView.getVisibility());

		RecyclerView drawer = activity.findViewById(R.id.material_drawer_recycler_view);
		// Position 7 is the last of the eight items. Clicking it alone leaves the flag false; only
		// completing the pending purchase sets it, hides the ad and removes one drawer item.
		drawer.findViewHolderForAdapterPosition(7).itemView.performClick();
		idle();
		assertFalse(prefs.getBoolean("bAppComprada", true));
		assertTrue(BillingProcessor.completePendingPurchase("Remove ads", "EUR", 0.99));
		idle();
		assertTrue(prefs.getBoolean("bAppComprada", false));
		assertEquals(View.GONE, adView.getVisibility());
		// A bought app shows the frame, and the bar below it inside the window.
		View bar = activity.findViewById(R.id.b0);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		assertTrue(activity.findViewById(R.id.gallery_layout).getHeight() > 0);
		assertTrue(bar.getHeight() > 0 && at[1] + bar.getHeight() <= activity.getWindow().getDecorView().getHeight());
		assertEquals(7, drawer.getAdapter().getItemCount());
	}

	@Test
	public void back()
	{
		prefs.edit().putBoolean("isFirstRun", false).commit();
		MainActivity activity = launch("us");
		activity.onBackPressed();
		assertNotNull(dialog().findViewById(R.id.check_dont_ask));
		click(DialogInterface.BUTTON_NEGATIVE);
		// Later on the review dialog leads to the exit dialog with the promoted apps, and only
		// that dialog's negative button finishes the activity.
		assertNotNull(dialog().findViewById(R.id.iPromotedApp1));
		assertFalse(activity.isFinishing());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void reviewDialogRules()
	{
		prefs.edit().putBoolean("isFirstRun", false).commit();
		MainActivity activity = launch("us");
		activity.onBackPressed();
		((CheckBox) dialog().findViewById(R.id.check_dont_ask)).setChecked(true);
		// A cancel with the box ticked still stores voteDone and still moves on to the exit
		// dialog.
		dialog().cancel();
		idle();
		assertTrue(prefs.getBoolean("voteDone", false));
		assertNotNull(dialog().findViewById(R.id.iPromotedApp1));

		// With voteDone set, back goes straight to the exit dialog without the review prompt. Its
		// positive button opens tLinks and finishes.
		activity = launch("us");
		activity.onBackPressed();
		assertNotNull(dialog().findViewById(R.id.iPromotedApp1));
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.tLinks), shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());

		prefs.edit().putBoolean("voteDone", false).commit();
		activity = launch("us");
		activity.onBackPressed();
		click(DialogInterface.BUTTON_POSITIVE);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.getString(R.string.tApp) + activity.getPackageName(), rate.getDataString());
		// Rating from the review dialog is expected to set voteDone even with the box unticked,
		// and to finish the activity.
		assertTrue(prefs.getBoolean("voteDone", false));
		assertTrue(activity.isFinishing());
	}
}
