/*
 * Lists the saved-work folder once, when the screen is created, sorts the files by last-modified
 * time and serves that fixed array to a grid adapter whose positions are array indexes. Thumbnails
 * come from Universal Image Loader, which FramesApplication sets up before any screen opens.
 */
package com.velnoto.psl.photo.frames2019.appgallery;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnoto.psl.photo.frames2019.R;
import com.velnoto.psl.photo.frames2019.constant.UtillSaveImage;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * My Work: the pictures in the saved-work folder as a grid of thumbnails, newest first. An empty
 * or absent folder gives an empty grid.
 */
public class MySavedWork extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_saved_work);

		File[] listed = UtillSaveImage.getSavedWorkFolder().listFiles();
		final File[] saved = listed == null ? new File[0] : listed;
		Arrays.sort(saved, new Comparator<File>()
		{
			@Override
			public int compare(File a, File b)
			{
				// Putting b before a gives descending order; Long.compare avoids the overflow that
				// a subtraction cast to int could give.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		// Each cell is a third of the screen width, square.
		final int size = getResources().getDisplayMetrics().widthPixels / 3;

		GridView savedGrid = findViewById(R.id.savedGrid);
		savedGrid.setAdapter(new BaseAdapter()
		{
			public int getCount()
			{
				return saved.length;
			}

			public Object getItem(int position)
			{
				return saved[position];
			}

			public long getItemId(int position)
			{
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent)
			{
				// Reuses the recycled cell when the grid offers one; its size and scale type are
				// set again each time either way.
				ImageView imageView = convertView == null ? new ImageView(MySavedWork.this) : (ImageView) convertView;
				imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The loader fills the view asynchronously from the file's URI.
				ImageLoader.getInstance().displayImage(Uri.fromFile(saved[position]).toString(), imageView);
				return imageView;
			}
		});
	}
}
