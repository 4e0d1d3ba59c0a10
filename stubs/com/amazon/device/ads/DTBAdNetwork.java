// Stand-in for the Amazon Publisher Services SDK's DTBAdNetwork (the Amazon ads SDK is not served
// here): the primary ad server the Amazon bids go to.
package com.amazon.device.ads;

public enum DTBAdNetwork {
   ADMOB
}
