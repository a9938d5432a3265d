/*
 * Robolectric test that the saved-work grid of MySavedWork orders saved pictures by last-modified
 * time, newest first: it saves three bitmaps through UtillSaveImage, re-dates them, then reopens
 * the activity and checks the adapter order.
 */
package com.velnoto.psl.photo.frames2019.appgallery;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.widget.GridView;

import com.velnoto.psl.photo.frames2019.R;
import com.velnoto.psl.photo.frames2019.constant.UtillSaveImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MySavedWorkTest
{
	/**
	 * Each call starts a fresh activity, so the grid shows the folder as it is at that moment.
	 */
	private static GridView open()
	{
		return Robolectric.setupActivity(MySavedWork.class).findViewById(R.id.savedGrid);
	}

	@Test
	public void listsTheSavedPicturesNewestFirst()
	{
		assertEquals(0, open().getAdapter().getCount());
		for (int i = 0; i < 3; i++)
			UtillSaveImage.saveReal(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), RuntimeEnvironment.getApplication());
		File[] saved = UtillSaveImage.getSavedWorkFolder().listFiles();
		assertEquals(3, saved.length);
		long now = System.currentTimeMillis();
		// Setting times to now-20s, now and now-10s fixes the expected order as saved[1],
		// saved[2], saved[0], whatever order listFiles returned.
		saved[0].setLastModified(now - 20000);
		saved[1].setLastModified(now);
		saved[2].setLastModified(now - 10000);

		GridView grid = open();
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(saved[1], grid.getAdapter().getItem(0));
		assertEquals(saved[2], grid.getAdapter().getItem(1));
		assertEquals(saved[0], grid.getAdapter().getItem(2));
	}
}
