package com.velnoto.psl.photo.frames2019;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Inits Universal Image Loader once, before any screen loads an image with it.
 */
public class FramesApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
