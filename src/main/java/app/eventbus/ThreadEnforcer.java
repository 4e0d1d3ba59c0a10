package app.eventbus;

import android.os.Looper;

public interface ThreadEnforcer {

    /**
     * Throws to reject the current thread and returns normally to allow it.
     */
    void enforce(Bus bus);

    /**
     * Throws if the bus is accessed from any thread other than the main thread.
     */
    ThreadEnforcer MAIN_THREAD = new ThreadEnforcer() {
        @Override
        public void enforce(Bus bus) {
            // A thread with no looper gets null here, so it is rejected too.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Event bus " + bus + " accessed from non-main thread " + Looper.myLooper());
            }
        }
    };

    /**
     * No-op enforcer that allows all calls from any thread.
     */
    ThreadEnforcer NO_OP = new ThreadEnforcer() {
        @Override
        public void enforce(Bus bus) {
        }
    };

}
