/*
 * Strategy for scanning a listener object. It returns the listener's subscribers grouped by event
 * class, and at most one producer per event class, since producers are keyed by class.
 */
package app.eventbus;

import java.util.Map;
import java.util.Set;

interface SubscriberFinder {

    Map<Class<?>, Set<Subscriber>> findSubscribers(Object listener);

    Map<Class<?>, Producer> findProducers(Object listener);


    /**
     * Default strategy, which hands both lookups to AnnotationFinder.
     */
    SubscriberFinder DEFAULT = new SubscriberFinder() {

        @Override
        public Map<Class<?>, Set<Subscriber>> findSubscribers(Object listener) {
            return AnnotationFinder.findAllSubscribers(listener);
        }

        @Override
        public Map<Class<?>, Producer> findProducers(Object listener) {
            return AnnotationFinder.findAllProducers(listener);
        }
    };

}
