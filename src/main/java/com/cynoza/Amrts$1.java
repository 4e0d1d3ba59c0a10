/*
 * Subclass of GradientDrawable whose only call, getIns, is native; natives are registered under
 * index 0 first.
 */
package com.cynoza;

import android.graphics.drawable.GradientDrawable;

import arm.Loader;

class Amrts$1 extends GradientDrawable {
   private static native void native_special_clinit2();
   static {
       // Registration has to come first, because the initializer on the next line is itself
       // native.
       Loader.registerNativesForClass(0);
       native_special_clinit2();
   }
   
   public native GradientDrawable getIns(final int color, final int stroke);
}
