/*
 * Wraps a remote IBinder for client-side calls: P starts a request parcel stamped with the
 * interface token b, then W, Y or e2 sends it under a transaction code. W returns the reply after
 * readException rethrows any error sent back, Y waits and then discards the reply, and e2 sends
 * with flag 1 (IBinder.FLAG_ONEWAY) and no reply parcel. All three recycle the request parcel, so
 * it must not be touched after the call.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zaa implements IInterface {
   private final IBinder a;
   private final String b;

   protected final Parcel P() {
      Parcel data = Parcel.obtain();
      data.writeInterfaceToken(this.b);
      return data;
   }

   // The returned reply parcel is left for the caller to recycle.
   protected final Parcel W(int code, Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();

      try {
         this.a.transact(code, data, reply, 0);
         reply.readException();
      } catch (RuntimeException e) {
         reply.recycle();
         throw e;
      } finally {
         data.recycle();
      }

      return reply;
   }

   protected final void Y(int code, Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();

      try {
         this.a.transact(code, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }
   }

   protected final void e2(int code, Parcel data) throws RemoteException {
      try {
         this.a.transact(code, data, null, 1);
      } finally {
         data.recycle();
      }
   }

   protected zaa(IBinder a, String b) {
      this.a = a;
      this.b = b;
   }

   @Override
   public final IBinder asBinder() {
      return this.a;
   }
}
