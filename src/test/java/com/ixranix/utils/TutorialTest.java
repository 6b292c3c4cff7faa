/*
 * Tests for the tutorial screen's ways of closing and for the main screen's tooltips. tutorial
 * turns the tutorialEnabled flag on, and assertClosed checks that the activity is finishing and
 * the flag has been cleared. The tooltip test reads a package-named preferences file where each
 * tagged view's key goes false once its tip has shown. tip and assertTip idle the main looper
 * first, since tips are shown by posted work, and tip is public so ImageEffectActivityTest can
 * reuse it.
 */
package com.ixranix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixranix.frames.TutorialActivity;
import com.ixranix.photoshoot.fun2.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest
{
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private TutorialActivity tutorial()
	{
		// Setting the flag true first is what lets assertClosed prove that the close path cleared
		// it.
		prefs.edit().putBoolean("tutorialEnabled", true).commit();
		return Robolectric.buildActivity(TutorialActivity.class).setup().get();
	}

	private void assertClosed(TutorialActivity activity)
	{
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// The default is true, so a key that was never written fails the check too.
		assertFalse(prefs.getBoolean("tutorialEnabled", true));
	}

	// The tip on screen, after the posted show has run.
	public static PopupWindow tip()
	{
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static PopupWindow assertTip(Context context, int title, int text)
	{
		PopupWindow tip = tip();
		assertTrue(tip.isShowing());
		assertEquals(context.getString(title) + "\n" + context.getString(text), ((TextView) tip.getContentView()).getText().toString());
		return tip;
	}

	@Test
	public void skipDoneAndBackEndTutorial()
	{
		TutorialActivity activity = tutorial();
		activity.findViewById(R.id.skip).performClick();
		assertClosed(activity);

		activity = tutorial();
		// Four taps on next reach the last page without closing; only done ends the tutorial.
		for (int i = 0; i < 4; i++)
		{
			activity.findViewById(R.id.next).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.done).performClick();
		assertClosed(activity);

		activity = tutorial();
		activity.onBackPressed();
		assertClosed(activity);
	}

	@Test
	public void tooltipsMarkEachTaggedViewOnce()
	{
		prefs.edit().putBoolean("tutorialEnabled", false).putBoolean("isFirstRun", false).putBoolean("bImageSaved", true).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Keys default to true when read, so a view with no entry counts as not yet shown; false
		// means its tip has already appeared.
		SharedPreferences shown = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
		assertFalse(shown.getBoolean("bShowGallery", true));
		assertFalse(shown.getBoolean("bForward", true));
		assertTrue(shown.getBoolean("bOK1", true));
		assertTrue(shown.getBoolean("bSelectExternalCamera", true));
		// The gallery's tip, then the Frame step's sequence, each after a tap on the one before.
		assertTip(activity, R.string.frameContentTitle3, R.string.frameContentDetail3).getContentView().performClick();
		PopupWindow forward = assertTip(activity, R.string.frameContentTitle2, R.string.frameContentDetail2);

		// Moving to the next step marks that step's tagged views as shown, leaves later ones
		// unmarked and closes the previous step's tip.
		activity.findViewById(R.id.bOK1).performClick();
		assertFalse(shown.getBoolean("bSelectExternalCamera", true));
		assertTrue(shown.getBoolean("bSelectGallery", true));
		assertFalse(forward.isShowing());
		PopupWindow photo = assertTip(activity, R.string.frameContentTitle12, R.string.frameContentDetail12);

		// A second main screen finds every key already marked and shows no new tip, so the latest
		// popup is still the same object.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertSame(photo, tip());
	}
}
