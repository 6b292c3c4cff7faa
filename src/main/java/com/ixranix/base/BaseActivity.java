/*
 * Base activity that subclasses extend to get crash logging, analytics events, ad loading, a
 * one-time remove-ads purchase, a first-run cookie notice for EU users, and a review or
 * promoted-app flow on back press. onCreate sets up crash reporting, the theme, a location API
 * client and the ads SDK. onStart connects that client, and its connection callbacks (or the
 * permission result) read the last location and then call initAds once, guarded by adsInitialized.
 * Subclasses opt in before ads start: enableBilling turns on the drawer, billing processor and
 * cookie notice inside start(), and the listener setters turn on interstitial and rewarded ads.
 * The shared preference "bAppComprada" records the purchase: hideAds and showAds write it, while
 * initAds, both show methods and hideAdsIfPurchased read it.
 */
package com.ixranix.base;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.core.CrashlyticsCore;
import com.ixranix.utils.FileUtils;
import com.ixranix.utils.MemoryUtils;
import com.ixranix.utils.MenuOptionsHandler;
import com.ixranix.utils.NavDrawerExt;
import com.ixranix.utils.PromotedAppDialog;
import com.ixranix.utils.ThemeUtils;
import com.ixranix.utils.ActionCallback;
import com.ixranix.utils.review.ExitListener;
import com.ixranix.utils.review.ReviewDialog;
import com.ixranix.utils.review.ReviewListener;
import com.ixranix.utils.review.SimpleReviewDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mobfox.sdk.bannerads.Banner;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Implements its own listener interfaces, so it passes itself as the callback to the billing
 * processor, review dialogs, the drawer's remove-ads action, the promoted-app dialog and the
 * location client.
 */
public class BaseActivity
		extends AppCompatActivity
		implements BillingProcessor.IBillingHandler, ReviewListener, ExitListener, ActionCallback,
		PromotedAppDialog.PromotedAppListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Created only in start() when billing is enabled, and left null if construction throws;
	 * onActivityResult and onDestroy check for null.
	 */
	private BillingProcessor billingProcessor;
	private MenuOptionsHandler menuHelper;
	private FirebaseAnalytics analytics;
	private NavDrawerExt drawerHelper;
	/**
	 * Null until the first loadInterstitialAd call; each later load replaces it with a new
	 * instance.
	 */
	private InterstitialAd interstitialAd = null;
	private RewardedVideoAd rewardedAd = null;
	private boolean billingEnabled = false;
	/**
	 * Set at the end of initAds even when the purchase flag skips all loading, so the three
	 * callbacks that can trigger initAds never run it twice.
	 */
	private boolean adsInitialized = false;
	/**
	 * Both flags are set only by the listener setters; initAds loads interstitial and rewarded ads
	 * only when the matching flag is true.
	 */
	private boolean interstitialEnabled = false;
	private boolean rewardedEnabled = false;
	private GoogleApiClient locationClient;
	/**
	 * Stays null until location permission is granted and a fix exists; ad requests receive it as
	 * is, and a null value sends no location.
	 */
	private Location lastLocation;
	private AdListener interstitialListener;
	private RewardedVideoAdListener rewardedListener;
	/**
	 * Assigned in loadBannerAd; the lifecycle methods pause, resume and destroy it only when it is
	 * non-null.
	 */
	private AdView bannerView = null;

	protected void enableBilling()
	{
		this.billingEnabled = true;
	}

	/**
	 * Must run before the location client reports back after onStart, because initAds reads the
	 * flag at that point; the listener is reattached on every reload.
	 */
	protected void setInterstitialListener(AdListener adListener)
	{
		this.interstitialEnabled = true;
		interstitialListener = adListener;
	}

	/**
	 * Same timing rule as setInterstitialListener: the flag must be set before initAds runs, or no
	 * rewarded ad is ever loaded by it.
	 */
	protected void setRewardedListener(RewardedVideoAdListener adListener)
	{
		this.rewardedEnabled = true;
		rewardedListener = adListener;
	}

	protected NavDrawerExt getDrawerHelper()
	{
		return this.drawerHelper;
	}

	/**
	 * Does nothing when the layout lacks adNativeView. The adMobSex resource maps "male" and
	 * "female" to gender constants, and any other value leaves the gender unknown; only an
	 * adMobAge of exactly "30" sends a birthdate.
	 */
	private void loadNativeAd()
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "iniciaAdMobNative");

		NativeExpressAdView nativeView = (NativeExpressAdView) findViewById(R.id.adNativeView);

		if (nativeView != null)
		{
			if (lastLocation != null)
			{
				Crashlytics.log(Log.DEBUG, "BaseActivity", "iniciaAdMobNative: location enabled");
			}

			int sex = AdRequest.GENDER_UNKNOWN;
			Date birthdate = null;

			if (getString(R.string.adMobSex).equals("male"))
			{
				sex = AdRequest.GENDER_MALE;
			} else if (getString(R.string.adMobSex).equals("female"))
			{
				sex = AdRequest.GENDER_FEMALE;
			}

			if (getString(R.string.adMobAge).equals("30"))
			{
				// GregorianCalendar months are zero-based, so (1985, 1, 1) is 1 February 1985.
				birthdate = new GregorianCalendar(1985, 1, 1).getTime();
			}

			AdRequest request = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.setLocation(lastLocation)
					.setGender(sex)
					.setBirthday(birthdate)
					.build();

			nativeView.loadAd(request);
		}
	}

	/**
	 * Builds a fresh InterstitialAd on each call, using the adMobInterstitial unit ID and the same
	 * location, gender and birthdate targeting as loadNativeAd.
	 */
	private void loadInterstitialAd()
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "iniciaAdMobInterstitial");
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.adMobInterstitial));

		if (lastLocation != null)
		{
			Crashlytics.log(Log.DEBUG, "BaseActivity", "iniciaAdMobInterstitial: location enabled");
		}

		int sex = AdRequest.GENDER_UNKNOWN;
		Date birthdate = null;

		if (getString(R.string.adMobSex).equals("male"))
		{
			sex = AdRequest.GENDER_MALE;
		} else if (getString(R.string.adMobSex).equals("female"))
		{
			sex = AdRequest.GENDER_FEMALE;
		}

		if (getString(R.string.adMobAge).equals("30"))
		{
			birthdate = new GregorianCalendar(1985, 1, 1).getTime();
		}

		AdRequest request = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.setLocation(lastLocation)
				.setGender(sex)
				.setBirthday(birthdate)
				.build();

		// Without a listener the ad still loads, but the subclass gets no load, open or close
		// callbacks.
		if (interstitialListener != null)
		{
			interstitialAd.setAdListener(interstitialListener);
		}

		interstitialAd.loadAd(request);
	}

	/**
	 * Unlike the other formats, this request carries no location, gender or birthdate. The method
	 * is protected, so subclasses may call it directly to fetch another rewarded ad.
	 */
	protected void loadRewardedAd()
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "iniciaAdMobRewarded");

		rewardedAd = MobileAds.getRewardedVideoAdInstance(this);

		AdRequest request = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.build();

		if (rewardedListener != null)
		{
			rewardedAd.setRewardedVideoAdListener(rewardedListener);
		}

		rewardedAd.loadAd(getString(R.string.adMobRewarded), request);
	}

	/**
	 * Stores the view in bannerView so the lifecycle methods can manage it; returns without
	 * loading if the layout has no adView.
	 */
	private void loadBannerAd()
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "iniciaAdMobBanner");

		bannerView = (AdView) findViewById(R.id.adView);

		if (bannerView != null)
		{
			if (lastLocation != null)
			{
				Crashlytics.log(Log.DEBUG, "BaseActivity", "iniciaAdMobBanner: location enabled");
			}

			int sex = AdRequest.GENDER_UNKNOWN;
			Date birthdate = null;

			if (getString(R.string.adMobSex).equals("male"))
			{
				sex = AdRequest.GENDER_MALE;
			} else if (getString(R.string.adMobSex).equals("female"))
			{
				sex = AdRequest.GENDER_FEMALE;
			}

			if (getString(R.string.adMobAge).equals("30"))
			{
				birthdate = new GregorianCalendar(1985, 1, 1).getTime();
			}

			AdRequest request = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.setLocation(lastLocation)
					.setGender(sex)
					.setBirthday(birthdate)
					.build();

			bannerView.loadAd(request);
		}
	}


	/**
	 * When the purchase flag is set, nothing loads. Otherwise each format needs a non-empty ad
	 * unit string plus either its view in the layout (banner, native) or its opt-in flag
	 * (interstitial, rewarded). For example, a non-empty adMobBanner with no adView in the layout
	 * loads no banner.
	 */
	private void initAds()
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "iniciaAdMob");

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);

		if (!preferences.getBoolean("bAppComprada", false))
		{
			if (getString(R.string.adMobBanner).length() > 0)
			{
				if (findViewById(R.id.adView) != null)
				{
					// este proyecto tiene Banner -> carga Banner
					loadBannerAd();
				}
			}

			if (getString(R.string.adMobInterstitial).length() > 0)
			{
				if (interstitialEnabled)
				{
					// este proyecto tiene Interstitial -> carga Interstitial
					loadInterstitialAd();
				}
			}

			if (getString(R.string.adMobRewarded).length() > 0)
			{
				if (rewardedEnabled)
				{
					// este proyecto tiene Rewarded -> carga Rewarded
					loadRewardedAd();
				}
			}

			if (getString(R.string.adMobNative).length() > 0)
			{
				if (findViewById(R.id.adNativeView) != null)
				{
					// este proyecto tiene Native -> carga Native
					loadNativeAd();
				}
			}
		}

		adsInitialized = true;
	}

	/**
	 * Returns true only when a loaded interstitial was shown. It returns false when ads are
	 * purchased, when nothing was ever loaded, or when the ad is not ready. In the not-ready case
	 * a new load starts unless one is already in progress, and each outcome is logged as an
	 * Answers event.
	 */
	protected boolean showInterstitialAd()
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "showAdMobInterstitial");

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);

		if (!preferences.getBoolean("bAppComprada", false))
		{
			if (interstitialAd != null)
			{
				if (interstitialAd.isLoaded())
				{
					CustomEvent ce = new CustomEvent("InterstitialAd")
							.putCustomAttribute("Loaded", "Yes");
					Answers.getInstance().logCustom(ce);
					interstitialAd.show();
					Crashlytics.log(Log.DEBUG, "BaseActivity", "showAdMobInterstitial: muestra Interstitial");
					// Starts loading the next interstitial immediately after showing, so a later
					// call can find one ready.
					loadInterstitialAd();

					return true;
				} else
				{
					if (!interstitialAd.isLoading())
					{
						CustomEvent ce = new CustomEvent("InterstitialAd")
								.putCustomAttribute("Loaded", "No");
						Answers.getInstance().logCustom(ce);

						loadInterstitialAd();
					} else
					{
						CustomEvent ce = new CustomEvent("InterstitialAd")
								.putCustomAttribute("Loaded", "Loading");
						Answers.getInstance().logCustom(ce);
					}
				}
			}
		}

		return false;
	}

	/**
	 * Returns true only when a loaded rewarded ad was shown; otherwise it logs the miss, requests
	 * another load and returns false.
	 */
	protected boolean showRewardedAd()
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "showAdMobRewarded");

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);

		if (!preferences.getBoolean("bAppComprada", false))
		{
			if (rewardedAd.isLoaded())
			{
				CustomEvent ce = new CustomEvent("RewardedAd")
						.putCustomAttribute("Loaded", "Yes");
				Answers.getInstance().logCustom(ce);
				rewardedAd.show();
				Crashlytics.log(Log.DEBUG, "BaseActivity", "showAdMobRewarded: muestra Rewarded");

				return true;
			} else
			{
				CustomEvent ce = new CustomEvent("RewardedAd")
						.putCustomAttribute("Loaded", "No");
				Answers.getInstance().logCustom(ce);

				loadRewardedAd();
			}
		}

		return false;
	}

	protected MenuOptionsHandler getMenuHelper()
	{
		return this.menuHelper;
	}

	/**
	 * Takes the country from the network ISO code of the telephony service, or from the
	 * configuration locale when that code is missing or empty. It then compares it
	 * case-insensitively with the EuropeanCountryCodes array, so a network code "es" matches an
	 * entry "ES". An Answers event records the outcome either way.
	 */
	private boolean isEUCountry()
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "isEUCountry");

		boolean euCountry = false;
		String sCC = null;
		TelephonyManager tm = null;

		String eucountrycodes[] = getResources().getStringArray(R.array.EuropeanCountryCodes);

		try
		{
			// Any exception here leaves sCC null, which sends control to the locale fallback
			// below.
			tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			sCC = tm.getNetworkCountryIso();
		} catch (Exception e)
		{
			Crashlytics.log(Log.DEBUG, "BaseActivity", "isEUCountry: no Telephony Service: " + e.getMessage());
			Crashlytics.logException(e);
		}

		if ((sCC == null) || (sCC.length() == 0))
		{
			Configuration config = getResources().getConfiguration();
			Locale loc = config.locale;
			sCC = loc.getCountry();
		}

		for (String code : eucountrycodes)
		{
			if (code.equalsIgnoreCase(sCC))
			{
				euCountry = true;
				CustomEvent ce = new CustomEvent("Cookies Advice")
						.putCustomAttribute("Advice", "Yes");
				Answers.getInstance().logCustom(ce);
				break;
			}
		}

		if (!euCountry)
		{
			CustomEvent ce = new CustomEvent("Cookies Advice")
					.putCustomAttribute("Advice", "No");
			Answers.getInstance().logCustom(ce);
		}

		return euCountry;
	}

	/**
	 * Must run after the subclass sets its layout, because it looks up the toolbar and the ad
	 * views. Without a layout, the action bar is not set and nothing is hidden.
	 */
	protected void start()
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "start");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		if (toolbar != null)
		{
			setSupportActionBar(toolbar);

			try
			{
				// Failure to hide the title is ignored.
				getSupportActionBar().setDisplayShowTitleEnabled(false);
			} catch (Exception e)
			{
			}
		}

		// The home/up arrow is enabled whenever an action bar exists; failures are only logged.
		try
		{
			if (getSupportActionBar() != null)
			{
				if (this.billingEnabled)
				{
					getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				} else
				{
					getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				}
			}
		} catch (Exception e)
		{
			Crashlytics.log(Log.DEBUG, "BaseActivity", "start: problem with SupportActionBar: " + e.getMessage());
			Crashlytics.logException(e);
		}

		// Applies the stored purchase flag right away, before billing initializes and re-checks
		// the purchase in onBillingInitialized.
		this.hideAdsIfPurchased();

		if (this.billingEnabled)
		{
			// The drawer helper exists only here, so getDrawerHelper returns null when billing is
			// not enabled.
			this.drawerHelper = new NavDrawerExt(this);
			this.drawerHelper.setRemoveAdsListener(this);

			// If reading, encoding or construction throws, the error is logged and
			// billingProcessor stays null. Passing this as the handler routes onBillingInitialized
			// and the purchase callbacks to this class.
			try
			{
				// the stored license key is XOR-masked; unmask it and pass it Base64-encoded
				this.billingProcessor = new BillingProcessor(
						this,
						Base64.encodeToString(
								this.xorBytes(this.getResources().getString(R.string.license_key).getBytes("UTF-8"),
										new String(
												"8F03276C07EB919D7CDD79B904EA267D4A329712AAFF9CE4AC32EB32275CF71C05F95BA119F7D8265BB43AB47D8646A4F3717934F7941EEC992F02C5C8E268F75739DCD0C5606B3AA0910B51F58750CAF5A3BB52DB22589DD0CC08D8D4CDDC3933EC742554080C0400044011B783CF2BB9368EBE752F9E5A04AC1B78C8B8D18171A280902B1355A9E0278B4EE7DE25838C278BB3BDA6B824C4412A9495A016703720D1D23FA7A8E62E52531101E801BBFF644E7E3AD7CB2053A111A8D657F67E881FE1F97AB6E4130569595509BF9B2488C7C32EF54A0786102F684832E8349EF0745C186839C8DEE450AA7D5818AA82BADC5CA4C2080488C0341824AA19221BDC3404040414000E08043C00C20804280A0804040236E25ABEAFDAB7746D6D61216E351BBDB0").getBytes("UTF-8")),
								Base64.DEFAULT),
						this
				);
			} catch (Exception e)
			{
				Crashlytics.log(Log.DEBUG, "BaseActivity", "start: problem with BillingProcessor: " + e.getMessage());
				Crashlytics.logException(e);
			}

			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);

			// Short-circuit evaluation means isEUCountry runs, and logs its Answers event, only
			// while isFirstRun is still true.
			if (preferences.getBoolean("isFirstRun", true) && isEUCountry())
			{
				Crashlytics.log(Log.DEBUG, "BaseActivity", "start: cookiesAlert");

				new AlertDialog.Builder(this)
						.setTitle("Cookies")
						.setMessage(this.getString(R.string.tTextCookies))
						.setPositiveButton(this.getString(R.string.tCloseCookies),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										Crashlytics.log(Log.DEBUG, "BaseActivity", "cookiesClose");
										preferences.edit().putBoolean("isFirstRun", false).commit();
									}
								})
						.setNeutralButton(this.getString(R.string.tSeeMoreCookies),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										Crashlytics.log(Log.DEBUG, "BaseActivity", "cookiesSeeMore");
										preferences.edit().putBoolean("isFirstRun", false).commit();
										Intent gotoCookies = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tLinkCookies)));
										startActivity(gotoCookies);
									}
								}).show();
			}

			// AlertDialog.show() does not block, so the flag is cleared as soon as the dialog
			// appears. The notice therefore shows at most once, even if the user dismisses it
			// without pressing a button.
			preferences.edit().putBoolean("isFirstRun", false).apply();
		}
	}

	/**
	 * Output has the same length as Str, and the key repeats cyclically through i % key.length. A
	 * 5-byte input with a 3-byte key uses key indexes 0, 1, 2, 0, 1, and applying the same key
	 * twice returns the input.
	 */
	private byte[] xorBytes(byte[] Str, byte[] key)
	{
		byte[] res = new byte[Str.length];

		for (int i = 0; i < Str.length; i++)
		{
			res[i] = (byte) (Str[i] ^ key[i % key.length]);
		}

		return res;
	}

	/**
	 * Crashlytics is set up before super.onCreate, so every later log call has a backend. The
	 * theme is applied before the subclass sets its content view. The location client is only
	 * built here and is connected in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		CrashlyticsCore crashlytics = new CrashlyticsCore.Builder()
				.disabled(false)
				.build();

		Fabric.with(this, new Crashlytics.Builder().core(crashlytics).build());

		Crashlytics.log(Log.DEBUG, "BaseActivity", "onCreate");

		super.onCreate(savedInstanceState);

		ThemeUtils.applyTheme(this);

		if (locationClient == null)
		{
			locationClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();
		}

		MemoryUtils.printAvailableMemory(this);

		// Attaches the text from FileUtils to the crash log; a failure is only recorded as a
		// non-fatal exception.
		try
		{
			Crashlytics.log(FileUtils.getLogText(this));
		} catch (Exception e)
		{
			Crashlytics.logException(e);
		}

		this.menuHelper = new MenuOptionsHandler(this);
		this.analytics = FirebaseAnalytics.getInstance(this);
		// Allows the MobFox banner SDK to use the device location.
		Banner.setGetLocation(true);
		// Initializes the ads SDK with the app-level ID from adMobMain; individual formats load
		// later in initAds.
		MobileAds.initialize(getApplicationContext(), getString(R.string.adMobMain));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "onOptionsItemSelected");

		// The menu helper handles an option first; only the items it rejects fall through to the
		// default handling.
		if (this.menuHelper.processOption(item))
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Without billing, back finishes at once. With billing, the advancedReviewDialog flag chooses
	 * the full or simple review dialog. If that dialog declines to show, control moves straight to
	 * the promoted-app step; otherwise the result returns through onReviewDismissed or
	 * onExitDialogDismissed.
	 */
	@Override
	public void onBackPressed()
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "onBackPressed");

		if (this.billingEnabled)
		{
			if (getResources().getBoolean(R.bool.advancedReviewDialog))
			{
				ReviewDialog reviewDialog = new ReviewDialog(this, "support@mail.example");
				reviewDialog.setCallback(this);
				reviewDialog.setResultListener(this);

				if (!reviewDialog.showIfEnabled())
				{
					this.showPromotedAppOrExit();
				}
			} else
			{
				SimpleReviewDialog srd = new SimpleReviewDialog(this);
				srd.setCallback(this);

				if (!srd.showIfEnabled())
				{
					this.showPromotedAppOrExit();
				}
			}
		} else
		{
			this.finish();
		}
	}

	/**
	 * RESULT_OK finishes the activity; any other result moves on to the promoted-app step.
	 */
	@Override
	public void onReviewDismissed(int result)
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "onReview");

		if (result == android.app.Activity.RESULT_OK)
		{
			this.finish();
		} else
		{
			this.showPromotedAppOrExit();
		}
	}


	/**
	 * The promoted-app dialog appears only when both the promotedapp flag and billing are on. Its
	 * buttons lead to onConfirm or onCancel, which both log and then finish the activity.
	 */
	private void showPromotedAppOrExit()
	{

		if (getResources().getBoolean(R.bool.promotedapp) && this.billingEnabled)
		{
			// show Dialog promoted App
			PromotedAppDialog dialog = new PromotedAppDialog(this);
			dialog.setListener(this);
			dialog.show();
		} else
		{
			this.finish();
		}
	}

	@Override
	public void onConfirm()
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "onPromotedDialogPositiveClick");
		CustomEvent ce = new CustomEvent("PromotedApp")
				.putCustomAttribute("App", "Store");
		Answers.getInstance().logCustom(ce);

		this.finish();
	}

	@Override
	public void onCancel()
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "onPromotedDialogNegativeClick");
		CustomEvent ce = new CustomEvent("PromotedApp")
				.putCustomAttribute("App", "No");
		Answers.getInstance().logCustom(ce);

		this.finish();
	}

	/**
	 * Click handler for the promoted-app views. It maps the eight view IDs to index 1 through 8,
	 * with 0 for any other view. The index picks the string resource "promotedapppackage" plus i,
	 * so iPromotedApp3 reads promotedapppackage3.
	 */
	public void promotedapp(View view)
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "promotedapp");
		int i = 0;

		if (view.getId() == R.id.iPromotedApp1)
		{
			i = 1;
		} else if (view.getId() == R.id.iPromotedApp2)
		{
			i = 2;
		} else if (view.getId() == R.id.iPromotedApp3)
		{
			i = 3;
		} else if (view.getId() == R.id.iPromotedApp4)
		{
			i = 4;
		} else if (view.getId() == R.id.iPromotedApp5)
		{
			i = 5;
		} else if (view.getId() == R.id.iPromotedApp6)
		{
			i = 6;
		} else if (view.getId() == R.id.iPromotedApp7)
		{
			i = 7;
		} else if (view.getId() == R.id.iPromotedApp8)
		{
			i = 8;
		}

		CustomEvent ce = new CustomEvent("PromotedApp")
				.putCustomAttribute("App", "App " + i);
		Answers.getInstance().logCustom(ce);

		try
		{
			// The URL joins the tApp string, the promoted package string and a referrer query that
			// names this app's package as utm_source.
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(getResources().getString(R.string.tApp) + getResources().getString(
							getResources().getIdentifier(
									"promotedapppackage" + i,
									"string",
									getPackageName()
							)
					) + "&referrer=utm_source%3D" + getPackageName() + "%26utm_medium%3DinternalAd%26utm_content%3DpromotedDialog"
					)
			));
		} catch (ActivityNotFoundException e)
		{
			// If Google Play is not installed
			Crashlytics.log(Log.DEBUG, "BaseActivity", "Can't access Google Play: " + e.getMessage());
			// Only a missing handler activity is caught; it logs the error and shows the
			// eErrorMarket toast.
			Crashlytics.logException(e);
			Toast.makeText(
					this,
					getResources().getString(R.string.eErrorMarket),
					Toast.LENGTH_SHORT
			).show();
		}
	}

	@Override
	public void onExitDialogDismissed(int result)
	{
		// Same outcome as onReviewDismissed, but for the exit dialog.
		if (result == android.app.Activity.RESULT_OK)
		{
			this.finish();
		} else
		{
			this.showPromotedAppOrExit();
		}
	}

	@Override
	public void onConnected(Bundle bundle)
	{
		// Without coarse location permission, this requests it with code 10 and leaves ad startup
		// to onRequestPermissionsResult. Otherwise it reads the last location first, so the ad
		// requests built by initAds include it.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
				PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(
					this,
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
					10
			);
		} else
		{
			if (locationClient != null)
			{
				lastLocation = LocationServices.FusedLocationApi.getLastLocation(locationClient);
			}

			if (!adsInitialized)
			{
				initAds();
			}
		}
	}

	@Override
	public void onConnectionSuspended(int cause)
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "onConnectionSuspended: " + cause);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "onConnectionFailed: " + connectionResult);

		// A failed connection still starts ads, just without a location.
		if (!adsInitialized)
		{
			initAds();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "onRequestPermissionsResult");

		switch (requestCode)
		{
			// Code 10 matches the request made in onConnected. An empty grantResults array, as on
			// an interrupted request, counts as denied.
			case 10:
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
					try
					{
						if (locationClient != null)
						{
							lastLocation = LocationServices.FusedLocationApi.getLastLocation(locationClient);
						}
					} catch (SecurityException e)
					{
						Crashlytics.logException(e);
					}
				}

				// Ads start whether the location was granted or not.
				if (!adsInitialized)
				{
					initAds();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Triggered by the drawer's remove-ads item. The product ID is des_package plus ".removeads",
	 * so a des_package of "a.b" buys "a.b.removeads". The purchase result comes back through
	 * onActivityResult and then onProductPurchased.
	 */
	@Override
	public void onAction()
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "removeAds");

		if (BillingProcessor.isIabServiceAvailable(this))
		{
			if (this.billingProcessor.isOneTimePurchaseSupported())
			{
				CustomEvent ce = new CustomEvent("Remove Ads")
						.putCustomAttribute("Loaded", "OK");
				Answers.getInstance().logCustom(ce);

				this.billingProcessor.purchase(this, this.getResources().getString(R.string.des_package) + ".removeads");
			} else
			{
				CustomEvent ce = new CustomEvent("Remove Ads")
						.putCustomAttribute("Loaded", "Purchase Not Supported");
				Answers.getInstance().logCustom(ce);
			}
		} else
		{
			CustomEvent ce = new CustomEvent("Remove Ads")
					.putCustomAttribute("Loaded", "Iab Not Available");
			Answers.getInstance().logCustom(ce);
		}
	}

	/**
	 * Reacts only to the remove-ads product. It hides ads, then logs price, currency, title and ID
	 * from the store listing as an Answers purchase.
	 */
	@Override
	public void onProductPurchased(String productId, TransactionDetails details)
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "onProductPurchased");

		if (productId.equals(this.getResources().getString(R.string.des_package) + ".removeads"))
		{
			this.hideAds();

			SkuDetails skuDetails = this.billingProcessor.getPurchaseListingDetails(productId);

			Answers.getInstance().logPurchase(new PurchaseEvent()
					.putItemPrice(BigDecimal.valueOf(skuDetails.priceValue.doubleValue()))
					.putCurrency(Currency.getInstance(skuDetails.currency))
					.putItemName(skuDetails.title)
					.putItemId(skuDetails.productId)
					.putSuccess(true));
		}
	}

	@Override
	public void onPurchaseHistoryRestored()
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "onPurchaseHistoryRestored");
	}

	@Override
	public void onBillingError(int errorCode, Throwable error)
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "onBillingError");
	}

	/**
	 * Refreshes owned purchases, then looks up the remove-ads transaction. With no transaction,
	 * showAds clears the stored flag; with a matching one, hideAds sets it. The preference is thus
	 * re-synced every time billing initializes.
	 */
	@Override
	public void onBillingInitialized()
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "onBillingInitialized");

		this.billingProcessor.loadOwnedPurchasesFromGoogle();

		TransactionDetails details =
				this.billingProcessor.getPurchaseTransactionDetails(this.getResources().getString(R.string.des_package) + ".removeads");

		if (details == null || details.productId == null)
		{
			this.showAds();
		} else
		{
			if (details.productId.equals(this.getResources().getString(R.string.des_package) + ".removeads"))
			{
				this.hideAds();
			}
		}
	}

	/**
	 * Writes the flag with apply(), which persists asynchronously, then hides both ad views. It
	 * also removes drawer item 6 and closes the drawer, which depends on the drawer helper created
	 * in start().
	 */
	protected void hideAds()
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this).edit();
		editor.putBoolean("bAppComprada", true);
		editor.apply();

		AdView mAdView = (AdView) findViewById(R.id.adView);

		if (mAdView != null)
		{
			mAdView.setVisibility(View.GONE);
		}

		NativeExpressAdView mNativeView = (NativeExpressAdView) findViewById(R.id.adNativeView);

		if (mNativeView != null)
		{
			mNativeView.setVisibility(View.GONE);
		}

		this.getDrawerHelper().getDrawer().removeItem(6L);
		this.getDrawerHelper().getDrawer().closeDrawer();
	}

	/**
	 * Changes only the flag and the visibility of the ad views; it loads no ads, because loading
	 * happens only in initAds.
	 */
	private void showAds()
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this).edit();
		editor.putBoolean("bAppComprada", false);
		editor.apply();

		AdView mAdView = (AdView) findViewById(R.id.adView);

		if (mAdView != null)
		{
			mAdView.setVisibility(View.VISIBLE);
		}

		NativeExpressAdView mNativeView = (NativeExpressAdView) findViewById(R.id.adNativeView);

		if (mNativeView != null)
		{
			mNativeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the flag without writing it, and leaves the drawer untouched.
	 */
	protected void hideAdsIfPurchased()
	{
		if (PreferenceManager.getDefaultSharedPreferences(BaseActivity.this).getBoolean("bAppComprada", false))
		{
			AdView mAdView = (AdView) findViewById(R.id.adView);

			if (mAdView != null)
			{
				mAdView.setVisibility(View.GONE);
			}

			NativeExpressAdView mNativeView = (NativeExpressAdView) findViewById(R.id.adNativeView);

			if (mNativeView != null)
			{
				mNativeView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "onActivityResult");

		// The billing processor gets the first chance at the result; anything it does not handle,
		// or any result when billing is off, goes to the default handling.
		if (this.billingProcessor == null || !this.billingProcessor.handleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause()
	{
		// Ads are paused before super.onPause and resumed after super.onResume, so they run only
		// while the activity is in the foreground.
		if (bannerView != null)
		{
			bannerView.pause();
		}

		if (rewardedAd != null)
		{
			rewardedAd.pause(this);
		}

		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (bannerView != null)
		{
			bannerView.resume();
		}

		if (rewardedAd != null)
		{
			rewardedAd.resume(this);
		}
	}

	@Override
	protected void onStart()
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "onStart");

		// Connecting on every start means onConnected can fire again and refresh lastLocation,
		// while adsInitialized stops ads from loading a second time.
		if (this.locationClient != null)
		{
			this.locationClient.connect();
		}

		super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop()
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "onStop");
        // Mirrors onStart: analytics reporting stops and the location client disconnects before
        // super.onStop.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

		if (this.locationClient != null)
		{
			this.locationClient.disconnect();
		}

		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		Crashlytics.log(Log.DEBUG, "BaseActivity", "onDestroy");

		// Releases the billing processor and destroys the banner and rewarded ad, each only if it
		// was created.
		if (this.billingProcessor != null)
		{
			this.billingProcessor.release();
		}

		if (bannerView != null)
		{
			bannerView.destroy();
		}

		if (rewardedAd != null)
		{
			rewardedAd.destroy(this);
		}

		super.onDestroy();
	}
}
