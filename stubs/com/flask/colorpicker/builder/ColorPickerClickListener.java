// Stand-in for the flask colour picker's ColorPickerClickListener; a stand-in.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener
{
	void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
