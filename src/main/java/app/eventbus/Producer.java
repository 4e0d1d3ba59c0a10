package app.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One {@link Produce} method of one registered object: it supplies the current value of its event
 * type to each subscriber of that type as the subscriber registers.
 */
final class Producer {

    final Object target;
    private final Method method;
    private final int hashCode;
    private boolean valid = true;

    Producer(Object target, Method method) {
        if (target == null) {
            throw new NullPointerException("Producer target cannot be null.");
        }
        if (method == null) {
            throw new NullPointerException("Producer method cannot be null.");
        }
        this.target = target;
        this.method = method;
        method.setAccessible(true);
        this.hashCode = (31 + method.hashCode()) * 31 + System.identityHashCode(target);
    }

    boolean isValid() {
        return valid;
    }

    void invalidate() {
        valid = false;
    }

    /**
     * Calls the producer method; a null result means there is nothing to deliver.
     */
    Object produceEvent() throws InvocationTargetException {
        if (!valid) {
            throw new IllegalStateException(this + " has been invalidated and can no longer produce events.");
        }
        try {
            return method.invoke(target);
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
        return "[Producer " + method + "]";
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
        Producer other = (Producer) obj;
        return method.equals(other.method) && target == other.target;
    }
}
