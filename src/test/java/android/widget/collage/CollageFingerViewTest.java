/*
 * Drives CollageFingerView with synthetic multi-touch events and checks the result by drawing the
 * view into a bitmap and testing single pixels for pure red. The one test runs the whole gesture
 * sequence on one view, so each step starts where the last left the bitmap. A press outside it is
 * refused, a one-finger drag moves it, a two-finger spread scales it about the fingers' midpoint,
 * and lifting one finger lets the other keep dragging.
 */
package android.widget.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollageFingerViewTest
{
	CollageFingerView view = new CollageFingerView(RuntimeEnvironment.getApplication(), null);

	/** What the view shows now: 1 where the red bitmap is drawn. */
	int at(float x, float y)
	{
		Bitmap screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		return screen.getPixel((int) x, (int) y) == Color.RED ? 1 : 0;
	}

	boolean touch(int action, float... xy)
	{
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++)
		{
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// Pointer ids are 0..n-1 in argument order, and the action is passed as given. The return
		// value is the view's own answer, which is false for a press that misses the bitmap.
		return view.onTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void dragAndPinch()
	{
		view.layout(0, 0, 200, 200);
		Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		view.addBitmap(red);
		// Centred: 80..120 on both axes.
		assertEquals(1, at(100, 100));
		assertFalse(touch(MotionEvent.ACTION_DOWN, 20, 20));

		assertTrue(touch(MotionEvent.ACTION_DOWN, 100, 100));
		touch(MotionEvent.ACTION_MOVE, 130, 110);
		touch(MotionEvent.ACTION_UP, 130, 110);
		// Now 110..150 by 90..130.
		assertEquals(0, at(105, 100));
		assertEquals(1, at(148, 128));

		// Fingers 20 apart around (130, 110) spread to 40 apart: twice the size, same centre.
		touch(MotionEvent.ACTION_DOWN, 120, 110);
		// << binds tighter than |, so this is POINTER_DOWN for pointer index 1, the second finger.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 120, 110, 140, 110);
		touch(MotionEvent.ACTION_MOVE, 110, 110, 150, 110);
		// Doubled about (130, 110), the 40-pixel square becomes 80 pixels, 90..170 by 70..150, so
		// (92, 72) and (168, 148) lie just inside and (172, 110) just outside.
		assertEquals(1, at(92, 72));
		assertEquals(1, at(168, 148));
		assertEquals(0, at(172, 110));

		// The finger that stays drags on from where it is.
		touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 110, 110, 150, 110);
		// Moving the remaining finger from 110 to 100 shifts the square 10 left, to 80..160, so x
		// 155 is inside and x 75 outside.
		touch(MotionEvent.ACTION_MOVE, 100, 110);
		assertEquals(1, at(155, 110));
		assertEquals(0, at(75, 110));
	}
}
