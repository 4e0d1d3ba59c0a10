/*
 * Forwards start, stop and destroy events to a set of GlideTarget listeners. The set is backed by
 * a WeakHashMap, so being registered does not keep a target reachable. Each event loops over the
 * list CollectionUtil.toList builds from that set. Because a WeakHashMap has no defined iteration
 * order, listeners receive events in no particular order.
 */
package lifecycle;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import target.GlideTarget;

import util.CollectionUtil;

public final class LifecycleHostImpl implements LifecycleHost {

    // Weakly held so tracked targets can be garbage collected
    private final Set<GlideTarget<?>> listeners =
            Collections.newSetFromMap(new WeakHashMap<GlideTarget<?>, Boolean>());

    @Override
    public void onStart() {
        for (GlideTarget<?> listener : CollectionUtil.toList(listeners)) {
            listener.onStart();
        }
    }

    @Override
    public void onDestroy() {
        for (GlideTarget<?> listener : CollectionUtil.toList(listeners)) {
            listener.onDestroy();
        }
    }

    @Override
    public void onStop() {
        for (GlideTarget<?> listener : CollectionUtil.toList(listeners)) {
            listener.onStop();
        }
    }

    /**
     * Drops every listener without sending any of them a callback.
     */
    public void clear() {
        listeners.clear();
    }

    public List<GlideTarget<?>> getListeners() {
        return CollectionUtil.toList(listeners);
    }

    /**
     * Adding a target that is already present has no effect, since the listeners form a set.
     */
    public void addListener(GlideTarget<?> target) {
        listeners.add(target);
    }

    public void removeListener(GlideTarget<?> listener) {
        listeners.remove(listener);
    }
}
