package app.network2;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.net2.HostOverride;

/**
 * Asks Reddit's public status page whether the servers are working and delivers true when they
 * are (no incident, or only a minor one) and false during a major or critical outage. A failed or
 * unreadable request delivers nothing, so no warning is shown then.
 */
public class ResultCallback extends Request<Boolean> {

    public static final String STATUS_URL = "https://reddit.statuspage.io/api/v2/status.json";

    private final Response.Listener<Boolean> listener;

    public ResultCallback(Response.Listener<Boolean> listener) {
        super(Method.GET, HostOverride.map(STATUS_URL), null);
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject status = new JSONObject(new String(response.data, "UTF-8")).getJSONObject("status");
            String indicator = status.optString("indicator", "none");
            boolean online = !"major".equalsIgnoreCase(indicator) && !"critical".equalsIgnoreCase(indicator);
            return Response.success(online, null);
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Boolean online) {
        if (listener != null) {
            listener.onResponse(online);
        }
    }
}
