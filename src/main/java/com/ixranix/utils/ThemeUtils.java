package com.ixranix.utils;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Reads values from the current theme.
 */
public class ThemeUtils
{
	/**
	 * The colour the context's theme gives attr, or 0 when it gives none.
	 */
	public static int getColorAttr(Context context, int attr)
	{
		TypedArray a = context.obtainStyledAttributes(new int[]{attr});
		int color = a.getColor(0, 0);
		a.recycle();

		return color;
	}
}
