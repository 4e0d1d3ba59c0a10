package app.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One {@link Subscribe} method of one registered object. Two subscribers are equal when they wrap
 * the same method on the same object, so a second register of that object is seen as a duplicate.
 */
final class Subscriber {

    private final Object target;
    private final Method method;
    private final int hashCode;
    private boolean valid = true;

    Subscriber(Object target, Method method) {
        if (target == null) {
            throw new NullPointerException("Subscriber target cannot be null.");
        }
        if (method == null) {
            throw new NullPointerException("Subscriber method cannot be null.");
        }
        this.target = target;
        this.method = method;
        method.setAccessible(true);
        this.hashCode = (31 + method.hashCode()) * 31 + System.identityHashCode(target);
    }

    boolean isValid() {
        return valid;
    }

    /**
     * Called on unregister, so events already queued for this subscriber are dropped.
     */
    void invalidate() {
        valid = false;
    }

    void handleEvent(Object event) throws InvocationTargetException {
        if (!valid) {
            throw new IllegalStateException(this + " has been invalidated and can no longer handle events.");
        }
        try {
            method.invoke(target, event);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw e;
        }
    }

    @Override
    public String toString() {
        return "[Subscriber " + method + "]";
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Subscriber other = (Subscriber) obj;
        return method.equals(other.method) && target == other.target;
    }
}
