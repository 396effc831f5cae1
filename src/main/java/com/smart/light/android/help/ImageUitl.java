package com.smart.light.android.help;

import android.graphics.Bitmap;

public class ImageUitl {

	/**
	 * The bitmap scaled to width x height. A null bitmap stays null, and a size that is not
	 * positive (a view not yet measured) leaves the bitmap as it is.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, int width, int height) {
		if (bgimage == null || width <= 0 || height <= 0) {
			return bgimage;
		}
		return Bitmap.createScaledBitmap(bgimage, width, height, true);
	}
}
