package app.ultra;

/**
 * User-facing texts for the error ids the Ultra screens report: 0 when Google Play billing could
 * not answer, 1 when not every Ultra plan came back, 2 when the purchase lookup failed.
 */
public final class BillingErrorMessages {
   public static final int BILLING_UNAVAILABLE = 0;
   public static final int PLANS_MISSING = 1;
   public static final int LOOKUP_FAILED = 2;

   private BillingErrorMessages() {
   }

   public static String getErrorMessage(int errorId) {
      switch (errorId) {
         case BILLING_UNAVAILABLE:
            return "Could not connect to Google Play billing. Please check that the Play Store is installed and try again.";
         case PLANS_MISSING:
            return "Some Sync Ultra plans could not be loaded from Google Play. Please try again later.";
         case LOOKUP_FAILED:
            return "Could not look up your purchase. Please try again later.";
         default:
            return "Something went wrong (error " + errorId + "). Please try again later.";
      }
   }
}
