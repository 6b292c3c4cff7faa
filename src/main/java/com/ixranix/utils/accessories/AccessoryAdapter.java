package com.ixranix.utils.accessories;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

/**
 * The drawables of one accessory category, named accessory<category>_<i> from i = 1 on, each shown
 * square. Items are the Integer drawable ids.
 */
public class AccessoryAdapter extends BaseAdapter
{
	private final Context context;
	private final ArrayList<Integer> accessories = new ArrayList<Integer>();

	public AccessoryAdapter(Context context)
	{
		this.context = context;
		setAccessory(0);
	}

	/**
	 * Picks category 0 to 25 and collects its drawables until the first missing number.
	 */
	public void setAccessory(int category)
	{
		Crashlytics.log(Log.DEBUG, "AccessoryAdapter", "setAccessory: " + category);

		accessories.clear();

		for (int i = 1; ; i++)
		{
			int id = context.getResources().getIdentifier("accessory" + category + "_" + i, "drawable", context.getPackageName());

			if (id == 0)
			{
				break;
			}

			accessories.add(id);
		}
	}

	@Override
	public int getCount()
	{
		return accessories.size();
	}

	@Override
	public Object getItem(int position)
	{
		return accessories.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView imageView = (ImageView) convertView;

		if (imageView == null)
		{
			imageView = new SquareImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}

		imageView.setImageResource(accessories.get(position));

		return imageView;
	}

	/**
	 * As high as it is wide.
	 */
	private static class SquareImageView extends ImageView
	{
		SquareImageView(Context context)
		{
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}
}
