// Stand-in for the flask ColorPickerDialogBuilder; a stand-in dialog of colour swatches: density hues around rings of lightness, a tap selects one.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;

/**
 * Shows a grid of swatches in place of a colour wheel. build() fills colors with RINGS × density
 * entries, and the positive button reports the last tapped swatch.
 */
public class ColorPickerDialogBuilder
{
	private static final int RINGS = 4;

	private final Context context;
	private final AlertDialog.Builder builder;
	private int density = 8;
	private Integer[] colors;
	private int selectedColor;
	private View selectedSwatch;

	private ColorPickerDialogBuilder(Context context)
	{
		this.context = context;
		this.builder = new AlertDialog.Builder(context);
	}

	public static ColorPickerDialogBuilder with(Context context)
	{
		return new ColorPickerDialogBuilder(context);
	}

	public ColorPickerDialogBuilder setTitle(String title)
	{
		builder.setTitle(title);
		return this;
	}

	/** Only the flower wheel's swatches are drawn. */
	public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType)
	{
		return this;
	}

	public ColorPickerDialogBuilder density(int density)
	{
		this.density = density;
		return this;
	}

	/** The stand-in has no sliders. */
	public ColorPickerDialogBuilder noSliders()
	{
		return this;
	}

	public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener onClickListener)
	{
		// Reads selectedColor and colors at tap time, so build() must have run first, or colors is
		// still null.
		builder.setPositiveButton(text, (dialog, which) -> onClickListener.onClick(dialog, selectedColor, colors));
		return this;
	}

	public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener onClickListener)
	{
		builder.setNegativeButton(text, onClickListener);
		return this;
	}

	/** One row per ring, from pale to full colour, of density hues each; the first swatch starts selected. */
	public AlertDialog build()
	{
		float dp = context.getResources().getDisplayMetrics().density;
		LinearLayout grid = new LinearLayout(context);
		grid.setOrientation(LinearLayout.VERTICAL);
		colors = new Integer[RINGS * density];

		for (int ring = 0; ring < RINGS; ring++)
		{
			LinearLayout row = new LinearLayout(context);

			for (int hue = 0; hue < density; hue++)
			{
				// With density 8, hue 3 sits at 135° and ring 0 at saturation 0.25. Value stays 1,
				// so no dark shades appear.
				int color = Color.HSVToColor(new float[]{hue * 360f / density, (ring + 1f) / RINGS, 1f});
				colors[ring * density + hue] = color;
				GradientDrawable swatchColor = new GradientDrawable();
				swatchColor.setColor(color);
				View swatch = new View(context);
				swatch.setBackground(swatchColor);
				swatch.setOnClickListener(v -> select(v, color, dp));
				row.addView(swatch, new LinearLayout.LayoutParams(0, (int) (32 * dp), 1f));

				if (selectedSwatch == null)
				{
					select(swatch, color, dp);
				}
			}

			grid.addView(row);
		}

		return builder.setView(grid).create();
	}

	private void select(View swatch, int color, float dp)
	{
		if (selectedSwatch != null)
		{
			selectedSwatch.setSelected(false);
			((GradientDrawable) selectedSwatch.getBackground()).setStroke(0, Color.TRANSPARENT);
		}

		swatch.setSelected(true);
		((GradientDrawable) swatch.getBackground()).setStroke((int) (3 * dp), Color.BLACK);
		selectedSwatch = swatch;
		selectedColor = color;
	}
}
