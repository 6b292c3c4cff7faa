// Stand-in for anjlab billing's SkuDetails (a product's store listing); a stand-in.
package com.anjlab.android.iab.v3;

public class SkuDetails
{
	public final String productId;
	public final String title;
	public final String currency;
	public final Double priceValue;

	SkuDetails(String productId, String title, String currency, Double priceValue)
	{
		this.productId = productId;
		this.title = title;
		this.currency = currency;
		this.priceValue = priceValue;
	}
}
