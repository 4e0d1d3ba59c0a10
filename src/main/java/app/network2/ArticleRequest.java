/*
 * Fetches a web page with Volley and yields only the article title that the snacktory extractor
 * finds in it. Parsing runs in parseNetworkResponse, whose result is cached and later handed to
 * the listener by deliverResponse.
 */
package app.network2;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import app.cache2.CacheEntries;
import app.util2.AppLog;

import de.jetwick.snacktory.ArticleTextExtractor;
import de.jetwick.snacktory.JResult;

public class ArticleRequest extends Request<String> {

    final Response.Listener<String> responseListener;

    public ArticleRequest(String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.responseListener = responseListener;
        setShouldCache(true);
        AppLog.logDebug(getUrl());
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            JResult result = new JResult();
            // The body is decoded with the platform default charset, since new String(byte[]) is
            // given no charset.
            new ArticleTextExtractor().extractContent(result, new String(response.data));

            return Response.success(result.getTitle(), CacheEntries.create(response, 3600000L));
        } catch (Exception e) {
            AppLog.logError(e);
            // Any exception from extraction becomes a ParseError, which Volley routes to the error
            // listener instead of deliverResponse.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(String testString) {
        if (responseListener != null) {
            responseListener.onResponse(testString);
        }
    }
}
