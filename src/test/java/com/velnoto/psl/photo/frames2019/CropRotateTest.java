/*
 * Robolectric test that runs CropRotateActivity on a real PNG in the cache folder. It turns the
 * picture, drags across it and presses Done, then checks the saved file's size, its folder and the
 * result code; it also checks that back leaves RESULT_CANCELED.
 */
package com.velnoto.psl.photo.frames2019;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.appintex.photocommon.MenuActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropRotateTest
{
	/** Opens CropRotateActivity on an 800 by 400 picture, wider than the 320 px screen. */
	private CropRotateActivity open() throws Exception
	{
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
		try (FileOutputStream out = new FileOutputStream(picture))
		{
			Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Robolectric.buildActivity(CropRotateActivity.class, new Intent().setData(Uri.fromFile(picture))).setup().get();
	}

	@Test
	public void turnAndMarkedPartGiveTheResult() throws Exception
	{
		CropRotateActivity crop = open();
		// Shown at 200 by 100, no larger than the screen; turned, 100 by 200.
		crop.findViewById(R.id.rotateBtn).performClick();
		ImageView image = crop.findViewById(R.id.cropImage);
		// Corners are chosen in the turned picture's pixels, in reverse order, and mapped into
		// view coordinates, the opposite of what onTouch does.
		float[] corners = { 60, 120, 10, 20 };
		image.getImageMatrix().mapPoints(corners);
		long now = SystemClock.uptimeMillis();
		// Both events share one time; onTouch reads only their action and position.
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, corners[0], corners[1], 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, corners[2], corners[3], 0));
		crop.findViewById(R.id.doneBtn).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		String path = MenuActivityHelper.getCropImgPath();
		assertTrue(path.startsWith(MenuActivityHelper.getCropFolder(crop).getPath()));
		Bitmap result = BitmapFactory.decodeFile(path);
		// From the marked corners: 60 minus 10 is 50 wide and 120 minus 20 is 100 high, all inside
		// the 100 by 200 picture, so nothing is clipped.
		assertEquals(50, result.getWidth());
		assertEquals(100, result.getHeight());

		// Back returns nothing.
		CropRotateActivity again = open();
		// onBackPressed finishes without calling setResult, so the code stays at its default.
		again.onBackPressed();
		assertTrue(again.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
	}
}
