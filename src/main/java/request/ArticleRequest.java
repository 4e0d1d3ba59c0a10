package request;

import androidx.core.util.Pair;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import app.cache2.CacheEntries;
import app.util2.AppLog;

import de.jetwick.snacktory.ArticleTextExtractor;
import de.jetwick.snacktory.JResult;

/**
 * Fetches a linked page and delivers its article as a pair: the title the article extractor finds
 * first, and the text of the page's paragraphs, one paragraph per block, second.
 */
public class ArticleRequest extends Request<Pair<String, String>> {

    private final Response.Listener<Pair<String, String>> responseListener;

    public ArticleRequest(String url, Response.Listener<Pair<String, String>> responseListener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.responseListener = responseListener;
        setShouldCache(true);
    }

    @Override
    protected Response<Pair<String, String>> parseNetworkResponse(NetworkResponse response) {
        try {
            String html = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));

            JResult result = new ArticleTextExtractor().extractContent(new JResult(), html);

            // The body is every non-empty paragraph of the page, separated by blank lines.
            Document document = Jsoup.parse(html);
            StringBuilder body = new StringBuilder();
            for (Element paragraph : document.select("p")) {
                String text = paragraph.text().trim();
                if (text.isEmpty()) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append("\n\n");
                }
                body.append(text);
            }

            // Kept for an hour, like the other page requests.
            return Response.success(new Pair<>(result.getTitle(), body.toString()), CacheEntries.create(response, 3600000L));
        } catch (Exception e) {
            AppLog.logError(e);
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Pair<String, String> response) {
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }
}
