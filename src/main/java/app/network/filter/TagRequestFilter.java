/*
 * Volley filter that matches requests whose tag equals the stored tag, with null-safe equality; a
 * null request never matches, and a null tag matches untagged requests.
 */
package app.network.filter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.apache.commons.lang3.ObjectUtils;

public class TagRequestFilter implements RequestQueue.RequestFilter {
    Object tag;

    public TagRequestFilter(Object tag) {
        this.tag = tag;
    }

    @Override
    public boolean apply(Request<?> request) {
        if (request == null) {
            return false;
        }

        return ObjectUtils.equals(tag, request.getTag());
    }
}
