/*
 * Volley calls executeRequest on its network thread once per request. It derives a client with
 * that request's timeouts from HttpClients' shared client, copies the merged headers onto an
 * OkHttp request, and lets setMethodAndBody pick the verb and body. It then runs the call
 * synchronously. The OkHttp response goes back to Volley as an HttpResponse: every header, then
 * the body stream unless there is no body or the verb is HEAD. body and contentType turn Volley's
 * byte arrays and content-type strings into OkHttp request bodies, and no state is kept between
 * calls.
 */
package app.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The network stack of the app's Volley queues: each request goes out through OkHttp (the shared
 * client of HttpClients), which carries every method the requests use, PATCH included
 * (SetPreferenceRequest), where HttpURLConnection refuses PATCH on some platforms. The request's
 * timeout applies to connecting, writing and reading, as with Volley's HurlStack.
 */
public class OkHttpStack extends BaseHttpStack {

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeoutMs = request.getTimeoutMs();
        // newBuilder keeps the shared client's connection pool, dispatcher and host override
        // interceptor, so only the three timeouts differ. For example, a 2500 ms request timeout
        // gives 2500 ms to each phase instead of the base 15 s connect and 30 s read timeouts.
        OkHttpClient client = HttpClients.getClient().newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());

        // The request's own headers win over the cache headers Volley adds
        Map<String, String> headers = new HashMap<>(additionalHeaders);
        headers.putAll(request.getHeaders());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // OkHttp rejects null names and values, so such entries are dropped. header() replaces
            // rather than appends, so each name is sent once.
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }

        setMethodAndBody(builder, request);

        Response response = client.newCall(builder.build()).execute();

        List<Header> responseHeaders = new ArrayList<>();
        Headers okHeaders = response.headers();
        // OkHttp keeps repeated names as separate entries, so each Set-Cookie line, say, becomes
        // its own Volley Header.
        for (int i = 0; i < okHeaders.size(); i++) {
            responseHeaders.add(new Header(okHeaders.name(i), okHeaders.value(i)));
        }

        // contentLength is -1 when the server gives no length, and that -1 is passed on as it is.
        ResponseBody body = response.body();
        // A HEAD reply carries no content; closing the unused body releases its connection.
        if (body == null || request.getMethod() == Request.Method.HEAD) {
            if (body != null) {
                body.close();
            }
            return new HttpResponse(response.code(), responseHeaders);
        }
        // Volley reads the stream to its end and closes it
        return new HttpResponse(response.code(), responseHeaders, (int) body.contentLength(), body.byteStream());
    }

    @SuppressWarnings("deprecation")
    private static void setMethodAndBody(okhttp3.Request.Builder builder, Request<?> request)
            throws AuthFailureError {
        switch (request.getMethod()) {
            // Only Volley's deprecated method lands here: a non-null getPostBody makes it a POST,
            // and a null one makes it a GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(postBody, contentType(request.getPostBodyContentType())));
                } else {
                    builder.get();
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            // DELETE may go with or without a body, unlike POST, PUT and PATCH, which body()
            // always fills.
            case Request.Method.DELETE:
                byte[] deleteBody = request.getBody();
                if (deleteBody != null) {
                    builder.delete(RequestBody.create(deleteBody, contentType(request.getBodyContentType())));
                } else {
                    builder.delete();
                }
                break;
            case Request.Method.POST:
                builder.post(body(request));
                break;
            case Request.Method.PUT:
                builder.put(body(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(body(request));
                break;
            // A method code outside Volley's constants fails the request with an exception rather
            // than sending some other verb.
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * POST, PUT and PATCH need a body; a request without one sends an empty body.
     */
    private static RequestBody body(Request<?> request) throws AuthFailureError {
        byte[] content = request.getBody();
        if (content == null) {
            content = new byte[0];
        }
        return RequestBody.create(content, contentType(request.getBodyContentType()));
    }

    /**
     * A null type, or a string that MediaType.parse cannot read, gives a body with no
     * Content-Type.
     */
    private static MediaType contentType(String contentType) {
        return contentType == null ? null : MediaType.parse(contentType);
    }
}
