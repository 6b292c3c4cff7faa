// Stand-in for anjlab's BillingProcessor (Google Play billing); a stand-in that answers unpaid: nothing is owned and a purchase completes only when a test calls completePendingPurchase.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BillingProcessor
{
	private static BillingProcessor pending;

	private IBillingHandler handler;
	private String pendingProductId;
	private SkuDetails listing;
	private TransactionDetails owned;

	public interface IBillingHandler
	{
		void onProductPurchased(String productId, TransactionDetails details);

		void onPurchaseHistoryRestored();

		void onBillingError(int errorCode, Throwable error);

		void onBillingInitialized();
	}

	/** The licence key is not used. onBillingInitialized is posted once. */
	public BillingProcessor(Context context, String licenseKey, IBillingHandler handler)
	{
		this.handler = handler;
		new Handler(Looper.getMainLooper()).post(() ->
		{
			if (this.handler != null)
			{
				this.handler.onBillingInitialized();
			}
		});
	}

	public static boolean isIabServiceAvailable(Context context)
	{
		return true;
	}

	public boolean isOneTimePurchaseSupported()
	{
		return true;
	}

	/** Starts a purchase that stays pending: no store is here to complete it. */
	public boolean purchase(Activity activity, String productId)
	{
		Log.i("BillingProcessor", "purchase: " + productId + " pending");
		pendingProductId = productId;
		pending = this;
		return true;
	}

	public SkuDetails getPurchaseListingDetails(String productId)
	{
		return listing != null && listing.productId.equals(productId) ? listing : null;
	}

	public boolean loadOwnedPurchasesFromGoogle()
	{
		return true;
	}

	public TransactionDetails getPurchaseTransactionDetails(String productId)
	{
		return owned != null && owned.productId.equals(productId) ? owned : null;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public void release()
	{
		handler = null;

		if (pending == this)
		{
			pending = null;
		}
	}

	/**
	 * Test hook: completes the purchase that purchase() left pending, listing the product with the
	 * given title, currency code and price, and calls onProductPurchased. Returns false when no
	 * purchase is pending.
	 */
	public static boolean completePendingPurchase(String title, String currency, double price)
	{
		BillingProcessor processor = pending;

		if (processor == null || processor.handler == null)
		{
			return false;
		}

		pending = null;
		processor.listing = new SkuDetails(processor.pendingProductId, title, currency, price);
		processor.owned = new TransactionDetails(processor.pendingProductId);
		processor.handler.onProductPurchased(processor.pendingProductId, processor.owned);
		return true;
	}
}
