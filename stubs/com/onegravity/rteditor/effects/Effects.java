// Stand-in for onegravity rteditor's Effects, with the effects the app applies; a stand-in.
package com.onegravity.rteditor.effects;

import android.text.Layout;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;

import com.onegravity.rteditor.fonts.RTTypeface;

public class Effects
{
	public static final Effect<Layout.Alignment> ALIGNMENT = new Effect<>(AlignmentSpan.Standard::new);
	public static final Effect<Integer> FONTCOLOR = new Effect<>(ForegroundColorSpan::new);
	public static final Effect<RTTypeface> TYPEFACE = new Effect<>(font -> new TypefaceSpan(font.getTypeface()));
}
