package network;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.HashSet;
import java.util.Set;

/**
 * A Volley queue that keeps the requests it holds until they finish, so callers can ask whether
 * a request matching a filter (e.g. a presenter's tag) is still in flight. Cancelled requests no
 * longer count as in flight.
 */
public class TrackingRequestQueue extends RequestQueue {

    private final Set<Request<?>> inFlight = new HashSet<>();

    public TrackingRequestQueue(Cache cache, Network network, int threadPoolSize) {
        super(cache, network, threadPoolSize);
        addRequestFinishedListener(new RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                synchronized (inFlight) {
                    inFlight.remove(request);
                }
            }
        });
    }

    @Override
    public <T> Request<T> add(Request<T> request) {
        synchronized (inFlight) {
            inFlight.add(request);
        }
        return super.add(request);
    }

    /**
     * Drops every cached answer (the account's access token among them), so a new session asks the
     * network afresh. The dispatchers keep running: Volley's start() would interrupt them while they
     * may still take a queued request, which then fails.
     */
    public void restart() {
        getCache().clear();
    }

    public boolean isRequestInFlight(RequestFilter filter) {
        synchronized (inFlight) {
            for (Request<?> request : inFlight) {
                if (!request.isCanceled() && filter.apply(request)) {
                    return true;
                }
            }
        }
        return false;
    }
}
