// Stand-in for onegravity rteditor's toolbar; a stand-in LinearLayout with bold, italic and underline buttons for the registered editor.
package com.onegravity.rteditor;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.function.Supplier;

/**
 * Adds bold, italic and underline buttons that apply their spans through the editor RTManager
 * sets. With no editor set, a tap does nothing.
 */
public class RTToolbar extends LinearLayout
{
	private RTEditText editor;

	public RTToolbar(Context context)
	{
		this(context, null);
	}

	public RTToolbar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		addButton("B", Typeface.BOLD, () -> new StyleSpan(Typeface.BOLD));
		addButton("I", Typeface.ITALIC, () -> new StyleSpan(Typeface.ITALIC));
		Button underline = addButton("U", Typeface.NORMAL, UnderlineSpan::new);
		underline.setPaintFlags(underline.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	private Button addButton(String label, int style, Supplier<Object> span)
	{
		Button button = new Button(getContext());
		button.setText(label);
		button.setTypeface(null, style);
		button.setOnClickListener(v ->
		{
			if (editor != null)
			{
				editor.applySpan(span.get());
			}
		});
		addView(button);
		return button;
	}

	void setEditor(RTEditText editor)
	{
		this.editor = editor;
	}
}
