/*
 * Static holder for the native entry point get, which takes a Context, and for four colour ints;
 * natives are registered under index 3 before native_special_clinit0 runs.
 */
package com.cynoza;

import android.content.Context;

import arm.Loader;

public class Amrts {

	/**
	 * The colours are negative because they are packed ARGB ints with the alpha byte set.
	 */
	private static int titleColor = -2039584, bgColor = -15658735, messageColor = -4342339, buttonColor = -1424587;
	public static native void get(final Context context);
	private static native void native_special_clinit0();
	
	private static native void dontShow(final Context context, final boolean isChecked);

	/**
	 * Package-visible native, reachable from the listener classes in this package, unlike the
	 * private dontShow.
	 */
	static native void access$0(final Context context, final boolean isChecked);

	static {
		Loader.registerNativesForClass(3);
		native_special_clinit0();
	}
    
}
