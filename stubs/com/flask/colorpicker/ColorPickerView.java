// Stand-in for the flask ColorPickerView, holding only its wheel types; a stand-in.
package com.flask.colorpicker;

public class ColorPickerView
{
	public enum WHEEL_TYPE
	{
		FLOWER
	}
}
