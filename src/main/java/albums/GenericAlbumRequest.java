/*
 * Runs as a Volley request: the constructor maps the address through HostOverride and turns on
 * caching, parseNetworkResponse builds the table on Volley's worker thread, and deliverResponse
 * passes it to the listener.
 */
package albums;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import app.model2.StringTable;
import app.net2.HostOverride;

/**
 * Reads an album page and collects the media it shows: the page's og:image / og:video entries,
 * then the images and videos in it whose address ends in a media extension, each once and in page
 * order. Keys and labels are the media links, values are empty. A page with no media is an error.
 */
public class GenericAlbumRequest extends Request<StringTable> {
    private final Response.Listener<StringTable> listener;

    public GenericAlbumRequest(String url, Response.Listener<StringTable> listener, Response.ErrorListener errorListener) {
        // The mapped address becomes getUrl(), which is also the base for resolving relative links
        // below.
        super(Method.GET, HostOverride.map(url), errorListener);
        this.listener = listener;
        setShouldCache(true);
    }

    @Override
    protected Response<StringTable> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, UTF-8 when none is given.
            Document document = Jsoup.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")), getUrl());

            // A LinkedHashSet keeps first-seen order and drops repeats, so an og:image also shown
            // as an img appears once, at its meta position.
            Set<String> media = new LinkedHashSet<>();
            for (Element meta : document.select("meta[property=og:video], meta[property=og:video:url], meta[property=og:image]")) {
                // Meta links are taken whatever their extension.
                addMedia(media, meta.absUrl("content"), true);
            }
            for (Element element : document.select("img[src], video[src], video source[src]")) {
                addMedia(media, element.absUrl("src"), false);
            }

            if (media.isEmpty()) {
                return Response.error(new ParseError(new Exception("No media found on the album page")));
            }

            // The three arrays run in parallel, one slot per link.
            StringTable table = new StringTable(media.size());
            int i = 0;
            for (String link : media) {
                table.keys[i] = link;
                table.values[i] = "";
                table.labels[i] = link;
                i++;
            }
            // The result is cached under the response's own cache headers.
            return Response.success(table, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, such as an unknown charset name, becomes a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(StringTable response) {
        listener.onResponse(response);
    }

    private static void addMedia(Set<String> media, String link, boolean fromMeta) {
        if (link == null || link.isEmpty()) {
            return;
        }
        if (fromMeta || isMediaLink(link)) {
            media.add(link);
        }
    }

    private static boolean isMediaLink(String link) {
        String path = link.toLowerCase(Locale.ENGLISH);
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".gif")
                || path.endsWith(".webp") || path.endsWith(".mp4") || path.endsWith(".webm") || path.endsWith(".gifv");
    }
}
