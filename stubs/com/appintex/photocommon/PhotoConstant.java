// Stand-in for com.appintex.photocommon, a shared photo library that this build cannot have: the
// alert shown when a picture cannot be loaded.
package com.appintex.photocommon;

import android.app.Activity;
import android.app.AlertDialog;

public class PhotoConstant {
	public static void errorAlert(Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage("The image could not be loaded.")
				.setPositiveButton("OK", null)
				.show();
	}
}
