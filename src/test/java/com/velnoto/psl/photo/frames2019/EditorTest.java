/*
 * Robolectric tests of the editor, BackChangerActivity, driven through its buttons and its
 * DraggableImageView canvas. Pictures are single-colour 100 by 60 bitmaps placed centred, so the
 * colour drawn at the canvas centre tells whether one is showing. colourAt renders the whole view,
 * so the tests check what is drawn. Screens started for a result are read from the shadow, and
 * their results go back through receiveResult with request codes 200 for the camera, 201 for the
 * gallery and 202 for the crop.
 */
package com.velnoto.psl.photo.frames2019;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.appintex.photocommon.MenuActivityHelper;
import com.velnoto.psl.photo.frames2019.constant.Constant;
import com.velnoto.psl.photo.frames2019.constant.UtillSaveImage;
import com.velnoto.psl.photo.frames2019.dragView.DraggableBitmap;
import com.velnoto.psl.photo.frames2019.dragView.DraggableImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EditorTest
{
	/**
	 * Kept so the camera test can recreate the activity; editor and canvasImage are not final
	 * because that test reassigns them.
	 */
	private final ActivityController<BackChangerActivity> controller = Robolectric.buildActivity(BackChangerActivity.class).setup();
	private BackChangerActivity editor = controller.get();
	private DraggableImageView canvasImage = editor.findViewById(R.id.canvasImage);
	private final DisplayMetrics screen = editor.getResources().getDisplayMetrics();

	/** A picture of one colour, 100 by 60. */
	private static Bitmap photo(int colour)
	{
		Bitmap photo = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(colour);
		return photo;
	}

	private static boolean isPhoto(int pixel)
	{
		// A loose match rather than equality, because the camera path saves through lossy JPEG.
		return Color.red(pixel) > 200 && Color.green(pixel) < 60;
	}

	/** The colour of the canvas at a point, as drawn: the frame, then the overlays. */
	private int colourAt(int x, int y)
	{
		// Renders the whole view, frame then overlays, into a new bitmap on each call; the view
		// must already be laid out, since a zero width would make createBitmap throw.
		Bitmap drawn = Bitmap.createBitmap(canvasImage.getWidth(), canvasImage.getHeight(), Bitmap.Config.ARGB_8888);
		canvasImage.draw(new Canvas(drawn));
		return drawn.getPixel(x, y);
	}

	private int centre()
	{
		return colourAt(canvasImage.getWidth() / 2, canvasImage.getHeight() / 2);
	}

	private boolean photoInCentre()
	{
		return isPhoto(centre());
	}

	private Bitmap frame(int id)
	{
		return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
	}

	private int frameColour(int index)
	{
		// Decodes a frame resource on its own and returns its top-left pixel, which the tests use
		// to tell which frame is shown.
		return BitmapFactory.decodeResource(editor.getResources(), Constant.imageGallery[index]).getPixel(0, 0);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// Polls up to 100 times, 50 ms apart, about five seconds in all, idling the main looper
		// after each sleep so work posted to it runs; on timeout it returns quietly and the
		// caller's assert fails.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private IntentForResult click(int id)
	{
		editor.findViewById(id).performClick();
		// Returns the next activity started for a result, or null when there is none; reading it
		// takes it off the shadow's list.
		return shadowOf(editor).getNextStartedActivityForResult();
	}

	/** Takes the editor's crop request through CropRotateActivity's Done and back. */
	private void cropAndLoad() throws InterruptedException
	{
		IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(202, crop.requestCode);
		// Runs a real CropRotateActivity on the editor's own intent, so it loads the URI the
		// editor passed, then presses Done.
		CropRotateActivity cropper = Robolectric.buildActivity(CropRotateActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.doneBtn).performClick();
		shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), null);
		// The picture reaches the canvas later, so this waits for red at the centre.
		waitFor(this::photoInCentre);
	}

	/** Picks the red picture in the gallery and takes it through the crop to the canvas. */
	private void importFromGallery() throws Exception
	{
		IntentForResult pick = click(R.id.phonegalleryBtn);
		assertEquals(201, pick.requestCode);
		File picked = new File(editor.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked))
		{
			photo(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The picked file's URI goes back as the result's data.
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		cropAndLoad();
	}

	@Test
	public void opensOnAFrameAtScreenSize()
	{
		Bitmap frame = frame(R.id.bgImageView);
		// The opening frame is 10 px larger each way than the screen, unlike a frame chosen in the
		// category, which matches it exactly.
		assertEquals(screen.widthPixels + 10, frame.getWidth());
		assertEquals(screen.heightPixels + 10, frame.getHeight());
		assertEquals(frame, frame(R.id.canvasImage));
		boolean known = false;
		for (int i = 0; i < Constant.imageGallery.length; i++)
			known |= frameColour(i) == frame.getPixel(0, 0);
		assertTrue(known);
	}

	@Test
	public void categoryPutsTheTappedFrameInTheEditor()
	{
		IntentForResult category = click(R.id.categoryBtn);
		BackGroundCategory grid = Robolectric.buildActivity(BackGroundCategory.class, category.intent).setup().get();
		GridView gridView = grid.findViewById(R.id.gridView);
		assertEquals(21, gridView.getAdapter().getCount());
		// Taps position 5; the grid's result intent goes back unchanged, and the canvas must then
		// show imageGallery[5] at screen size.
		gridView.performItemClick(null, 5, 0);
		shadowOf(editor).receiveResult(category.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());

		Bitmap frame = frame(R.id.canvasImage);
		assertEquals(screen.widthPixels, frame.getWidth());
		assertEquals(screen.heightPixels, frame.getHeight());
		assertEquals(frameColour(5), frame.getPixel(0, 0));
	}

	@Test
	public void galleryPickLandsOnTheCanvas() throws Exception
	{
		assertFalse(photoInCentre());
		importFromGallery();
		assertTrue(photoInCentre());
	}

	@Test
	public void cameraShotLandsOnTheCanvasThoughTheEditorIsRecreatedMeanwhile() throws Exception
	{
		// The camera is a device: this test stands in for it and writes the shot itself.
		ComponentName camera = new ComponentName("test.camera", "test.camera.Capture");
		IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capturing.addCategory(Intent.CATEGORY_DEFAULT);
		// Registers an activity with an ACTION_IMAGE_CAPTURE filter so the capture intent
		// resolves.
		shadowOf(editor.getPackageManager()).addActivityIfNotPresent(camera);
		shadowOf(editor.getPackageManager()).addIntentFilterForActivity(camera, capturing);

		IntentForResult capture = click(R.id.cameraBtn);
		assertEquals(200, capture.requestCode);
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The shot is written through the content resolver to the URI the editor chose, under the
		// app's own provider.
		assertEquals("com.velnoto.psl.photo.frames2019.provider", output.getAuthority());
		try (OutputStream out = editor.getContentResolver().openOutputStream(output))
		{
			photo(Color.RED).compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// As on a rotation while the camera is open.
		editor = controller.recreate().get();
		canvasImage = editor.findViewById(R.id.canvasImage);
		// A capture with EXTRA_OUTPUT returns no data, so the recreated editor must still find the
		// shot at that URI.
		shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
		cropAndLoad();
		assertTrue(photoInCentre());
	}

	@Test
	public void cancelledPickOrUnloadableCropChangesNothing() throws Exception
	{
		shadowOf(editor).receiveResult(click(R.id.phonegalleryBtn).intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(editor).getNextStartedActivityForResult());

		// Points the crop result at a file that does not exist: the editor must show an alert and
		// leave the canvas empty.
		MenuActivityHelper.setCropImgPath(new File(editor.getCacheDir(), "missing.jpg").getPath());
		shadowOf(editor).callOnActivityResult(202, Activity.RESULT_OK, null);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(photoInCentre());
	}

	@Test
	public void clearAsksFirstThenRemovesTheActiveOverlay() throws Exception
	{
		click(R.id.clearBtn);
		// With no overlay selected, Clear shows a toast and no confirmation.
		assertEquals("First select image", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		importFromGallery();
		click(R.id.clearBtn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(photoInCentre());
	}

	@Test
	public void saveWritesTheCanvasAsANewFileEachTime()
	{
		editor.setOverlayImage(new DraggableBitmap(photo(Color.RED)), "logo");
		File folder = UtillSaveImage.getSavedWorkFolder();
		click(R.id.saveBtn);
		click(R.id.saveBtn);
		// Two saves in a row must give two files; saveNew's temp-file names keep them apart.
		assertEquals(2, folder.listFiles().length);

		Bitmap saved = BitmapFactory.decodeFile(folder.listFiles()[0].getPath());
		View canvasLayout = editor.findViewById(R.id.canvasLayout);
		// The saved picture has canvasLayout's size, the photo at its centre and the frame's
		// colour in its corner.
		assertEquals(canvasLayout.getWidth(), saved.getWidth());
		assertEquals(canvasLayout.getHeight(), saved.getHeight());
		assertTrue(isPhoto(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)));
		assertEquals(frame(R.id.bgImageView).getPixel(0, 0), saved.getPixel(0, 0));
	}

	private void drag(int x, int y, int toX, int toY)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	@Test
	public void clearingAnEarlierPhotoLeavesTheLaterOnes() throws Exception
	{
		int cx = canvasImage.getWidth() / 2, cy = canvasImage.getHeight() / 2;
		importFromGallery();
		// Red goes up 100 px; green and blue are then added centred, with blue on top.
		drag(cx, cy, cx, cy - 100);
		editor.setOverlayImage(new DraggableBitmap(photo(Color.GREEN)), "logo");
		editor.setOverlayImage(new DraggableBitmap(photo(Color.BLUE)), "logo");
		// Picks blue, the topmost at the centre, and moves it down 100, leaving green there.
		drag(cx, cy, cx, cy + 100);
		// The red one is picked and cleared; the next photo must take neither other's place.
		drag(cx, cy - 100, cx, cy - 100);
		click(R.id.clearBtn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(isPhoto(colourAt(cx, cy - 100)));
		editor.setOverlayImage(new DraggableBitmap(photo(Color.YELLOW)), "logo");
		// Yellow takes a new slot, centred, so blue must still be where it was moved.
		assertEquals(Color.BLUE, colourAt(cx, cy + 100));
	}

	/** Sends a touch with a finger at each pair of coordinates, and tells which view is in front. */
	private int touch(int action, float... xy)
	{
		// Pointer ids run 0, 1 in the order given; the remaining fields stay at zero or one, as
		// DraggableImageView reads only the action, the pointers and their positions.
		int fingers = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++)
		{
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		canvasImage.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		ViewGroup canvasLayout = editor.findViewById(R.id.canvasLayout);
		// The last child draws on top, so its id tells whether the frame or the canvas with the
		// photos is in front.
		return canvasLayout.getChildAt(canvasLayout.getChildCount() - 1).getId();
	}

	@Test
	public void touchDragsTheTopmostUnderTheFingerAndTwoFingersScaleIt()
	{
		int cx = canvasImage.getWidth() / 2, cy = canvasImage.getHeight() / 2;
		editor.setOverlayImage(new DraggableBitmap(photo(Color.RED)), "logo");
		// While a finger is down the photos are in front of the frame, after it the frame is.
		assertEquals(R.id.canvasImage, touch(MotionEvent.ACTION_DOWN, cx, cy));
		touch(MotionEvent.ACTION_MOVE, cx, cy - 40);
		assertEquals(R.id.bgImageView, touch(MotionEvent.ACTION_UP, cx, cy - 40));
		// The red one now spans cy - 70 to cy - 10; the blue one, on top, cy - 30 to cy + 30.
		editor.setOverlayImage(new DraggableBitmap(photo(Color.BLUE)), "logo");

		// The point cy - 20 lies in both; blue, added later, is picked and moved 100 px right to
		// span cx + 50 to cx + 150, uncovering red at cx.
		touch(MotionEvent.ACTION_DOWN, cx, cy - 20);
		touch(MotionEvent.ACTION_MOVE, cx + 100, cy - 20);
		assertEquals(Color.RED, colourAt(cx, cy - 20));
		assertEquals(Color.BLUE, colourAt(cx + 140, cy));

		// Two fingers moving apart make it twice as large about its centre, (cx + 100, cy).
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(MotionEvent.ACTION_POINTER_DOWN | second, cx + 100, cy - 20, cx + 120, cy - 20);
		// The span goes from 20 to 40, so scaleBy gets 2: blue grows from 100 by 60 to 200 by 120
		// and now spans cx to cx + 200 and cy - 60 to cy + 60.
		touch(MotionEvent.ACTION_MOVE, cx + 90, cy - 20, cx + 130, cy - 20);
		touch(MotionEvent.ACTION_POINTER_UP | second, cx + 90, cy - 20, cx + 130, cy - 20);
		touch(MotionEvent.ACTION_UP, cx + 90, cy - 20);
		assertEquals(Color.BLUE, colourAt(cx + 5, cy + 55));
		assertEquals(Color.TRANSPARENT, colourAt(cx + 5, cy + 65));
	}

	@Test
	public void replaceAfterDeleteBringsTheOverlayBackInItsPlace()
	{
		// The id is the slot; deleting empties it and replacing fills it again, so the next add
		// still gets a new slot, id + 1.
		int id = canvasImage.addOverlayBitmap(new DraggableBitmap(photo(Color.RED)));
		canvasImage.deleteActiveBitmap();
		assertEquals(Color.TRANSPARENT, centre());
		canvasImage.replaceOverlayBitmap(new DraggableBitmap(photo(Color.BLUE)), id);
		assertEquals(Color.BLUE, centre());
		assertEquals(id + 1, canvasImage.addOverlayBitmap(new DraggableBitmap(photo(Color.GREEN))));
	}

	@Test
	public void setActiveBitmapPicksTheTopmostRemaining()
	{
		for (int colour : new int[] { Color.RED, Color.GREEN, Color.BLUE })
			canvasImage.addOverlayBitmap(new DraggableBitmap(photo(colour)));
		canvasImage.deleteActiveBitmap();
		// After blue is deleted nothing is active; without this call the second delete would do
		// nothing and green would stay at the centre.
		canvasImage.setActiveBitmap();
		canvasImage.deleteActiveBitmap();
		assertEquals(Color.RED, centre());
	}
}
