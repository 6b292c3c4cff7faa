/*
 * Shows a grid of accessories to pick from, with a horizontal bar of category buttons that switch
 * which set the grid shows. Tapping a grid item sends its Integer value back to the calling
 * activity as an OK result and closes the screen. A tooltip anchored to the category bar is shown
 * on creation and cleared on the first category change. If the stored purchase flag is set, the
 * bar is moved to the bottom of its RelativeLayout.
 */
package com.ixranix.utils.accessories;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.ixranix.base.BaseActivity;
import com.ixranix.utils.TourGuideUtils;

public class AccessoriesActivity extends BaseActivity {

	/**
	 * Created in onCreate and used again in changeAccessory, so it must be set before any category
	 * button can be handled.
	 */
	TourGuideUtils tooltipHelper;
	private GridView gridView;
	private AccessoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Crashlytics.log(Log.DEBUG, "AccessoriesActivity", "onCreate");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accessories);

		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new AccessoryAdapter(this);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Crashlytics.log(Log.DEBUG, "AccessoriesActivity", "onClick");

				// The adapter's items are boxed Integers, so this cast unboxes directly; a null
				// item would throw here.
				int accessory = (Integer) parent.getItemAtPosition(position);

				Intent returnIntent = new Intent();

				Bundle bundle = new Bundle();
				// The calling activity reads the chosen value back from the result extras under
				// this key.
				bundle.putInt("com.ixranix.accessories.SER_KEY", accessory);
				returnIntent.putExtras(bundle);
				// When this activity is hosted inside a parent activity, the result must be set on
				// the parent, because the parent's result is the one delivered to the caller.
				if (getParent() == null) {
					setResult(Activity.RESULT_OK, returnIntent);
				} else {
					getParent().setResult(Activity.RESULT_OK, returnIntent);
				}
				finish();
			}
		});

		tooltipHelper = new TourGuideUtils(this);
		// b0 is the category scroll bar; the tooltip points at it to prompt scrolling.
		final View view = this.findViewById(R.id.b0);
		tooltipHelper.showTooltip(view, this.getResources().getString(R.string.titleScroll), this.getResources().getString(R.string.detailScroll), Gravity.TOP);

		start();
	}

	/**
	 * Maps each category button's id to the index passed to setAccessory, for example bBalloon
	 * selects 20 and bEmoticon selects 0. An id that matches no branch leaves the adapter's
	 * category unchanged, but the grid is still refreshed and the tooltips are still cleared.
	 */
	public void changeAccessory(View view) {
		Crashlytics.log(Log.DEBUG, "AccessoriesActivity", "changeAccessory");

		if (view.getId() == R.id.bAnimal) {
			adapter.setAccessory(3);
		} else if (view.getId() == R.id.bBalloon) {
			adapter.setAccessory(20);
		} else if (view.getId() == R.id.bBeard) {
			adapter.setAccessory(4);
		} else if (view.getId() == R.id.bButterfly) {
			adapter.setAccessory(21);
		} else if (view.getId() == R.id.bCandle) {
			adapter.setAccessory(22);
		} else if (view.getId() == R.id.bChristmas) {
			adapter.setAccessory(23);
		} else if (view.getId() == R.id.bClothes) {
			adapter.setAccessory(17);
		} else if (view.getId() == R.id.bEars) {
			adapter.setAccessory(15);
		} else if (view.getId() == R.id.bEmoticon) {
			adapter.setAccessory(0);
		} else if (view.getId() == R.id.bEyes) {
			adapter.setAccessory(14);
		} else if (view.getId() == R.id.bFinger) {
			adapter.setAccessory(25);
		} else if (view.getId() == R.id.bFlower) {
			adapter.setAccessory(9);
		} else if (view.getId() == R.id.bGift) {
			adapter.setAccessory(24);
		} else if (view.getId() == R.id.bGlasses) {
			adapter.setAccessory(10);
		} else if (view.getId() == R.id.bHair) {
			adapter.setAccessory(16);
		} else if (view.getId() == R.id.bHat) {
			adapter.setAccessory(18);
		} else if (view.getId() == R.id.bHelmet) {
			adapter.setAccessory(6);
		} else if (view.getId() == R.id.bHeart) {
			adapter.setAccessory(7);
		} else if (view.getId() == R.id.bLoop) {
			adapter.setAccessory(11);
		} else if (view.getId() == R.id.bLove) {
			adapter.setAccessory(12);
		} else if (view.getId() == R.id.bMouth) {
			adapter.setAccessory(5);
		} else if (view.getId() == R.id.bNose) {
			adapter.setAccessory(13);
		} else if (view.getId() == R.id.bRing) {
			adapter.setAccessory(2);
		} else if (view.getId() == R.id.bStar) {
			adapter.setAccessory(8);
		} else if (view.getId() == R.id.bTatoo) {
			adapter.setAccessory(19);
		} else if (view.getId() == R.id.bWeather) {
			adapter.setAccessory(1);
		}

		// The grid is notified, its views are invalidated and the adapter is set again so every
		// cell is rebuilt for the new category.
		adapter.notifyDataSetChanged();
		gridView.invalidateViews();
		gridView.setAdapter(adapter);
		
		tooltipHelper.clearTooltips();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Crashlytics.log(Log.DEBUG, "AccessoriesActivity", "onCreateOptionsMenu");

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_standard, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		Crashlytics.log(Log.DEBUG, "AccessoriesActivity", "onDestroy");
		try {
			// Swapping in an empty View drops the inflated layout. Any exception is ignored so
			// that super.onDestroy always runs.
			setContentView(new View(this));
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	protected void hideAdsIfPurchased() {
		super.hideAdsIfPurchased();

		// The flag defaults to false when it has never been stored, so the bar keeps its layout
		// position.
		boolean bAppComprada = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bAppComprada", false);
		if (bAppComprada) {
			// Align the accessory bar to the bottom of the screen
			HorizontalScrollView innerLayout = (HorizontalScrollView) findViewById(R.id.b0);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) innerLayout.getLayoutParams();
			// The rule is only added, never removed, so the bar stays at the bottom for the rest
			// of this activity's life.
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			innerLayout.setLayoutParams(layoutParams);
		}
	}
}
