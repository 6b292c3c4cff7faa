// Stand-in for onegravity rteditor's Effects, with the effects the app applies; a stand-in.
package com.onegravity.rteditor.effects;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;

import com.onegravity.rteditor.fonts.RTTypeface;

public class Effects
{
	public static final Effect<Layout.Alignment> ALIGNMENT = new Effect<>(AlignmentSpan.Standard::new);
	public static final Effect<Integer> FONTCOLOR = new Effect<>(ForegroundColorSpan::new);
	public static final Effect<RTTypeface> TYPEFACE = new Effect<>(font -> new FontSpan(font.getTypeface()));

	/** Sets the font and keeps the bold and italic that the text already has, as StyleSpan does. */
	private static class FontSpan extends MetricAffectingSpan
	{
		private final Typeface typeface;

		FontSpan(Typeface typeface)
		{
			this.typeface = typeface;
		}

		@Override
		public void updateDrawState(TextPaint paint)
		{
			apply(paint);
		}

		@Override
		public void updateMeasureState(TextPaint paint)
		{
			apply(paint);
		}

		private void apply(Paint paint)
		{
			int style = paint.getTypeface() == null ? Typeface.NORMAL : paint.getTypeface().getStyle();
			Typeface font = Typeface.create(typeface, style);
			int fake = style & ~font.getStyle();
			paint.setFakeBoldText(paint.isFakeBoldText() || (fake & Typeface.BOLD) != 0);
			paint.setTextSkewX((fake & Typeface.ITALIC) != 0 ? -0.25f : paint.getTextSkewX());
			paint.setTypeface(font);
		}
	}
}
