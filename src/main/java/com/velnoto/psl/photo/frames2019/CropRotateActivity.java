/*
 * Decodes the picture named by the intent's data into the field bitmap, shrunk by a power of two
 * to fit the display. Rotate and a finished drag each build a new bitmap from that field and pass
 * it to show, so the field and the ImageView hold the same picture and Done saves what is on
 * screen.
 */
package com.velnoto.psl.photo.frames2019;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.appintex.photocommon.MenuActivityHelper;
import com.velnoto.psl.photo.frames2019.constant.UtillSaveImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picture at getIntent().getData(), no larger than the screen. Rotate turns it a
 * quarter; a drag across it keeps only the part marked, and no drag keeps all. Done writes the
 * result into MenuActivityHelper's crop folder, records its path for getCropImgPath() and returns
 * RESULT_OK; back returns nothing.
 */
public class CropRotateActivity extends Activity implements View.OnClickListener, View.OnTouchListener
{
	private ImageView cropImage;
	private Bitmap bitmap;
	private float startX, startY;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_rotate);
		cropImage = findViewById(R.id.cropImage);
		// Failing input finishes the screen before any listener is set, so no handler ever runs
		// without a bitmap.
		try
		{
			show(loadPicture(getIntent().getData()));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			finish();
			return;
		}
		cropImage.setOnTouchListener(this);
		findViewById(R.id.rotateBtn).setOnClickListener(this);
		findViewById(R.id.doneBtn).setOnClickListener(this);
	}

	/**
	 * Example: an 800 by 400 picture on a screen 320 px wide tries sample 1 (800 wide) and sample
	 * 2 (400 wide), both too wide, and stops at 4, giving 200 by 100.
	 */
	private Bitmap loadPicture(Uri uri) throws IOException
	{
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(uri, options);
		// With only bounds requested, an unreadable stream leaves outWidth at -1, which becomes
		// the IOException that onCreate handles.
		if (options.outWidth <= 0)
			throw new IOException("Not a picture: " + uri);
		options.inSampleSize = 1;
		while (options.outWidth / options.inSampleSize > metrics.widthPixels
				|| options.outHeight / options.inSampleSize > metrics.heightPixels)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		return decode(uri, options);
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException
	{
		// Each decode opens its own stream, because the size pass has already read from the first;
		// the try closes it either way.
		try (InputStream in = getContentResolver().openInputStream(uri))
		{
			return BitmapFactory.decodeStream(in, null, options);
		}
	}

	private void show(Bitmap picture)
	{
		bitmap = picture;
		cropImage.setImageBitmap(picture);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rotateBtn:
			Matrix turn = new Matrix();
			turn.postRotate(90);
			// The 90-degree matrix swaps the sides, so 200 by 100 becomes 100 by 200; filtering
			// smooths the turned pixels.
			show(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true));
			break;
		case R.id.doneBtn:
			try
			{
				// If the write fails, no result is set, so the caller sees RESULT_CANCELED; the
				// screen finishes either way.
				File result = UtillSaveImage.saveNew(bitmap, MenuActivityHelper.getCropFolder(this), "crop");
				MenuActivityHelper.setCropImgPath(result.getAbsolutePath());
				setResult(RESULT_OK);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finish();
			break;
		}
	}

	/** A drag from one corner to the other keeps the part of the picture between them. */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			startX = event.getX();
			startY = event.getY();
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// From the view's coordinates to the picture's.
			float[] corners = { startX, startY, event.getX(), event.getY() };
			Matrix toPicture = new Matrix();
			// The image matrix maps picture pixels to view pixels; its inverse brings both corners
			// into bitmap pixels.
			cropImage.getImageMatrix().invert(toPicture);
			toPicture.mapPoints(corners);
			// Min and max order the corners, so a drag up and left gives the same rectangle as a
			// drag down and right.
			Rect keep = new Rect(Math.round(Math.min(corners[0], corners[2])), Math.round(Math.min(corners[1], corners[3])),
					Math.round(Math.max(corners[0], corners[2])), Math.round(Math.max(corners[1], corners[3])));
			// intersect clips the rectangle to the bitmap and returns false when they don't
			// overlap; a tap gives an empty rectangle; either case leaves the picture as it is.
			if (keep.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) && !keep.isEmpty())
				show(Bitmap.createBitmap(bitmap, keep.left, keep.top, keep.width(), keep.height()));
		}
		// Consuming ACTION_DOWN is what makes the view deliver the later ACTION_UP.
		return true;
	}
}
