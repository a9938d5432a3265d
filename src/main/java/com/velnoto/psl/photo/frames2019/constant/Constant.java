/*
 * Holds the drawable ids of the frames. An index into this array names a frame, so index 5 is
 * frame6, and its length, 21, is the category grid's cell count.
 */
package com.velnoto.psl.photo.frames2019.constant;

import com.velnoto.psl.photo.frames2019.R;

/**
 * The frames, in the order the category grid shows them.
 */
public class Constant
{
	public static final int[] imageGallery = {
		R.drawable.frame1,
		R.drawable.frame2,
		R.drawable.frame3,
		R.drawable.frame4,
		R.drawable.frame5,
		R.drawable.frame6,
		R.drawable.frame7,
		R.drawable.frame8,
		R.drawable.frame9,
		R.drawable.frame10,
		R.drawable.frame11,
		R.drawable.frame12,
		R.drawable.frame13,
		R.drawable.frame14,
		R.drawable.frame15,
		R.drawable.frame16,
		R.drawable.frame17,
		R.drawable.frame18,
		R.drawable.frame19,
		R.drawable.frame20,
		R.drawable.frame21
	};
}
