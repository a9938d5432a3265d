package com.velnoto.psl.photo.frames2019.dragView;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A picture laid over the frame, and where it stands: its top-left corner and its scale, in the
 * coordinates of the DraggableImageView that draws it.
 */
public class DraggableBitmap
{
	final Bitmap bitmap;
	float x, y;
	float scale = 1f;

	public DraggableBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	boolean contains(float px, float py)
	{
		return px >= x && py >= y && px < x + bitmap.getWidth() * scale && py < y + bitmap.getHeight() * scale;
	}

	/** Scales it by the factor about its centre, which stays where it is. */
	void scaleBy(float factor)
	{
		x += bitmap.getWidth() * scale * (1 - factor) / 2;
		y += bitmap.getHeight() * scale * (1 - factor) / 2;
		scale *= factor;
	}

	void draw(Canvas canvas)
	{
		canvas.save();
		canvas.translate(x, y);
		canvas.scale(scale, scale);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.restore();
	}
}
