// Stand-in for ReVanced's shared extension Utils (app.revanced.extension.shared), a helper that
// ReVanced patches inject into patched apps, not part of this app and served by no registry. The
// app hands it the application context at start-up; here it only keeps that context.
package app.revanced.extension.shared;

import android.content.Context;

public class Utils {
   private static volatile Context context;

   public static void setContext(Context appContext) {
      context = appContext;
   }

   public static Context getContext() {
      return context;
   }
}
