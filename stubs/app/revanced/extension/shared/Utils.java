// Stand-in for the outside patch hook app.revanced.extension.shared.Utils, which is injected from
// outside the app and served by no registry. The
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
