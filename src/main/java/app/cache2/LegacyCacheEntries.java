/*
 * Builds a Volley cache entry that lives three hours from now, reading only the Date and ETag
 * headers and keeping all response headers on the entry.
 */
package app.cache2;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

@Deprecated
public final class LegacyCacheEntries {
    public static Cache.Entry create(NetworkResponse response) {
        // The 3L keeps the product in long arithmetic: 3 × 60 × 60 × 1000 = 10,800,000 ms.
        long softTtl = 3L * 60 * 60 * 1000; // 3 hours
        long now = System.currentTimeMillis();
        long ttl = now + softTtl;

        Map<String, String> headers = response.headers;
        // Stays 0 when the response has no Date header.
        long serverDate = 0;
        String serverEtag;
        String headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        serverEtag = headers.get("ETag");

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        // softTtl and ttl are the same instant, so there is no window between needing a refresh
        // and expiring.
        entry.softTtl = ttl;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }
}
