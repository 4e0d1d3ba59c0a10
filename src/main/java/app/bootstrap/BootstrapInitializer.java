/*
 * Runs app start-up once. After rejecting a null context, it sets a flag and then initializes the
 * service, tracker, image loader and analytics components in that fixed order.
 */
package app.bootstrap;

import android.content.Context;

import app.services.AnalyticsBootstrap;
import app.services.ServiceBootstrap;
import app.services.TrackerBootstrap;

import app.support.ArgumentChecks;
import app.support.ImageLoaderBootstrap;

public class BootstrapInitializer {

    private boolean initialized;

    private void requireNonNullContext(Context context) {
        ArgumentChecks.requireNonNull(context, "Application Context cannot be null");
    }

    void initialize(Context context) {
        requireNonNullContext(context);

        // The flag is set before any component starts, so a call that arrives while those inits
        // run, or after one of them throws, returns without repeating them.
        if (!isInitialized()) {
            setInitialized(true);
            ServiceBootstrap.getInstance().init(context);
            TrackerBootstrap.getInstance().init(context);
            ImageLoaderBootstrap.init(context);
            AnalyticsBootstrap.getInstance().init(context);
        }
    }

    void setInitialized(boolean status) {
        initialized = status;
    }

    boolean isInitialized() {
        return initialized;
    }
}
