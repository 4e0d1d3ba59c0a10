// Stand-in for the Amazon Publisher Services SDK's DTBAdNetworkInfo (the Amazon ads SDK is not
// served here): names the primary ad server.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
   private final DTBAdNetwork adNetwork;

   public DTBAdNetworkInfo(DTBAdNetwork adNetwork) {
      this.adNetwork = adNetwork;
   }

   public DTBAdNetwork getAdNetwork() {
      return adNetwork;
   }
}
