package com.ixranix.utils;

/**
 * A single action asked for by a helper, such as the drawer's remove-ads item.
 */
public interface ActionCallback
{
	void onAction();
}
