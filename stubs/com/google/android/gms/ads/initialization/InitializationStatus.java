// Stand-in for Google Mobile Ads' InitializationStatus (play-services-ads is not served here): the
// state of the SDK after start-up. There are no mediation adapters here, and the app only logs it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
