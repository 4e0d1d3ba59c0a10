/*
 * Builds a Volley cache entry from a network response, with a lifetime the caller gives in
 * milliseconds from now. Only the Date and ETag headers are read, and all response headers are
 * kept on the entry.
 */
package app.cache2;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public final class CacheEntries {
    public static Cache.Entry create(NetworkResponse response, long softTtlMs) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        // Stays 0 when the response has no Date header.
        long serverDate = 0;
        String serverEtag;
        String headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        serverEtag = headers.get("ETag");
        // Both ttl and softTtl get this value, so the entry needs a refresh and expires at the
        // same moment; softTtlMs 60000 at now 1,000,000 gives 1,060,000.
        long softTtl = now + softTtlMs;

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softTtl;
        entry.ttl = softTtl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }
}
