/*
 * Volley POST request that sends one URL as the form parameter "url" to a fixed endpoint, with
 * response caching turned off. The response body is ignored: parsing always succeeds with a null
 * value, and delivery does nothing, so the caller gets no result back.
 */
package app.ads.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

public class AddAdRequest extends Request<Void> {
    private String url;

    public AddAdRequest(String url) {
        super(Method.POST, "https://promo.example/add", null);
        this.url = url;
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        return params;
    }

    @Override
    protected void deliverResponse(Void response) {

    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
