/*
 * Keeps a stack of bitmaps, each with its own matrix, and draws them in list order, so the last
 * one added is on top. A touch down picks the topmost bitmap under the finger through itemAt. Each
 * move then either shifts that bitmap's matrix by the finger's step, or, with two fingers,
 * rebuilds it from the matrix saved by startPinch: scaled, rotated and shifted about the midpoint
 * where the pinch began. The mode bits decide which gestures act, and fitting a new bitmap into
 * the view waits until onDraw.
 */
package android.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

/**
 * Draws bitmaps that the fingers move: one finger drags the touched bitmap, two fingers scale and
 * rotate it. Mode 1 allows dragging, 2 scaling and rotating, 3 both.
 */
public class CollageFingerView extends View
{
	/**
	 * The matrix maps bitmap pixels to view coordinates. placed stays false until onDraw has a
	 * view size to fit the bitmap into.
	 */
	private static class Item
	{
		final Bitmap bitmap;
		final Matrix matrix = new Matrix();
		boolean placed = false;

		Item(Bitmap bitmap)
		{
			this.bitmap = bitmap;
		}
	}

	private final ArrayList<Item> items = new ArrayList<Item>();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * The active matrix as it was when the second finger came down. Each move starts again from
	 * it, so scale and rotation are measured from the start of the pinch and do not pile up event
	 * by event.
	 */
	private final Matrix pinchMatrix = new Matrix();
	private boolean appendMode = true;
	private int mode = 3;
	private Item active;
	private float lastX, lastY;
	private float pinchDistance, pinchAngle, pinchX, pinchY;

	public CollageFingerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAppendMode(boolean appendMode)
	{
		Crashlytics.log(Log.DEBUG, "CollageFingerView", "setAppendMode: " + appendMode);
		this.appendMode = appendMode;
	}

	public void setMode(int mode)
	{
		Crashlytics.log(Log.DEBUG, "CollageFingerView", "setMode: " + mode);
		this.mode = mode;
	}

	/**
	 * Adds a bitmap centred in the view, shrunk to fit when larger. With append mode off it
	 * replaces the bitmaps already shown.
	 */
	public void addBitmap(Bitmap bitmap)
	{
		Crashlytics.log(Log.DEBUG, "CollageFingerView", "addBitmap");
		if (!appendMode)
			items.clear();
		// The new item is not placed yet; onDraw fits it on the next draw.
		items.add(new Item(bitmap));
		invalidate();
	}

	public void clear()
	{
		Crashlytics.log(Log.DEBUG, "CollageFingerView", "clear");
		items.clear();
		active = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		for (Item item : items)
		{
			// Placed at the first drawing with a size, since a bitmap may come before layout.
			if (!item.placed && getWidth() > 0 && getHeight() > 0)
			{
				// Example: a 2000x1000 bitmap in a 1000x800 view gives min(1, 0.5, 0.8) = 0.5, so
				// it is drawn at 1000x500 and offset by (0, 150). A smaller bitmap keeps scale 1
				// and is only centred.
				float scale = Math.min(1f, Math.min((float) getWidth() / item.bitmap.getWidth(), (float) getHeight() / item.bitmap.getHeight()));
				item.matrix.setScale(scale, scale);
				item.matrix.postTranslate((getWidth() - item.bitmap.getWidth() * scale) / 2, (getHeight() - item.bitmap.getHeight() * scale) / 2);
				item.placed = true;
			}
			canvas.drawBitmap(item.bitmap, item.matrix, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				active = itemAt(event.getX(), event.getY());
				lastX = event.getX();
				lastY = event.getY();
				// A touch beside every bitmap goes on to the views below.
				return active != null;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only the second finger starts a pinch; a third finger leaves the saved state as
				// it is.
				if (event.getPointerCount() == 2)
					startPinch(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger that stays drags on from where it is.
				int stays = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(stays);
				lastY = event.getY(stays);
				break;
			case MotionEvent.ACTION_MOVE:
				if (active == null)
					break;
				// With two or more fingers, the first two drive the pinch. If mode lacks bit 2,
				// nothing moves, because the drag branch needs exactly one finger.
				if (event.getPointerCount() >= 2 && (mode & 2) != 0)
				{
					// Example: fingers 100 px apart at the start and 150 px apart now give a scale
					// of 1.5.
					float scale = distance(event) / pinchDistance;
					active.matrix.set(pinchMatrix);
					active.matrix.postScale(scale, scale, pinchX, pinchY);
					active.matrix.postRotate(angle(event) - pinchAngle, pinchX, pinchY);
					// Moves the pinch centre to the fingers' current midpoint, so the bitmap
					// follows both fingers as they travel.
					active.matrix.postTranslate((event.getX(0) + event.getX(1)) / 2 - pinchX, (event.getY(0) + event.getY(1)) / 2 - pinchY);
				}
				else if (event.getPointerCount() == 1 && (mode & 1) != 0)
				{
					active.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					lastX = event.getX();
					lastY = event.getY();
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				active = null;
				break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	private void startPinch(MotionEvent event)
	{
		if (active == null)
			return;
		pinchMatrix.set(active.matrix);
		// Kept at least 1, so the division in the move handler cannot be by zero when both fingers
		// start at the same point.
		pinchDistance = Math.max(1f, distance(event));
		pinchAngle = angle(event);
		pinchX = (event.getX(0) + event.getX(1)) / 2;
		pinchY = (event.getY(0) + event.getY(1)) / 2;
	}

	private static float distance(MotionEvent event)
	{
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float angle(MotionEvent event)
	{
		// The direction, in degrees, of the line from finger 0 to finger 1; its change since
		// startPinch is the rotation applied.
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}

	/**
	 * The topmost bitmap under the point, or null.
	 */
	private Item itemAt(float x, float y)
	{
		Matrix inverse = new Matrix();
		float[] point = new float[2];
		// Walks from the end, since later items are drawn over earlier ones.
		for (int i = items.size() - 1; i >= 0; i--)
		{
			Item item = items.get(i);
			point[0] = x;
			point[1] = y;
			// An item whose matrix cannot be inverted, such as one scaled to zero, can never be
			// hit.
			if (item.matrix.invert(inverse))
			{
				inverse.mapPoints(point);
				// Mapping the touch back into bitmap pixels makes the test follow rotation and
				// scale rather than a bounding box.
				if (point[0] >= 0 && point[1] >= 0 && point[0] < item.bitmap.getWidth() && point[1] < item.bitmap.getHeight())
					return item;
			}
		}
		return null;
	}
}
