/*
 * Exercises the frame picker of MainActivity: the six frames in a ring, unlocking a locked frame
 * through a rewarded ad, favourites and favourites-only browsing, locking only on a fresh install,
 * and the guards that ignore buttons of a step not on screen. A frame is identified by pixel (1,
 * 1) of the shown bitmap against drawable frame<n>, plus the stored cuentaImagen. A frame counts
 * as locked when bUnlock replaces bOK1. Preferences and the favourites file persist across
 * relaunches within one test, which several tests rely on.
 */
package com.ixranix.frames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.ixranix.photoshoot.fun2.MainActivity;
import com.ixranix.photoshoot.fun2.R;
import com.ixranix.utils.SerializeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FrameBrowsingTest
{
	private static MainActivity launch()
	{
		// Coarse location is granted before start, so the activity already holds it.
		// unlockByRewardedAd instead leaves it ungranted and answers the request by hand.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static SharedPreferences prefs()
	{
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static void click(Activity activity, int id)
	{
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The Back button of the Frame bar has no id: it is the bar's first child. */
	private static void back(Activity activity)
	{
		((ViewGroup) activity.findViewById(R.id.b0)).getChildAt(0).performClick();
	}

	/** Frame n is on screen and stored, and the Frame bar shows bUnlock in place of bOK1 when locked. */
	private static void assertFrame(Activity activity, int n, boolean locked)
	{
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imagen)).getDrawable()).getBitmap();
		Bitmap frame = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier("frame" + n, "drawable", activity.getPackageName()));
		assertEquals(frame.getPixel(1, 1), shown.getPixel(1, 1));
		assertEquals(n, prefs().getInt("cuentaImagen", 0));
		assertEquals(locked ? View.GONE : View.VISIBLE, activity.findViewById(R.id.bOK1).getVisibility());
		assertEquals(locked ? View.VISIBLE : View.GONE, activity.findViewById(R.id.bUnlock).getVisibility());
	}

	/** Bar b<step> is the one shown. */
	private static void assertStep(Activity activity, int step)
	{
		int[] bars = {R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4};
		for (int i = 0; i < bars.length; i++)
		{
			assertEquals(i == step, activity.findViewById(bars[i]).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void browseFrames()
	{
		MainActivity activity = launch();
		assertFrame(activity, 1, false);

		// Back from frame 1 wraps to 6, the last frame, which is locked on a fresh install.
		// Forward from 6 wraps to 1, and frame 3 is locked as well.
		back(activity);
		assertFrame(activity, 6, true);
		click(activity, R.id.bForward);
		assertFrame(activity, 1, false);
		click(activity, R.id.bForward);
		click(activity, R.id.bForward);
		assertFrame(activity, 3, true);
	}

	@Test
	public void unlockByRewardedAd()
	{
		// First start: location is asked for and allowed, which starts the ads.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The request code and permissions come from the activity's own last request, so the
		// result matches what it asked for.
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		back(activity);

		click(activity, R.id.bUnlock);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Once the ad is marked loaded, the positive button is expected to unlock frame 6 and go
		// straight on to bar b1.
		assertTrue(RewardedVideoAd.simulateLoaded(activity));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(prefs().getBoolean("unlockImagen6", false));
		assertStep(activity, 1);
	}

	@Test
	public void favourites()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		click(activity, R.id.bForward);
		click(activity, R.id.bFav);
		for (int i = 0; i < 3; i++)
		{
			click(activity, R.id.bForward);
		}
		click(activity, R.id.bFav);
		// Frames 2 and 5 are now favourites. The folder switches to favourites-only browsing,
		// where forward from 5 wraps to 2 and back returns to 5.
		click(activity, R.id.bFavFolder);
		click(activity, R.id.bForward);
		assertFrame(activity, 2, false);
		back(activity);
		assertFrame(activity, 5, false);

		controller.pause().stop().destroy();
		// Destroying the activity writes one boolean per frame, index n - 1 for frame n, so frames
		// 2 and 5 are indexes 1 and 4. iFavorites holds their count.
		Object saved = SerializeUtils.deserialize(SerializeUtils.readFromFile(activity, "savedata.dat"));
		assertArrayEquals(new boolean[]{false, true, false, false, true, false}, (boolean[]) saved);
		assertEquals(2, prefs().getInt("iFavorites", 0));

		// The relaunch restores frame 5 and the stored favourites, so favourites-only back from 5
		// reaches 2.
		activity = launch();
		assertFrame(activity, 5, false);
		click(activity, R.id.bFavFolder);
		back(activity);
		assertFrame(activity, 2, false);
	}

	@Test
	public void lockRule()
	{
		// unlockImagen3 unlocks frame 3 alone. On this fresh install lockedImages is written true,
		// and frame 6 stays locked.
		prefs().edit().putBoolean("unlockImagen3", true).commit();
		MainActivity activity = launch();
		assertTrue(prefs().getBoolean("lockedImages", false));
		click(activity, R.id.bForward);
		click(activity, R.id.bForward);
		assertFrame(activity, 3, false);
		click(activity, R.id.bForward);
		assertFrame(activity, 4, false);
		click(activity, R.id.bForward);
		click(activity, R.id.bForward);
		assertFrame(activity, 6, true);

		// An update, not a fresh install: no frame is locked.
		prefs().edit().clear().commit();
		// A lastUpdateTime later than firstInstallTime marks an update, so lockedImages is written
		// false.
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		info.lastUpdateTime = info.firstInstallTime + 1;
		activity = launch();
		assertFalse(prefs().getBoolean("lockedImages", true));
		back(activity);
		assertFrame(activity, 6, false);

		// The choice is written once and kept.
		info.lastUpdateTime = info.firstInstallTime;
		// Equal times would mean a fresh install again, but lockedImages is already stored. Frame
		// 6, the stored cuentaImagen, opens unlocked.
		activity = launch();
		assertFrame(activity, 6, false);
	}

	@Test
	public void stepGuards()
	{
		// With the tutorial off, TutorialActivity is not started, so getNextStartedActivity can
		// show that no button opened anything.
		prefs().edit().putBoolean("tutorialEnabled", false).commit();
		MainActivity activity = launch();
		// At step 0 the buttons of later bars are clicked even though those bars are hidden. Each
		// is expected to do nothing.
		for (int id : new int[]{R.id.bOK2, R.id.bOK3, R.id.bSave, R.id.bRotateLeft, R.id.bImageEffect, R.id.bSend, R.id.bSelectGallery, R.id.bTextEditor})
		{
			click(activity, id);
		}
		assertStep(activity, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());

		click(activity, R.id.bOK1);
		assertStep(activity, 1);
		// At step 1, step-0 buttons and buttons of later steps are ignored too, including bUnlock,
		// which at step 0 shows a dialog.
		for (int id : new int[]{R.id.bOK1, R.id.bUnlock, R.id.bShowGallery, R.id.bOK3, R.id.bSave, R.id.bRotateRight})
		{
			click(activity, id);
		}
		assertStep(activity, 1);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void favouritesOnlyRules()
	{
		// An unreadable favourites file starts them again, count and all.
		SerializeUtils.writeToFile(RuntimeEnvironment.getApplication(), "no favourites", "savedata.dat");
		// The stored cuentaImagen of 7 is beyond the six frames, and the view is expected to open
		// at frame 1.
		prefs().edit().putInt("cuentaImagen", 7).putInt("iFavorites", 2).commit();
		MainActivity activity = launch();
		assertFrame(activity, 1, false);

		// With no favourites, the folder only shows the eFavorites toast and stays in normal
		// browsing, so forward goes from 1 to 2.
		click(activity, R.id.bFavFolder);
		assertEquals(activity.getString(R.string.eFavorites), ShadowToast.getTextOfLatestToast());
		click(activity, R.id.bForward);
		assertFrame(activity, 2, false);

		// Favourites-only mode starts at the first favourite at or after the current frame.
		for (int i = 0; i < 3; i++)
		{
			click(activity, R.id.bForward);
		}
		// Frame 5 becomes the only favourite. Back steps to 4, and entering favourites-only mode
		// from 4 lands on 5.
		click(activity, R.id.bFav);
		back(activity);
		click(activity, R.id.bFavFolder);
		assertFrame(activity, 5, false);

		// Removing the last favourite leaves favourites-only mode: the folder asks again.
		click(activity, R.id.bFav);
		click(activity, R.id.bFavFolder);
		// A second eFavorites toast shows the folder refused again. In normal browsing, forward
		// from 5 reaches frame 6, still locked.
		assertEquals(2, ShadowToast.shownToastCount());
		click(activity, R.id.bForward);
		assertFrame(activity, 6, true);
	}
}
