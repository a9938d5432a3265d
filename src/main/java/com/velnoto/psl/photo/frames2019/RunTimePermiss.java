package com.velnoto.psl.photo.frames2019;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

/**
 * Base of screens that need run-time permissions. requestAppPermissions calls
 * onPermissionsGranted at once when all are held, else asks for them; when the answer comes, all
 * granted calls onPermissionsGranted and any refused shows the given message.
 */
public abstract class RunTimePermiss extends Activity
{
	private int msgResId;

	public abstract void onPermissionsGranted(int requestCode);

	public void requestAppPermissions(String[] permissions, int msgResId, int requestCode)
	{
		this.msgResId = msgResId;
		if (Build.VERSION.SDK_INT >= 23)
		{
			for (String permission : permissions)
			{
				if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				{
					requestPermissions(permissions, requestCode);
					return;
				}
			}
		}
		onPermissionsGranted(requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty answer means the request was cancelled: nothing was granted.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults)
			granted &= result == PackageManager.PERMISSION_GRANTED;
		if (granted)
			onPermissionsGranted(requestCode);
		else
			Toast.makeText(this, msgResId, Toast.LENGTH_LONG).show();
	}
}
