/*
 * Holds the mutable data carried along the auth, info and gif requests: the gif id and hd flag
 * given at the start, the token and remote address filled in along the way, and the caller's
 * listeners. Both deliver methods skip a null listener, so a caller may omit either one. Success
 * is delivered only by the gif step.
 */
package app.calbevex;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class CalbevexRequestState {
    public String remoteAddress;
    public String accessToken;
    public String gifId;
    public boolean hd;
    public Response.Listener<String> successListener;
    public Response.ErrorListener errorListener;

    public CalbevexRequestState(final String gifId, final boolean hd, final Response.Listener<String> successListener, final Response.ErrorListener errorListener) {
        this.gifId = gifId;
        this.hd = hd;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    public void deliverError(final VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    public void deliverSuccess(final String url) {
        if (successListener != null) {
            successListener.onResponse(url);
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public boolean isHd() {
        return hd;
    }

    public String getGifId() {
        return gifId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }
}
