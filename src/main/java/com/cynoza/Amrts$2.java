/*
 * Click listener that takes an AlertDialog, a Context and a CheckBox at construction and hands the
 * click to a native onClick. Natives are registered under index 1 before the native class
 * initializer runs.
 */
package com.cynoza;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import arm.Loader;

class Amrts$2 implements View.OnClickListener {
   // Field names are read by the native onClick
   private final AlertDialog val$alert;

   private final Context val$context;

   private final CheckBox val$check;

   private static native void native_special_clinit2();
   static {
       Loader.registerNativesForClass(1);
       native_special_clinit2();
   }
   
   /**
    * All three arguments are stored as given, with no null checks.
    */
   Amrts$2(AlertDialog alert, Context context, CheckBox check) {
	   this.val$alert = alert;
       this.val$context = context;
       this.val$check = check;
   }
   
   @Override
   public native void onClick(View p1);
   
}
