// Stand-in for Answers' PurchaseEvent; a stand-in that keeps the attributes for the log line.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps each attribute in insertion order only so toString can show them in a log line.
 */
public class PurchaseEvent
{
	private final Map<String, Object> attributes = new LinkedHashMap<>();

	private PurchaseEvent put(String key, Object value)
	{
		attributes.put(key, value);
		return this;
	}

	public PurchaseEvent putItemPrice(BigDecimal itemPrice)
	{
		return put("itemPrice", itemPrice);
	}

	public PurchaseEvent putCurrency(Currency currency)
	{
		return put("currency", currency);
	}

	public PurchaseEvent putItemName(String itemName)
	{
		return put("itemName", itemName);
	}

	public PurchaseEvent putItemId(String itemId)
	{
		return put("itemId", itemId);
	}

	public PurchaseEvent putSuccess(boolean putSuccess)
	{
		return put("success", putSuccess);
	}

	@Override
	public String toString()
	{
		return "purchase " + attributes;
	}
}
