package com.velnoto.psl.photo.frames2019.dragView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.velnoto.psl.photo.frames2019.BackChangerActivity;

import java.util.ArrayList;

/**
 * The editor's canvas: draws its image (the frame), then the overlays in the order they were
 * added. An overlay's id is its slot in that order; a deleted overlay leaves its slot empty, so
 * ids stay valid. A touch picks the topmost overlay under the finger; one finger drags it, two
 * pinch it larger or smaller.
 */
public class DraggableImageView extends ImageView
{
	private final ArrayList<DraggableBitmap> overlays = new ArrayList<DraggableBitmap>();
	private int active = -1;
	private float lastX, lastY, lastSpan;

	public DraggableImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** Adds the overlay on top, centred, makes it active and returns its id. */
	public int addOverlayBitmap(DraggableBitmap draggableBitmap)
	{
		replaceOverlayBitmap(draggableBitmap, overlays.size());
		return active;
	}

	/**
	 * Puts the overlay, centred, in the slot of that id, deleted or not, and makes it active. An id
	 * past the last slot takes a new one.
	 */
	public void replaceOverlayBitmap(DraggableBitmap draggableBitmap, int id)
	{
		while (overlays.size() <= id)
			overlays.add(null);
		draggableBitmap.x = (getWidth() - draggableBitmap.bitmap.getWidth()) / 2f;
		draggableBitmap.y = (getHeight() - draggableBitmap.bitmap.getHeight()) / 2f;
		overlays.set(id, draggableBitmap);
		active = id;
		invalidate();
	}

	public void deleteActiveBitmap()
	{
		if (active >= 0)
		{
			overlays.set(active, null);
			active = -1;
			invalidate();
		}
	}

	/** Makes the topmost remaining overlay active, or none when none remains. */
	public void setActiveBitmap()
	{
		active = overlays.size() - 1;
		while (active >= 0 && overlays.get(active) == null)
			active--;
	}

	public void removeAll()
	{
		overlays.clear();
		active = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		for (DraggableBitmap overlay : overlays)
			if (overlay != null)
				overlay.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			active = -1;
			for (int i = overlays.size() - 1; i >= 0 && active < 0; i--)
				if (overlays.get(i) != null && overlays.get(i).contains(event.getX(), event.getY()))
					active = i;
			// The photos come in front of the frame while they move.
			BackChangerActivity.showInvisible(getContext());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpan = span(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The first remaining finger goes on dragging from where it is.
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(rest);
			lastY = event.getY(rest);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (active >= 0)
			{
				DraggableBitmap overlay = overlays.get(active);
				if (event.getPointerCount() == 1)
				{
					overlay.x += event.getX() - lastX;
					overlay.y += event.getY() - lastY;
				}
				else if (lastSpan > 0)
				{
					float span = span(event);
					overlay.scaleBy(span / lastSpan);
					lastSpan = span;
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			BackChangerActivity.showvisible(getContext());
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	private static float span(MotionEvent event)
	{
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
