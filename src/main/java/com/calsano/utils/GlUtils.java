package com.calsano.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Holds the screen size in pixels. */
public class GlUtils {

	public static int screenWidth;
	public static int screenHeight;

	/** Stores the width and height of the activity's display metrics. */
	public static void setScreenDimensions(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}
}
