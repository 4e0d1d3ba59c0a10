/*
 * Registers a broadcast receiver, passing flag value 2 (Context.RECEIVER_EXPORTED) when zan.a() is
 * true and using the flagless overload otherwise.
 */
package com.google.android.gms.internal.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.b_2;

public final class zao extends b_2 {
   @Deprecated
   public static Intent o(Context context, BroadcastReceiver receiver, IntentFilter filter) {
      return zan.a() ? context.registerReceiver(receiver, filter, true != zan.a() ? 0 : 2) : context.registerReceiver(receiver, filter);
   }
}
