// Stand-in for Firebase Crashlytics (firebase-crashlytics is not served here). It records nothing:
// logs and exceptions are dropped, and only the collection switch is kept.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
   private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

   private volatile boolean collectionEnabled = true;

   private FirebaseCrashlytics() {
   }

   public static FirebaseCrashlytics getInstance() {
      return INSTANCE;
   }

   public void log(String message) {
   }

   public void recordException(Throwable throwable) {
   }

   public void setCrashlyticsCollectionEnabled(boolean enabled) {
      collectionEnabled = enabled;
   }

   public boolean isCrashlyticsCollectionEnabled() {
      return collectionEnabled;
   }
}
