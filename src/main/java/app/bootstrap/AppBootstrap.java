/*
 * Static facade over one shared BootstrapInitializer: init passes the application context on, and
 * isInitialized reports the initializer's flag.
 */
package app.bootstrap;

import android.content.Context;

public final class AppBootstrap {

    public static final int DEFAULT_VALUE = 0;

    private static BootstrapInitializer initializer = new BootstrapInitializer();

    public static void init(Context context) {
        initializer.initialize(context.getApplicationContext());
    }

    public static boolean isInitialized() {
        return initializer.isInitialized();
    }
}
