// Stand-in for onegravity rteditor's FontManager; a stand-in that loads the .ttf files under assets/fonts/, named by file name without .ttf.
package com.onegravity.rteditor.fonts;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FontManager
{
	private static final Map<String, RTTypeface> FONTS = new HashMap<>();

	public static void preLoadFonts(Context context)
	{
		AssetManager assets = context.getAssets();

		try
		{
			for (String file : assets.list("fonts"))
			{
				if (file.endsWith(".ttf"))
				{
					FONTS.put(file.substring(0, file.length() - 4), new RTTypeface(Typeface.createFromAsset(assets, "fonts/" + file)));
				}
			}
		} catch (IOException e)
		{
			Log.w("FontManager", "preLoadFonts: " + e.getMessage());
		}
	}

	/** The font loaded from assets/fonts/<fontName>.ttf, or null. */
	public static RTTypeface getTypeface(String fontName)
	{
		return FONTS.get(fontName);
	}
}
