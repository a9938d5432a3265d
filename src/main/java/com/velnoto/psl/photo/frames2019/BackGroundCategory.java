/*
 * Shows every background in Constant.imageGallery as a grid cell and returns the tapped position
 * to the caller as the string extra "result" with RESULT_OK. A tap either finishes at once or,
 * when an interstitial is loaded, shows it and stores the position in tappedPosition for the ad's
 * close handler to send. Thumbnails are decoded at reduced size by cacheImage and kept in a
 * per-activity map. A banner is added to adLayout and shown only if a network was available at
 * creation.
 */
package com.velnoto.psl.photo.frames2019;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velnoto.psl.photo.frames2019.constant.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

public class BackGroundCategory extends Activity 
{
	private GridView gridView;
	private int cellHeight;
	/**
	 * Position to thumbnail; filled by cacheImage and emptied entirely on OutOfMemoryError.
	 */
	private HashMap<Integer, Bitmap> cache = new HashMap<Integer, Bitmap>();
	private ImageAdapter galleryAdapter;
	private AdView adView;
	private LinearLayout adLayout;
	private InterstitialAd mInterstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.bg_category);
		
		
		mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R .string.intertialadmob)); 
        
        requestNewInterstitial();
        
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() 
            {
				// When an ad was shown on tap, the result is sent only here, after it closes,
				// using the stored tappedPosition.
				Intent datas = new Intent();
				datas.putExtra("result", "" + tappedPosition);
				BackGroundCategory.this.setResult(Activity.RESULT_OK, datas);
				BackGroundCategory.this.finish();
                requestNewInterstitial();
                
                super.onAdClosed();
            }
        });
        
        
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.admobid));
		adLayout = findViewById(R.id.adlayout1);
		adLayout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		
		// The banner is requested even offline; isOnline only sets the layout's visibility,
		// checked once here.
		adView.loadAd(adRequest);
		if(isOnline())
		 adLayout.setVisibility(View.VISIBLE);
		else
		 adLayout.setVisibility(View.GONE);

		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// Cells are a third of the screen width tall, e.g. 360 px on a 1080 px wide display.
		cellHeight = displaymetrics.widthPixels/3;
		
		Bundle bundle = getIntent().getExtras(); 
		if (bundle != null) {
		bundle.getInt("Index");
		}

		gridView = findViewById(R.id.gridView);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position,long id) 
			{
            	
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                    // Stored right after show() and read in onAdClosed.
                    tappedPosition=position;
                }
                else
                {
    				Intent datas = new Intent();
    				datas.putExtra("result", "" + position);
    				BackGroundCategory.this.setResult(Activity.RESULT_OK, datas);
    				BackGroundCategory.this.finish();
                	
                }
			}
		});

		galleryAdapter = new ImageAdapter(this, cellHeight);
		gridView.setAdapter(galleryAdapter);
	}
	/**
	 * Position sent by onAdClosed; a tap overwrites it before the ad is shown.
	 */
	int tappedPosition=1;
	private void requestNewInterstitial(){
    	AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
	

	public class ImageAdapter extends BaseAdapter 
	{
		private Context context;
		private int cellHeight;

		/**
		 * This form leaves cellHeight at 0, giving cells of zero height; onCreate uses the
		 * two-argument constructor.
		 */
		public ImageAdapter(Context c) 
		{
			context = c;
		}

		private LayoutInflater layoutInflater;
		
		public ImageAdapter(Context context, int cellHeight)
		{
			this.context = context;
			this.cellHeight = cellHeight;

		}

		public int getCount() 
		{
			// One cell per gallery entry, so grid positions equal the indices BackChangerActivity
			// decodes.
			return Constant.imageGallery.length;
		}

		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position) 
		{
			return 0;
		}

		/**
		 * Each cell is built from scratch: an image stretched with FIT_XY to full width and
		 * `cellHeight` tall.
		 */
		public View getView(int position, View convertView,ViewGroup parent)
		{
			layoutInflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			convertView = layoutInflater.inflate(R.layout.galleryadapter, null);
			RelativeLayout galleryLayout = convertView
					.findViewById(R.id.galleryLayout);

			ImageView imageView = new ImageView(context);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, cellHeight);
			galleryLayout.addView(imageView, layoutParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			// Sizing the root with AbsListView params is what makes each grid row cellHeight tall.
			galleryLayout.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, cellHeight));

			// cacheImage may return null after running out of memory, leaving the cell blank.
			imageView.setImageBitmap(cacheImage(position));
			return convertView;
		}
	}

	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network still connecting also counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	private Bitmap cacheImage(Integer index) 
	{
		Bitmap mainImagesBitmap = null;
		try 
		{
			if (cache.containsKey(index)) 
			{
				mainImagesBitmap = cache.get(index);
				return mainImagesBitmap;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
			// Decoding at half size in RGB_565 (2 bytes per pixel), then scaling by a third, gives
			// a sixth of each side, e.g. 1200x1800 becomes 600x900, then 200x300.
			options.inSampleSize = 2;
			mainImagesBitmap = BitmapFactory.decodeResource(getResources(),
					Constant.imageGallery[index], options);
			mainImagesBitmap = Bitmap.createScaledBitmap(mainImagesBitmap,mainImagesBitmap.getWidth() / 3, mainImagesBitmap.getHeight() / 3, true);
			cache.put(index, mainImagesBitmap);
			
		} 
		catch (OutOfMemoryError e) 
		{
			// If decoding fails the result is null; if only the scaling fails, the half-size
			// bitmap is returned but not cached.
			cache.clear();
		}
		return mainImagesBitmap;
	}
	
	@Override
	public void onPause() 
	{
		// The banner is paused, resumed and destroyed along with the activity.
		if (adView != null)
		{
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		if (adView != null)
		{
			adView.resume();
		}
	}
	
	@Override
	public void onDestroy() 
	{
		if (adView != null)
		{
			adView.destroy();
		}
		super.onDestroy();
		System.gc();
	}
}
