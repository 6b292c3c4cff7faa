// Stand-in for anjlab billing's TransactionDetails (an owned purchase); a stand-in.
package com.anjlab.android.iab.v3;

public class TransactionDetails
{
	public final String productId;

	TransactionDetails(String productId)
	{
		this.productId = productId;
	}
}
