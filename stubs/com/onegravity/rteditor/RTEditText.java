// Stand-in for onegravity rteditor's RTEditText; a stand-in EditText whose effects set spans on the selection, or on all the text when nothing is selected.
package com.onegravity.rteditor;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.onegravity.rteditor.effects.Effect;

public class RTEditText extends EditText
{
	public RTEditText(Context context)
	{
		super(context);
	}

	public RTEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setRichTextEditing(boolean useRTFormatting, String content)
	{
		setText(content);
	}

	public <V> void applyEffect(Effect<V> effect, V value)
	{
		Object span = effect.createSpan(value);

		if (span != null)
		{
			applySpan(span);
		}
	}

	/** Inclusive at both ends, so text typed at the span's edges takes it too. */
	void applySpan(Object span)
	{
		Editable text = getText();
		int start = getSelectionStart();
		int end = getSelectionEnd();

		if (start == end)
		{
			start = 0;
			end = text.length();
		}

		text.setSpan(span, Math.min(start, end), Math.max(start, end), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
	}
}
