package com.velnoto.psl.photo.frames2019.constant;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the composed pictures into the saved-work folder, which My Work shows.
 */
public class UtillSaveImage
{
	/** The saved-work folder: the app's own folder under the public Pictures folder. */
	public static File getSavedWorkFolder()
	{
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoFrames");
	}

	/** Writes the bitmap under a new unique name into the saved-work folder. */
	public static void saveReal(Bitmap bitmap, Context context)
	{
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		try
		{
			saveNew(bitmap, getSavedWorkFolder(), "frame_" + timeStamp + "_");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/** Writes the bitmap as a PNG under a new unique name into the folder, making it if needed. */
	public static File saveNew(Bitmap bitmap, File folder, String prefix) throws IOException
	{
		folder.mkdirs();
		// createTempFile adds random characters, so two saves in one second get two files.
		File file = File.createTempFile(prefix, ".png", folder);
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
