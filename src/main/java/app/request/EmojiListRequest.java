/*
 * Fetches a subreddit's custom emoji and flattens them into a list of shortcode and image URL
 * pairs. The response is an object of emoji sets, each an object of named emoji.
 * parseNetworkResponse walks both levels, and deliverResponse passes the finished list straight to
 * the listener.
 */
package app.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.RedditApplication;

import java.util.ArrayList;
import java.util.Iterator;

import app.net2.RedditRequest;
import app.util2.AppLog;

import org.json.JSONObject;

public class EmojiListRequest extends RedditRequest<ArrayList<EmojiListRequest.Emoji>> {

    /**
     * One emoji: the shortcode in the :name: form, and the image URL from the response.
     */
    public static class Emoji {
        public Emoji(String shortcode, String url) {
            this.shortcode = shortcode;
            this.url = url;
        }

        public String shortcode;
        public String url;
    }

    public static String buildEmojiUrl(String subreddit) {
        // The base host goes through HostOverride.map before the subreddit and the emojis/all path
        // are added.
        return app.net2.HostOverride.map("https://oauth.reddit.com/api/v1/") + subreddit + "/emojis/all";
    }

    public EmojiListRequest(String subreddit, Response.Listener<ArrayList<Emoji>> listener, Response.ErrorListener errorListener) {
        super(RedditApplication.getAppContext(), Method.GET, buildEmojiUrl(subreddit), listener, errorListener);

        // Caching is off, so each request goes to the network.
        setShouldCache(false);
    }

    @Override
    public void deliverResponse(ArrayList<Emoji> response) {
        listener.onResponse(response);
    }

    @Override
    public Response<ArrayList<Emoji>> parseNetworkResponse(NetworkResponse response) {
        try {
            // Create the base object
            String jsonString = new String(response.data);
            AppLog.logDebug(jsonString);


            // Get list of emoji objects
            ArrayList<Emoji> emojis = new ArrayList<>();


            JSONObject group = new JSONObject(jsonString);

            Iterator<String> sets = group.keys();
            while (sets.hasNext()) {
                String key = sets.next();

                // Ignore primitives
                if (!(group.get(key) instanceof JSONObject)) {
                    continue;
                }

                JSONObject emojiset = group.getJSONObject(key);

                // Parse the emojis
                Iterator<String> entries = emojiset.keys();
                while (entries.hasNext()) {
                    String emoji = entries.next();

                    // Ignore primitives
                    if (!(emojiset.get(emoji) instanceof JSONObject)) {
                        continue;
                    }

                    // For {"s":{"cake":{"url":"u"}}} this adds shortcode :cake: with url u. A
                    // missing url gives an empty string through optString. The list follows the
                    // JSON key iteration order.
                    emojis.add(new Emoji(":" + emoji + ":", ((JSONObject) emojiset.get(emoji)).optString("url")));
                }
            }


            return Response.success(emojis, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            AppLog.logError(e);

            // Any failure, including malformed JSON, is logged and reported with one generic
            // message.
            VolleyError volleyError = new VolleyError("Could not load gallery");
            return Response.error(volleyError);
        }
    }
}
