/*
 * Future resolved by its holder: create() is the only way to build one, and the public set and
 * setException overrides expose the parent's protected completion methods.
 */
package app.concurrent.future;

import androidx.concurrent.futures.AbstractResolvableFuture;

public final class SettableFuture<V> extends AbstractResolvableFuture<V> {
    private SettableFuture() {
    }

    public static <V> SettableFuture<V> create() {
        return new SettableFuture<V>();
    }

    @Override
    public boolean set(V value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
}
