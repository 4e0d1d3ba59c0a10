/*
 * Collects, for each listener class, its annotated handler methods by walking from the class up
 * through its superclasses until a framework class is reached. It checks each method's signature
 * and caches the result in two maps keyed by class, so reflection runs once per class.
 * findAllProducers and findAllSubscribers then bind the cached methods to one listener instance,
 * building fresh Producer and Subscriber wrappers on each call. Subscribers are grouped by
 * parameter type into sets. Producers map one return type to one method, and a second producer for
 * the same type anywhere in the hierarchy throws IllegalArgumentException.
 */
package app.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Finds the {@link Subscribe} and {@link Produce} methods of a listener by reflection. A subscriber
 * takes exactly one argument, whose type is the event it receives; a producer takes none and
 * returns the event type it supplies. Methods declared in the listener's app superclasses count too
 * (handlers are often declared where a base class registers), and an override is counted once.
 */
final class AnnotationFinder {

    /** Framework and library classes hold no handlers, so the walk up the hierarchy stops there. */
    private static final String[] FRAMEWORK_PREFIXES = {"java.", "javax.", "android.", "androidx.", "kotlin.", "com.google.android."};

    /**
     * Both caches are filled together by load and keyed by the listener's concrete class. A class
     * with no handlers maps to empty maps, so it is not scanned again.
     */
    private static final ConcurrentMap<Class<?>, Map<Class<?>, Method>> PRODUCERS_CACHE = new ConcurrentHashMap<>();
    private static final ConcurrentMap<Class<?>, Map<Class<?>, Set<Method>>> SUBSCRIBERS_CACHE = new ConcurrentHashMap<>();

    private AnnotationFinder() {
    }

    /**
     * Each call wraps the cached methods with this listener, so two instances of one class yield
     * distinct Producers, since equality compares target identity.
     */
    static Map<Class<?>, Producer> findAllProducers(Object listener) {
        Map<Class<?>, Producer> producers = new HashMap<>();
        for (Map.Entry<Class<?>, Method> e : producerMethods(listener.getClass()).entrySet()) {
            producers.put(e.getKey(), new Producer(listener, e.getValue()));
        }
        return producers;
    }

    /**
     * A new outer map and new sets are built on every call, so the caller owns them and changing
     * them leaves the cache untouched.
     */
    static Map<Class<?>, Set<Subscriber>> findAllSubscribers(Object listener) {
        Map<Class<?>, Set<Subscriber>> subscribers = new HashMap<>();
        for (Map.Entry<Class<?>, Set<Method>> e : subscriberMethods(listener.getClass()).entrySet()) {
            Set<Subscriber> set = new HashSet<>();
            for (Method m : e.getValue()) {
                set.add(new Subscriber(listener, m));
            }
            subscribers.put(e.getKey(), set);
        }
        return subscribers;
    }

    /**
     * A miss triggers load, which fills both caches at once. If load throws on a bad signature,
     * nothing is cached and the next call scans the class again.
     */
    private static Map<Class<?>, Method> producerMethods(Class<?> listenerClass) {
        Map<Class<?>, Method> producers = PRODUCERS_CACHE.get(listenerClass);
        if (producers == null) {
            load(listenerClass);
            producers = PRODUCERS_CACHE.get(listenerClass);
        }
        return producers;
    }

    private static Map<Class<?>, Set<Method>> subscriberMethods(Class<?> listenerClass) {
        Map<Class<?>, Set<Method>> subscribers = SUBSCRIBERS_CACHE.get(listenerClass);
        if (subscribers == null) {
            load(listenerClass);
            subscribers = SUBSCRIBERS_CACHE.get(listenerClass);
        }
        return subscribers;
    }

    private static void load(Class<?> listenerClass) {
        Map<Class<?>, Set<Method>> subscribers = new HashMap<>();
        Map<Class<?>, Method> producers = new HashMap<>();
        // Signatures already seen lower in the hierarchy: an overridden handler is called once.
        Set<String> seen = new HashSet<>();
        // Example: for a listener class A extends B extends android.app.Activity, A and then B are
        // scanned, and the loop stops at Activity because its name starts with "android.".
        for (Class<?> c = listenerClass; c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // Static methods are skipped because Producer and Subscriber always invoke the
                // method on a target instance.
                if (method.isBridge() || method.isSynthetic() || Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                boolean subscribe = method.isAnnotationPresent(Subscribe.class);
                boolean produce = method.isAnnotationPresent(Produce.class);
                if (!subscribe && !produce) {
                    continue;
                }
                // The key is the name plus the parameter types, e.g. "onEvent[class
                // app.event.ToolbarMenuEvent]". Subclasses are scanned first, so an annotated
                // override in the subclass is kept and the superclass copy is dropped.
                if (!seen.add(method.getName() + Arrays.toString(method.getParameterTypes()))) {
                    continue;
                }
                if (subscribe) {
                    Class<?>[] params = method.getParameterTypes();
                    if (params.length != 1) {
                        throw new IllegalArgumentException("Method " + method + " has @Subscribe annotation but requires "
                                + params.length + " arguments.  Methods must require a single argument.");
                    }
                    Class<?> eventType = params[0];
                    // The event type must be a class, so a parameter declared as an interface such
                    // as Runnable throws here.
                    if (eventType.isInterface()) {
                        throw new IllegalArgumentException("Method " + method + " has @Subscribe annotation on " + eventType
                                + " which is an interface.  Subscription must be on a concrete class type.");
                    }
                    Set<Method> methods = subscribers.get(eventType);
                    if (methods == null) {
                        methods = new HashSet<>();
                        subscribers.put(eventType, methods);
                    }
                    methods.add(method);
                } else {
                    if (method.getParameterTypes().length != 0) {
                        throw new IllegalArgumentException("Method " + method + " has @Produce annotation but requires "
                                + method.getParameterTypes().length + " arguments.  Methods must require zero arguments.");
                    }
                    Class<?> eventType = method.getReturnType();
                    if (eventType == Void.TYPE) {
                        throw new IllegalArgumentException("Method " + method + " has a return type of void.  Must declare a non-void type.");
                    }
                    // Only one producer per event type is allowed across the whole hierarchy, so
                    // two differently named methods returning the same type throw here.
                    if (producers.containsKey(eventType)) {
                        throw new IllegalArgumentException("Producer for type " + eventType + " has already been registered.");
                    }
                    producers.put(eventType, method);
                }
            }
        }
        // Both maps are stored only after the full walk, so a reader finds either nothing or the
        // complete result for the class.
        PRODUCERS_CACHE.put(listenerClass, producers);
        SUBSCRIBERS_CACHE.put(listenerClass, subscribers);
    }

    /**
     * This is a prefix match on the binary name: e.g. androidx.fragment.app.Fragment stops the
     * walk, while app classes in any other package continue it.
     */
    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        for (String prefix : FRAMEWORK_PREFIXES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
