/*
 * Canvas helpers for the dialogs and the game: text laid out inside a rectangle by a Gravity, a
 * bitmap clipped to a region, and a hit test for points in rectangles.
 */
package info.velrenex.android.doran.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

public class UtilDraw {

	/**
	 * Draws the text placed in rect by the Gravity.
	 */
	public static void drawText(Canvas canvas, String text, Paint paint, RectF rect, int gravity) {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		int width = (int) Math.ceil(paint.measureText(text));
		// Ascent is negative, so descent minus ascent is the full line height.
		int height = (int) Math.ceil(metrics.descent - metrics.ascent);

		Rect container = new Rect();
		rect.round(container);
		Rect out = new Rect();
		// Places a width by height box inside the rounded rectangle and writes its bounds to out.
		Gravity.apply(gravity, width, height, container, out);

		// drawText takes the baseline, so the box's top is moved down by the ascent.
		canvas.drawText(text, out.left, out.top - metrics.ascent, paint);
	}

	/**
	 * Draws the bitmap with its top-left at point, clipped to the stage.
	 */
	public static void drawBitmap(Canvas canvas, Bitmap bmp, PointF point, RectF stage) {
		// save and restore keep the clip from affecting later drawing.
		canvas.save();
		canvas.clipRect(stage);
		canvas.drawBitmap(bmp, point.x, point.y, null);
		canvas.restore();
	}

	public static boolean inRect(RectF rect, PointF p) {
		return inRect(rect.left, rect.top, rect.right, rect.bottom, p.x, p.y);
	}

	public static boolean inRect(float left, float top, float right, float bottom, float x,
			float y) {
		// Right and bottom edges are excluded, so a point on a shared edge belongs to only one
		// rectangle.
		return left <= x && x < right && top <= y && y < bottom;
	}
}
