/*
 * Start screen with a banner, an interstitial and four buttons. Start and My Work each show the
 * interstitial when one is loaded, with startAfterAd telling the close handler which screen to
 * open, and act at once otherwise. Start goes through showPermission, and BackChangerActivity
 * opens from onPermissionsGranted only when isClick is true, so the permission request made on
 * creation doesn't open the editor. The other two buttons open store pages and ignore a missing
 * viewer.
 */
package com.velnoto.psl.photo.frames2019;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnoto.psl.photo.frames2019.appgallery.MySavedWork;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends  RunTimePermiss implements View.OnClickListener {
	/**
	 * Request code passed to requestAppPermissions with the camera and storage permissions.
	 */
	final static int PERMISSION_REQUEST_CODE = 1;
	private ImageView startBtn,moreappBtn,myWork,rateus;
	private AdView adView;
	/**
	 * True once the user has asked to start; only then does a granted permission open the editor.
	 */
	private boolean isClick=false;
	private InterstitialAd mInterstitialAd;
	private boolean startAfterAd=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		isClick=false;
		// Asks for permissions at launch while isClick is false, so a grant here navigates
		// nowhere.
		showPermission();
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getResources().getString(R.string.admobid));
		LinearLayout adLayout = findViewById(R.id.adlayout);
		adLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		
		adView.loadAd(adRequest);
		// Banner visibility is decided once, from connectivity at creation.
		if(isOnline())
		 adLayout.setVisibility(View.VISIBLE);
		else
		 adLayout.setVisibility(View.GONE);
		
		mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R .string.intertialadmob)); 
        
        requestNewInterstitial();
        
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() 
            {
            	if(startAfterAd==true)
            	{
                // isClick must be set before showPermission so the grant callback opens the
                // editor.
                isClick=true;
            	showPermission();
            	}
            	else
            	{
            	 startActivity(new Intent(MainActivity.this, MySavedWork.class));
            	}

                requestNewInterstitial();
                
                super.onAdClosed();
            }
        });

		startBtn=findViewById(R.id.startBtn);
		myWork=findViewById(R.id.myWork);
		moreappBtn=findViewById(R.id.moreappBtn);
		rateus=findViewById(R.id.ratBtnBtn);
		startBtn.setOnClickListener(this);
		myWork.setOnClickListener(this);
		moreappBtn.setOnClickListener(this);
		rateus.setOnClickListener(this);
	}
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	private void showPermission()
	{
		String[] permissions={Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
		requestAppPermissions(permissions, R.string.msg, PERMISSION_REQUEST_CODE);
	}

	@Override
	public void onPermissionsGranted(int requestCode) {
		// isClick is reset only in onCreate, so once set, later grants on this screen also open
		// the editor.
		if(isClick)
         startActivity(new Intent(this,BackChangerActivity.class));
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.startBtn:
		
		if (mInterstitialAd.isLoaded())
	      {
	    	  mInterstitialAd.show();
	    	  // Set right after show(); the close handler then runs the start path.
	    	  startAfterAd=true;
	      }
	       else
	       {
		        isClick=true;
	    	    showPermission();
			}
			break;
		case R.id.myWork:
			if (mInterstitialAd.isLoaded())
		      {
		    	  mInterstitialAd.show();
		    	  startAfterAd=false;
		      }
		       else
		       {
			        startActivity(new Intent(MainActivity.this, MySavedWork.class));
				}
			 
			break;
			
		case R.id.moreappBtn:
			Intent moreintent=null;
			try
			{
				// ActivityNotFoundException is caught so a device with no handler for the link
				// simply stays here.
				moreintent=new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
				startActivity(moreintent);
			}
			catch(ActivityNotFoundException e)
			{}
			break;	
		case R.id.ratBtnBtn:
            Intent ratings;
          try {
               
              ratings = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.velnoto.psl.photo.frames2019"));
              startActivity(ratings);
          }
          catch (ActivityNotFoundException e)
          {
      	
          }
          break;
		default:
			break;
		}
	}
	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
		// A fresh interstitial is requested on every return to this screen, besides the requests
		// in onCreate and after each close.
		requestNewInterstitial();
	}
	 private void requestNewInterstitial(){
	    	AdRequest adRequest = new AdRequest.Builder().build();
	        mInterstitialAd.loadAd(adRequest);
	    }

	@Override
	public void onDestroy() {
		// adView is created in onCreate, so the lifecycle calls here and in onPause and onResume
		// need no null check.
		adView.destroy();
		super.onDestroy();
		System.gc();
	}
}
