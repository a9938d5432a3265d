/*
 * Lets the user lay photos over a background picture and save the combined view. At start a random
 * background from Constant.imageGallery is decoded, scaled and shown in both canvasImage and
 * bgImageView, and the category screen (request 4) can swap it for a chosen index. Camera photos
 * (request 200) and gallery picks (201) both go through CropRotateActivity (202), and the cropped
 * file is loaded with ImageLoader and added to canvasImage as an overlay keyed by index in
 * replaceMap. Save and clear may first show an interstitial, and saveAfterAd tells the ad's close
 * handler which of the two to run. The views and replaceMap are static, so showvisible and
 * showInvisible act on the views of the most recently created instance.
 */
package com.velnoto.psl.photo.frames2019;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appintex.photocommon.MenuActivityHelper;
import com.appintex.photocommon.PhotoConstant;
import com.velnoto.psl.photo.frames2019.constant.Constant;
import com.velnoto.psl.photo.frames2019.constant.UtillSaveImage;
import com.velnoto.psl.photo.frames2019.dragView.DraggableBitmap;
import com.velnoto.psl.photo.frames2019.dragView.DraggableImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class BackChangerActivity extends Activity implements View.OnClickListener 
{
	/**
	 * Startup background, set only by initialValue; removeImage deletes an overlay only while this
	 * is non-null.
	 */
	private Bitmap frameBgBitmap;
	private ImageView phonegalleryBtn,cameraBtn,categoryBtn,saveBtn;
	/**
	 * Where the camera is told to write; set in dispatchTakePictureIntent, read on request 200 and
	 * carried across recreation by onSaveInstanceState.
	 */
	private Uri mCurrentPhotoUri;
	
	/**
	 * Filled in onCreate and used to scale a background chosen from the category screen to exactly
	 * the display size.
	 */
	private static int screenWidth, screenHeight;
	/**
	 * Snapshot made by saveImage; a non-null value makes onDestroy reset the views.
	 */
	public Bitmap final_bitmap;
	
	
	
	private static DraggableImageView canvasImage;

	private static RelativeLayout canvasLayout;
	/**
	 * Maps the overlay counter index to the value canvasImage.addOverlayBitmap returned, which
	 * replaceOverlayBitmap later takes to name that overlay.
	 */
	private static HashMap<Integer, Integer> replaceMap = new HashMap<Integer, Integer>();
	
	private static ImageView bgImageView;
	private ImageView clearBtn;

	private InterstitialAd mInterstitialAd;
	/**
	 * Set right after the ad is shown: true means the close handler saves, false means it runs the
	 * clear path.
	 */
	boolean saveAfterAd=false; 
	/**
	 * Turns true once a background is picked or an overlay loads; until then the clear path only
	 * shows a toast.
	 */
	private boolean anyChange=false;
	
	
	protected void onCreate(Bundle savedInstanceState) 
	{		
        super.onCreate(savedInstanceState);
        // The camera may still be writing to this URI when the screen is recreated.
        if (savedInstanceState != null)
            mCurrentPhotoUri = savedInstanceState.getParcelable("mCurrentPhotoUri");
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.back_changer);
        
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R .string.intertialadmob)); 
        // Requested before any tap so that isLoaded can already be true when the user first saves
        // or clears.
        requestNewInterstitial();           
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() 
            {
            	if(saveAfterAd==true)
            		saveImage();
            	else
            	{
            		if(anyChange==true)
					removeImage();
            		else
            		  Toast.makeText(getApplicationContext(), "First select image", Toast.LENGTH_LONG).show();  
            	} 
                // Each shown interstitial is used up, so a new one is loaded after every close.
                requestNewInterstitial();
                super.onAdClosed();
            }
        });
        
		BitmapFactory.decodeResource(getResources(), R.drawable.header);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;


		canvasImage=findViewById(R.id.canvasImage);
		bgImageView=findViewById(R.id.bgImageView);
		canvasLayout=findViewById(R.id.canvasLayout);

		try
		{		

			initialValue();

			if(frameBgBitmap!=null)
			{
				// Stretched 10 px past the display in both directions without filtering, e.g.
				// 1080x1920 becomes 1090x1930.
				frameBgBitmap = Bitmap.createScaledBitmap(frameBgBitmap, displaymetrics.widthPixels+10, displaymetrics.heightPixels+10, false);
				canvasImage.setImageBitmap(frameBgBitmap);
				bgImageView.setImageBitmap(frameBgBitmap);				
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// The overlay canvas goes above bgImageView so it draws on top and gets touches.
		canvasImage.bringToFront();
		cameraBtn=findViewById(R.id.cameraBtn);
		phonegalleryBtn=findViewById(R.id.phonegalleryBtn);
		categoryBtn=findViewById(R.id.categoryBtn);
		saveBtn=findViewById(R.id.saveBtn);
		clearBtn=findViewById(R.id.clearBtn);
		
		cameraBtn.setOnClickListener(this);
		phonegalleryBtn.setOnClickListener(this);
		categoryBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		
	}
	
	private void requestNewInterstitial(){
    	AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
	

	private  void initialValue() throws IOException
	{

		// Picks an index in [0, length); an empty imageGallery would make nextInt throw
		// IllegalArgumentException.
		int random =new Random().nextInt(Constant.imageGallery.length);
		frameBgBitmap=BitmapFactory.decodeResource(getResources(), Constant.imageGallery[random]);
	}

	/**
	 * Lifts the plain background view above the overlay canvas and redraws; showInvisible does the
	 * reverse. Both use static views, so they work only after onCreate has assigned them.
	 */
	public static void showvisible(Context context) 
	{
		 
		bgImageView.bringToFront();
		canvasLayout.invalidate();
	}

	public static void showInvisible(Context context) 
	{
		 
		canvasImage.bringToFront();
		canvasLayout.invalidate();
	}

	
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.clearBtn:
			
 // With an ad ready, removeImage is deferred to onAdClosed; otherwise it runs at once.
 if (mInterstitialAd.isLoaded())
 {
 mInterstitialAd.show();
 saveAfterAd=false;
}
 else
 {
 if(anyChange==true)
 removeImage();
 else
   Toast.makeText(getApplicationContext(), "First select image", Toast.LENGTH_LONG).show(); 
 }
		
			break;
		case R.id.saveBtn:
			// bgImageView is raised and the layout redrawn before the capture, which happens now
			// or after the ad closes.
			bgImageView.bringToFront();
			canvasLayout.invalidate();
			
			
			 if (mInterstitialAd.isLoaded())
	            {
	            mInterstitialAd.show();
	            saveAfterAd=true;
	           }
	            else
	            {
	            saveImage();
	            }
			
			
			
			break;
		case R.id.cameraBtn:
			MenuActivityHelper.deleteFolder(this);
			dispatchTakePictureIntent();		
			break;
		case R.id.phonegalleryBtn:
			MenuActivityHelper.deleteFolder(this);
			MenuActivityHelper.callGalleryApp(this);
			break;
		case R.id.categoryBtn:
			Intent toCategory = new Intent(this, BackGroundCategory.class);
			// The chosen grid position comes back on request 4 as the string extra "result".
			startActivityForResult(toCategory, 4);
		
		break;
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are dropped for every request code.
		if(resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 4:
				if(data!=null)
				{
					String val=data.getStringExtra("result");
					// BackGroundCategory sends "" + position, so this parses; the value must be a
					// valid index into imageGallery.
					int position=Integer.valueOf(val);
					
					// Both views drop their old bitmaps before the new background is decoded.
					canvasImage.setImageBitmap(null);
					canvasImage.destroyDrawingCache();
					
					bgImageView.setImageBitmap(null);
					bgImageView.destroyDrawingCache();
					// This local hides the field, so the field keeps the startup background and
					// removeImage's null check is unchanged.
					Bitmap frameBgBitmap=BitmapFactory.decodeResource(getResources(), Constant.imageGallery[position]);
					// Scaled to exactly the display size with filtering, unlike the startup
					// background.
					frameBgBitmap = Bitmap.createScaledBitmap(frameBgBitmap, screenWidth, screenHeight, true);
					
					canvasImage.setImageBitmap(frameBgBitmap);
					bgImageView.setImageBitmap(frameBgBitmap);
					canvasImage.bringToFront();
					anyChange=true;
				}
				
			    break;
				
			case 200:
				if(resultCode==0)
				{
					return;
				}
				try {
					// The URI stored before capture names the photo; without it an exception is
					// thrown, logged and nothing else happens.
					if (mCurrentPhotoUri == null) {
						throw new Exception();
					}
					Intent intent = new Intent(BackChangerActivity.this,CropRotateActivity.class);
					intent.setData(mCurrentPhotoUri);
					startActivityForResult(intent, 202);
				} catch (Exception e) {
					Log.v("", e.toString());
				}
				break;				
			case 201:
				if(data != null)
				{
					if(data.getData()!=null)
					{
						// The gallery's result intent is reused, retargeted to CropRotateActivity
						// while keeping its data URI.
						data.setClass(BackChangerActivity.this, CropRotateActivity.class);
						startActivityForResult(data, 202);
					}
				}
				break;
			case 202:
			{
				String imagePath = MenuActivityHelper.getCropImgPath();
				String imageUrl = null;
				if (imagePath != null)
					imageUrl = Uri.parse("file:///" + imagePath).toString();
				if (imageUrl != null) 
				{
					ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) 
						{
							PhotoConstant.errorAlert(BackChangerActivity.this);
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							
							// Only a successful load adds an overlay and marks a change.
							DraggableBitmap overlay = new DraggableBitmap(loadedImage);
							setOverlayImage(overlay, "logo");
							anyChange=true;
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
				}
				
				break;
			}
			}
		}
	}	
	
	/**
	 * Next key for replaceMap; it grows on each added photo and steps back in removeImage.
	 */
	private int index=0;
	/**
	 * Only the "logo" tag touches overlays. A free key adds a new overlay and stores its handle,
	 * e.g. from a fresh start two photos give keys 0 and 1 and index 2. A key still present
	 * replaces the overlay it names. Any tag ends with the canvas raised and redrawn.
	 */
	public void setOverlayImage(DraggableBitmap draggableBitmap,String str)
	{
		if(str.equalsIgnoreCase("logo"))
		{
			if(!replaceMap.containsKey(index))
			{
				replaceMap.put(index, canvasImage.addOverlayBitmap(draggableBitmap));
				index++;
			}
			else
			{
				canvasImage.replaceOverlayBitmap(draggableBitmap,replaceMap.get(index));
				index++;
			}
		}
		
			canvasImage.bringToFront();
			canvasImage.invalidate();		
	}
	
	
	public void onBackPressed() 
	{	
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}


	private void removeImage()
	{
		
		
		// Deletion happens only on Ok; Cancel closes the dialog unchanged.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Remove Change!");

		// Setting Dialog Message
		builder.setMessage("Are you sure to want to remove selected image?");
		builder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) 
					{

						// Deletes the active overlay and steps the counter back, dropping the key it
						// now names so that the next photo is added and takes no other's place.
						// Another overlay is then made active.
						if (frameBgBitmap != null)
						{
						canvasImage.deleteActiveBitmap();
						replaceMap.remove(--index);
						canvasImage.setActiveBitmap();
						canvasImage.invalidate();
						
						
						}
						
					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}

				});
		// Showing Alert Dialog
		AlertDialog alert = builder.create();
		alert.show();

		
	}
	
	
	
	private void saveImage()
	{

		// The cache is copied with createBitmap because turning the cache off frees it; the copy
		// outlives that.
		canvasLayout.setDrawingCacheEnabled(true);
		final_bitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
		canvasLayout.setDrawingCacheEnabled(false);
		
		
		// The success toast follows saveReal's return and doesn't depend on any result from it.
		UtillSaveImage.saveReal(final_bitmap, this);		
		
		Toast.makeText(getApplicationContext(), "Saved Successfully...", Toast.LENGTH_LONG).show();
	
	
	}
	
	
	private void dispatchTakePictureIntent() 
	{
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without an app that handles capture, the tap does nothing.
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				// Error occurred while creating the File
				Toast.makeText(getApplicationContext(), "Could not create the photo file", Toast.LENGTH_LONG).show();
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				try {
					if (Build.VERSION.SDK_INT >= 24) {
						takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						mCurrentPhotoUri = FileProvider.getUriForFile(
								BackChangerActivity.this,
								"com.velnoto.psl.photo.frames2019.provider",
								photoFile);
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								mCurrentPhotoUri);
						startActivityForResult(takePictureIntent, 200);
					} 
					else 
					{
						takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						mCurrentPhotoUri = Uri.fromFile(photoFile);
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								mCurrentPhotoUri);
						startActivityForResult(takePictureIntent, 200);
					}
				} catch (Exception e) {
					e.toString();
				}
			}
		}
	}	

	
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return File.createTempFile(timeStamp, ".jpg",
				getExternalFilesDir(Environment.DIRECTORY_PICTURES) /* directory */
		);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Read back at the top of onCreate so a camera result after recreation still finds the
		// file.
		outState.putParcelable("mCurrentPhotoUri", mCurrentPhotoUri);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// The static map is replaced so the next instance starts with no overlay mappings. The
		// views are cleaned up only after at least one save.
		replaceMap = new HashMap<Integer, Integer>();
		if (final_bitmap != null)
		{
			
			// Overlays are cleared and the saved snapshot is put in both static views.
			canvasImage.removeAll();
			bgImageView.setImageBitmap(null);
			bgImageView.destroyDrawingCache();
			canvasImage.setImageBitmap(final_bitmap);
		    bgImageView.setImageBitmap(final_bitmap);
			System.gc();
		}
	}
	
	

}
