// Stand-in for the Amazon Publisher Services AdMob adapter's banner custom event (the Amazon ads SDK
// is not served here). The app names this class only as the key of its custom-event extras; the
// stand-in AdMob view never runs a custom event, so no Amazon ad loads.
package com.amazon.admob_adapter;

public class APSAdMobCustomBannerEvent {
}
