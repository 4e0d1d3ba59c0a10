/*
 * A single shared App Check token listener that ignores every token change, usable wherever a
 * listener is required but updates need no handling.
 */
package app.firebase;

import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.appcheck.interop.AppCheckTokenListener;

public final class NoOpAppCheckTokenListener implements AppCheckTokenListener {
    public static final NoOpAppCheckTokenListener INSTANCE = new NoOpAppCheckTokenListener();

    private NoOpAppCheckTokenListener() {
    }

    @Override
    public void onAppCheckTokenChanged(AppCheckTokenResult tokenResult) {
    }
}
