/*
 * Immutable value that pairs a notify flag with an optional Configuration; callers without a
 * configuration use the one-argument constructor, which stores null.
 */
package app.config;

import android.content.res.Configuration;

public final class UiConfigState {
    private final boolean notify;

    // Can be sometimes be empty and not provided
    private final Configuration configuration;

    public UiConfigState(boolean notify) {
        this.notify = notify;
        configuration = null;
    }

    public UiConfigState(boolean notify, Configuration configuration) {
        this.notify = notify;
        this.configuration = configuration;
    }
}
