// Stand-in for the Amazon Publisher Services SDK's MRAIDPolicy (the Amazon ads SDK is not served
// here): how rich-media creatives are rendered.
package com.amazon.device.ads;

public enum MRAIDPolicy {
   AUTO_DETECT,
   CUSTOM
}
