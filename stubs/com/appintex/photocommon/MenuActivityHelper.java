// Stand-in for com.appintex.photocommon, a shared photo library that this build cannot have: the
// crop folder, the gallery pick and the path of the last crop result.
package com.appintex.photocommon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class MenuActivityHelper {
	private static String cropImgPath;

	public static File getCropFolder(Context context) {
		return new File(context.getCacheDir(), "crop");
	}

	/** Empties the crop folder. */
	public static void deleteFolder(Context context) {
		File[] files = getCropFolder(context).listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
	}

	/** Asks the gallery for an image; the pick comes back to the activity as request 201. */
	public static void callGalleryApp(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 201);
	}

	/** The path of the last crop result, or null before any. */
	public static String getCropImgPath() {
		return cropImgPath;
	}

	public static void setCropImgPath(String path) {
		cropImgPath = path;
	}
}
