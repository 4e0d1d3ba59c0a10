/*
 * Turns an xkcd link into a request for that comic's info.0.json and delivers a pair of caption
 * text and image URL. buildUrl forms the address, parseNetworkResponse reads three JSON fields,
 * and deliverResponse hands the pair to the listener.
 */
package app.network2;

import android.text.Html;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

import app.cache2.LegacyCacheEntries;
import app.link.LinkHandler;
import androidx.core.util.Pair;
import app.util2.AppLog;

public class XkcdRequest extends Request<Pair<String, String>> {

    private final Response.Listener<Pair<String, String>> responseListener;

    public XkcdRequest(String url, Response.Listener<Pair<String, String>> responseListener, Response.ErrorListener errorListener) {
        super(Method.GET, buildUrl(url), errorListener);
        this.responseListener = responseListener;
        setShouldCache(true);
        AppLog.logDebug(getUrl());
    }

    public static String buildUrl(String url) {
        return app.net2.HostOverride.map("https://xkcd.com/") +
                LinkHandler.getXkcdId(url) +
                "/info.0.json";
    }

    @Override
    public Response<Pair<String, String>> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            String finalResponse = new String(networkResponse.data);
            AppLog.logDebug(finalResponse);

            JSONObject jsonObject = new JSONObject(finalResponse);
            String title = jsonObject.getString("title");
            // The alt text is passed through Html.fromHtml so HTML entities and tags become plain
            // text.
            String alt = Html.fromHtml(jsonObject.getString("alt")).toString();
            String img = jsonObject.getString("img");

            // Result
            return Response.success(Pair.create(title + ": " + alt, img), LegacyCacheEntries.create(networkResponse));
        } catch (Exception e) {
            // getString throws when a field is missing, so an absent title, alt or img ends here
            // as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(Pair<String, String> titleSelftext) {
        responseListener.onResponse(titleSelftext);
    }
}
