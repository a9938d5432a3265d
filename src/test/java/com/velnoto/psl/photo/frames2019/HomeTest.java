/*
 * Robolectric tests of the home screen, MainActivity. They cover launching it through the
 * manifest's launcher intent, the camera and storage permission request it makes at launch and
 * again on Start, and the intents its buttons start. Robolectric reports each request as a started
 * ACTION_REQUEST_PERMISSIONS activity. answer delivers the reply through the activity's result
 * dispatch, as the framework does for the system dialog.
 */
package com.velnoto.psl.photo.frames2019;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velnoto.psl.photo.frames2019.appgallery.MySavedWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
	/**
	 * Order matters: assertArrayEquals compares these element by element with what the screen
	 * requests.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private MainActivity home;

	/** The README's start: the manifest's launcher, created and resumed, drawn into target/home.png. */
	@Test
	public void launchShowsHomeAndAsksForPermissions() throws Exception
	{
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the manifest, so the cast also checks that the launcher is
		// MainActivity.
		Class<? extends Activity> launched = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		home = (MainActivity) Robolectric.buildActivity(launched, launcher).setup().get();

		for (int id : new int[] { R.id.adlayout, R.id.startBtn, R.id.myWork, R.id.moreappBtn, R.id.ratBtnBtn })
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		assertArrayEquals(PERMISSIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
		answer(PackageManager.PERMISSION_GRANTED);
		// After the grant, launch starts nothing further.
		assertNull(shadowOf(home).getNextStartedActivity());

		View screen = home.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// Written relative to the working directory; the target folder must already exist, or
		// FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(new File("target/home.png")))
		{
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Opens the home screen and answers its launch-time request with a grant. */
	private void open()
	{
		home = Robolectric.setupActivity(MainActivity.class);
		// Drains the launch-time request so each later read sees only what a click starts.
		shadowOf(home).getNextStartedActivity();
		answer(PackageManager.PERMISSION_GRANTED);
	}

	/** Answers the pending permission request as the system's dialog does. */
	private void answer(int result)
	{
		Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { result, result });
		// The who string and request code must match those of Activity.requestPermissions for the
		// answer to reach onRequestPermissionsResult.
		shadowOf(home).internalCallDispatchActivityResult("@android:requestPermissions:",
				MainActivity.PERMISSION_REQUEST_CODE, Activity.RESULT_OK, answer);
	}

	private Intent click(int id)
	{
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void startOpensEditorOnlyOnceGranted()
	{
		open();
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(R.id.startBtn).getAction());
		answer(PackageManager.PERMISSION_DENIED);
		// A refusal shows R.string.msg and starts nothing.
		assertEquals(home.getString(R.string.msg), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// The permissions are still not held, so Start asks again; this time a grant opens the
		// editor.
		click(R.id.startBtn);
		answer(PackageManager.PERMISSION_GRANTED);
		assertEquals(BackChangerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Once held, Start opens the editor without asking.
		shadowOf(home.getApplication()).grantPermissions(PERMISSIONS);
		// With the permissions held, the request is skipped and the click itself starts the
		// editor.
		assertEquals(BackChangerActivity.class.getName(), click(R.id.startBtn).getComponent().getClassName());
	}

	@Test
	public void myWorkOpensSavedWork()
	{
		open();
		assertEquals(MySavedWork.class.getName(), click(R.id.myWork).getComponent().getClassName());
	}

	@Test
	public void storeButtonsViewTheirAddressesOrDoNothing()
	{
		open();
		Intent more = click(R.id.moreappBtn);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", more.getDataString());
		Intent rate = click(R.id.ratBtnBtn);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Rate points at this app's own package.
		assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(), rate.getDataString());

		// With no app to view an address, a tap starts nothing and the screen stays.
		shadowOf(home.getApplication()).checkActivities(true);
		// checkActivities makes an unresolved start throw; the click still returns, and null shows
		// nothing was started.
		assertNull(click(R.id.moreappBtn));
		assertNull(click(R.id.ratBtnBtn));
	}
}
