/*
 * Routes posted events to registered handler methods, learning what an object handles from the
 * finder. register first records the object's producers and feeds subscribers that are already
 * registered, then adds the object's subscribers and feeds them from existing producers.
 * unregister removes and invalidates both, so deliveries that are already queued are skipped. post
 * moves to the main thread if needed, expands the event's class to all its supertypes, and queues
 * one entry per matching subscriber on a per-thread queue before draining it. A post made while
 * draining only enqueues, so deliveries run in order rather than nested inside each other.
 */
package app.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's event bus. Objects register to receive events on their {@link Subscribe} methods
 * (one argument: the event type) and unregister when they go away; {@link #post} hands an event to
 * every registered subscriber of its class or of any of its superclasses and interfaces. A
 * {@link Produce} method (no arguments) supplies the current value of its return type to each
 * subscriber of that type when either side registers.
 *
 * <p>One instance serves the whole app ({@link #getInstance()}). Register and unregister must run
 * on the main thread; an event posted from another thread is delivered on the main thread.
 * Registering an object twice, or unregistering one that is not registered, throws
 * IllegalArgumentException.
 */
public class Bus {

    /**
     * This is the shared instance; its enforcer is consulted on register, unregister and post.
     */
    private static final Bus INSTANCE = new Bus(ThreadEnforcer.MAIN_THREAD, "default");

    /**
     * The sets are CopyOnWriteArraySet, so the post loop iterates a snapshot, and a handler that
     * registers or unregisters during delivery does not disturb it.
     */
    private final ConcurrentMap<Class<?>, Set<Subscriber>> subscribersByType = new ConcurrentHashMap<>();
    /**
     * There is at most one producer per event type across all registered objects; register throws
     * on a second one.
     */
    private final ConcurrentMap<Class<?>, Producer> producersByType = new ConcurrentHashMap<>();
    /**
     * Supertype sets per event class, filled lazily by flattenHierarchy and never cleared.
     */
    private final ConcurrentMap<Class<?>, Set<Class<?>>> flattenHierarchyCache = new ConcurrentHashMap<>();

    private final String identifier;
    private final ThreadEnforcer enforcer;
    private final SubscriberFinder finder;

    /** Events waiting to be handed to their subscribers, in posting order. */
    private final ThreadLocal<ConcurrentLinkedQueue<EventWithSubscriber>> eventsToDispatch = new ThreadLocal<ConcurrentLinkedQueue<EventWithSubscriber>>() {
        @Override
        protected ConcurrentLinkedQueue<EventWithSubscriber> initialValue() {
            return new ConcurrentLinkedQueue<>();
        }
    };

    /** True while this thread is handing out events, so a post from a subscriber is queued behind. */
    private final ThreadLocal<Boolean> isDispatching = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return false;
        }
    };

    /**
     * Created on the first off-thread post by mainHandler().
     */
    private Handler mainHandler;

    public static Bus getInstance() {
        return INSTANCE;
    }

    Bus(ThreadEnforcer enforcer, String identifier) {
        this.enforcer = enforcer;
        this.identifier = identifier;
        this.finder = SubscriberFinder.DEFAULT;
    }

    @Override
    public String toString() {
        return "[Bus \"" + identifier + "\"]";
    }

    public void register(Object object) {
        if (object == null) {
            throw new NullPointerException("Object to register must not be null.");
        }
        enforcer.enforce(this);

        // Producers are registered before subscribers. An object holding both a producer and a
        // subscriber of one type therefore gets its own value from the second dispatch loop below,
        // not from this one.
        Map<Class<?>, Producer> foundProducers = finder.findProducers(object);
        for (Map.Entry<Class<?>, Producer> entry : foundProducers.entrySet()) {
            Class<?> type = entry.getKey();
            Producer producer = entry.getValue();
            Producer previous = producersByType.putIfAbsent(type, producer);
            if (previous != null) {
                throw new IllegalArgumentException("Producer method for type " + type + " found on type "
                        + producer.target.getClass() + ", but already registered by type " + previous.target.getClass() + ".");
            }
            // This feeds each subscriber already registered for this exact type; subscribers of
            // supertypes are not fed here.
            Set<Subscriber> subscribers = subscribersByType.get(type);
            if (subscribers != null) {
                for (Subscriber subscriber : subscribers) {
                    dispatchProducerResult(subscriber, producer);
                }
            }
        }

        Map<Class<?>, Set<Subscriber>> foundSubscribers = finder.findSubscribers(object);
        for (Map.Entry<Class<?>, Set<Subscriber>> entry : foundSubscribers.entrySet()) {
            Class<?> type = entry.getKey();
            Set<Subscriber> subscribers = subscribersByType.get(type);
            // putIfAbsent keeps whichever set was stored first, so two creators racing on one type
            // both end up adding to the same set.
            if (subscribers == null) {
                Set<Subscriber> created = new CopyOnWriteArraySet<>();
                subscribers = subscribersByType.putIfAbsent(type, created);
                if (subscribers == null) {
                    subscribers = created;
                }
            }
            // addAll returns false only when none of these subscribers are new, i.e. this same
            // object with these methods is already registered; that is how a duplicate register is
            // detected.
            if (!subscribers.addAll(entry.getValue())) {
                throw new IllegalArgumentException("Object already registered.");
            }
        }

        for (Map.Entry<Class<?>, Set<Subscriber>> entry : foundSubscribers.entrySet()) {
            Producer producer = producersByType.get(entry.getKey());
            // Validity is checked again inside the loop because a handler called during dispatch
            // may unregister the producer's object or the subscriber itself.
            if (producer != null && producer.isValid()) {
                for (Subscriber subscriber : entry.getValue()) {
                    if (!producer.isValid()) {
                        break;
                    }
                    if (subscriber.isValid()) {
                        dispatchProducerResult(subscriber, producer);
                    }
                }
            }
        }
    }

    public void unregister(Object object) {
        if (object == null) {
            throw new NullPointerException("Object to unregister must not be null.");
        }
        enforcer.enforce(this);

        Map<Class<?>, Producer> producersInListener = finder.findProducers(object);
        for (Map.Entry<Class<?>, Producer> entry : producersInListener.entrySet()) {
            Class<?> key = entry.getKey();
            Producer producer = producersByType.get(key);
            // Producer equality compares the method and the target's identity, so a different
            // instance of the same class fails here.
            if (producer == null || !producer.equals(entry.getValue())) {
                throw new IllegalArgumentException("Missing event producer for an annotated method. Is " + object.getClass() + " registered?");
            }
            // After invalidate, produceEvent on this Producer throws IllegalStateException; the
            // validity checks in register avoid calling it.
            producersByType.remove(key).invalidate();
        }

        Map<Class<?>, Set<Subscriber>> subscribersInListener = finder.findSubscribers(object);
        for (Map.Entry<Class<?>, Set<Subscriber>> entry : subscribersInListener.entrySet()) {
            Set<Subscriber> current = subscribersByType.get(entry.getKey());
            Set<Subscriber> mine = entry.getValue();
            // containsAll rejects an object that was never registered or was already removed.
            if (current == null || !current.containsAll(mine)) {
                throw new IllegalArgumentException("Missing event handler for an annotated method. Is " + object.getClass() + " registered?");
            }
            // The stored instances are invalidated, not the fresh ones from the finder, because
            // the queue holds the stored ones and equality picks them out. This happens before
            // removal so that queued entries for them are skipped.
            for (Subscriber subscriber : current) {
                if (mine.contains(subscriber)) {
                    subscriber.invalidate();
                }
            }
            current.removeAll(mine);
        }
    }

    public void post(final Object event) {
        if (event == null) {
            throw new NullPointerException("Event to post must not be null.");
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Jobs, services and request threads post too; subscribers touch views, so the event
            // is handed to the main thread.
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // On the main thread this call passes the looper check and delivers as a
                    // normal post.
                    post(event);
                }
            });
            return;
        }
        enforcer.enforce(this);

        // Example: posting ToolbarMenuEvent reaches subscribers of ToolbarMenuEvent and of Object,
        // since its flattened set is {ToolbarMenuEvent, Object}.
        for (Class<?> type : flattenHierarchy(event.getClass())) {
            Set<Subscriber> subscribers = subscribersByType.get(type);
            if (subscribers != null) {
                for (Subscriber subscriber : subscribers) {
                    // The queue is per thread; after the looper check above it is always the main
                    // thread's queue.
                    eventsToDispatch.get().offer(new EventWithSubscriber(event, subscriber));
                }
            }
        }
        dispatchQueuedEvents();
    }

    /**
     * Posts from several background threads can reach this at once; synchronizing keeps it to a
     * single Handler.
     */
    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void dispatchQueuedEvents() {
        // A subscriber that posts while being called has its event queued, not run inside the call.
        if (isDispatching.get()) {
            return;
        }
        // The flag is reset in finally, so an exception from a handler leaves it cleared, and
        // entries still queued wait for the next post to drain them.
        isDispatching.set(true);
        try {
            while (true) {
                EventWithSubscriber next = eventsToDispatch.get().poll();
                if (next == null) {
                    break;
                }
                // Entries whose subscriber was unregistered after being queued are dropped here.
                if (next.subscriber.isValid()) {
                    dispatch(next.event, next.subscriber);
                }
            }
        } finally {
            isDispatching.set(false);
        }
    }

    private void dispatch(Object event, Subscriber subscriber) {
        try {
            subscriber.handleEvent(event);
        } catch (InvocationTargetException e) {
            // A handler's exception surfaces as a RuntimeException with the handler's own
            // exception as its cause; Errors were already rethrown unwrapped by Subscriber.
            throw rethrow("Could not dispatch event: " + event.getClass() + " to subscriber " + subscriber, e);
        }
    }

    private void dispatchProducerResult(Subscriber subscriber, Producer producer) {
        Object event;
        try {
            event = producer.produceEvent();
        } catch (InvocationTargetException e) {
            throw rethrow("Producer " + producer + " threw an exception.", e);
        }
        // A producer returning null delivers nothing.
        if (event != null) {
            dispatch(event, subscriber);
        }
    }

    /**
     * The invoked method's own exception is preferred as cause and message, falling back to the
     * wrapper when it has no cause.
     */
    private static RuntimeException rethrow(String message, InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause != null) {
            return new RuntimeException(message + ": " + cause.getMessage(), cause);
        }
        return new RuntimeException(message + ": " + e.getMessage(), e);
    }

    /**
     * The event's class with all its superclasses and interfaces, so a subscriber of a supertype
     * receives subclass events too.
     */
    private Set<Class<?>> flattenHierarchy(Class<?> concreteClass) {
        // This is a breadth-first walk in which found.add skips any class reached twice, e.g. an
        // interface implemented by both the class and its superclass.
        Set<Class<?>> classes = flattenHierarchyCache.get(concreteClass);
        if (classes == null) {
            Set<Class<?>> found = new HashSet<>();
            LinkedList<Class<?>> parents = new LinkedList<>();
            parents.add(concreteClass);
            while (!parents.isEmpty()) {
                Class<?> clazz = parents.removeFirst();
                if (!found.add(clazz)) {
                    continue;
                }
                Class<?> parent = clazz.getSuperclass();
                if (parent != null) {
                    parents.add(parent);
                }
                for (Class<?> i : clazz.getInterfaces()) {
                    parents.add(i);
                }
            }
            // If another thread stored a set first, that set is returned and this one is dropped.
            classes = flattenHierarchyCache.putIfAbsent(concreteClass, found);
            if (classes == null) {
                classes = found;
            }
        }
        return classes;
    }

    /**
     * Pairs an event with one subscriber, so each queued delivery can be checked for validity at
     * the moment it runs.
     */
    private static class EventWithSubscriber {
        final Object event;
        final Subscriber subscriber;

        EventWithSubscriber(Object event, Subscriber subscriber) {
            this.event = event;
            this.subscriber = subscriber;
        }
    }
}
