/*
 * Converts drawables to bitmaps and makes rounded-corner copies of bitmaps. drawRoundBitmap paints
 * an anti-aliased rounded rectangle as a mask on a new ARGB bitmap, then draws the source over it
 * so only pixels inside the mask survive. drawableToBitmap returns a BitmapDrawable's own bitmap
 * and renders any other drawable onto a fresh one.
 */
package com.zenvaro.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for the avatars.
 */
public class BitmapUtil {
	/** A copy of bitmap with its corners rounded by roundPx pixels. */
	public static Bitmap drawRoundBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), roundPx,
				roundPx, paint);
		// SRC_IN keeps the source only where the destination already has alpha, so the rounded
		// rectangle must be drawn first; without this mode the square bitmap would cover the mask.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1; the floor of 1 keeps createBitmap from
		// failing and gives a 1x1 bitmap instead.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
