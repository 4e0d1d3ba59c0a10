/*
 * Immutable holder that pairs a notify flag with an optional platform Configuration; the
 * one-argument constructor stores a null configuration.
 */
package app.config;

import android.content.res.Configuration;

public final class UiConfigFlag {
    private final boolean notify;

    // Can be sometimes be empty and not provided
    private final Configuration configuration;

    public UiConfigFlag(boolean notify) {
        this.notify = notify;
        configuration = null;
    }

    public UiConfigFlag(boolean notify, Configuration configuration) {
        this.notify = notify;
        this.configuration = configuration;
    }
}
