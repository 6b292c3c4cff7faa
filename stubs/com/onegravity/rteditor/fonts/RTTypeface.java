// Stand-in for onegravity rteditor's RTTypeface (a loaded font); a stand-in.
package com.onegravity.rteditor.fonts;

import android.graphics.Typeface;

public class RTTypeface
{
	private final Typeface typeface;

	RTTypeface(Typeface typeface)
	{
		this.typeface = typeface;
	}

	public Typeface getTypeface()
	{
		return typeface;
	}
}
