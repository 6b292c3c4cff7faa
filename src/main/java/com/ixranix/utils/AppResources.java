package com.ixranix.utils;

/**
 * Resource ids that BaseActivity reads, taken from R.
 */
public class AppResources
{
	public static class IdRes
	{
		public static final int toolbar = R.id.toolbar;
		public static final int adView = R.id.adView;
		public static final int adNativeView = R.id.adNativeView;
		public static final int iPromotedApp1 = R.id.iPromotedApp1;
		public static final int iPromotedApp2 = R.id.iPromotedApp2;
		public static final int iPromotedApp3 = R.id.iPromotedApp3;
		public static final int iPromotedApp4 = R.id.iPromotedApp4;
		public static final int iPromotedApp5 = R.id.iPromotedApp5;
		public static final int iPromotedApp6 = R.id.iPromotedApp6;
		public static final int iPromotedApp7 = R.id.iPromotedApp7;
		public static final int iPromotedApp8 = R.id.iPromotedApp8;
	}

	public static class StringRes
	{
		public static final int adMobMain = R.string.adMobMain;
		public static final int adMobBanner = R.string.adMobBanner;
		public static final int adMobInterstitial = R.string.adMobInterstitial;
		public static final int adMobRewarded = R.string.adMobRewarded;
		public static final int adMobNative = R.string.adMobNative;
		public static final int adMobSex = R.string.adMobSex;
		public static final int adMobAge = R.string.adMobAge;
		public static final int license_key = R.string.license_key;
		public static final int des_package = R.string.des_package;
		public static final int tApp = R.string.tApp;
		public static final int eErrorMarket = R.string.eErrorMarket;
		public static final int tTextCookies = R.string.tTextCookies;
		public static final int tCloseCookies = R.string.tCloseCookies;
		public static final int tSeeMoreCookies = R.string.tSeeMoreCookies;
		public static final int tLinkCookies = R.string.tLinkCookies;
	}

	public static class ArrayRes
	{
		public static final int EuropeanCountryCodes = R.array.EuropeanCountryCodes;
	}

	public static class BoolRes
	{
		public static final int advancedReviewDialog = R.bool.advancedReviewDialog;
		public static final int promotedapp = R.bool.promotedapp;
	}
}
