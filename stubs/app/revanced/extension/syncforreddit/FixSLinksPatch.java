// Stand-in for the outside "fix /s/ links" patch hook in this package, which is injected from
// outside the app and served by no registry. The app hands it each OAuth access token it builds headers with; here it
// only keeps the latest one.
package app.revanced.extension.syncforreddit;

public final class FixSLinksPatch {
   private static volatile String accessToken;

   private FixSLinksPatch() {
   }

   public static void patchSetAccessToken(String token) {
      accessToken = token;
   }

   public static String getAccessToken() {
      return accessToken;
   }
}
