/*
 * Second click listener with the same three captured fields and a native onClick. It registers its
 * natives under index 2, so its native code is separate from the other listener's.
 */
package com.cynoza;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import arm.Loader;

class Amrts$3 implements View.OnClickListener {
   // Field names are read by the native onClick
   private final AlertDialog val$alert;

   private final Context val$context;
   private final CheckBox val$check;

   private static native void native_special_clinit2();
   static {
       Loader.registerNativesForClass(2);
       native_special_clinit2();
   }
   
   /**
    * Arguments are kept unchanged for the native onClick to use.
    */
   Amrts$3(AlertDialog alert, Context context, CheckBox check) {
	   this.val$alert = alert;
       this.val$context = context;
       this.val$check = check;
   }

   @Override
   public native void onClick(View p1);
}
