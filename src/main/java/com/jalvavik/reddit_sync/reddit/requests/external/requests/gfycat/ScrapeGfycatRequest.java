package com.jalvavik.reddit_sync.reddit.requests.external.requests.gfycat;

import android.util.Patterns;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.cache2.LegacyCacheEntries;

import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;

import app.util2.AppLog;
import app.util.ConnectionUtils;

/**
 * Finds video links by scanning the raw page for URLs instead of calling an API.
 */
public class ScrapeGfycatRequest extends Request<String> {

    protected Response.Listener<String> responseListener;

    public ScrapeGfycatRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.responseListener = listener;

        this.setShouldCache(true);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {

            // Figure out if the user wants mobile or desktop links
            boolean mobile = !ConnectionUtils.preferFullQuality();

            String link = "";

            String html = new String(response.data);

            String desktopVideo = null;
            String mobileVideo = null;

            Matcher matcher = Patterns.WEB_URL.matcher(html);
            // Each match overwrites the previous one, so the last .mp4 URL of each kind in the
            // page wins.
            while(matcher.find()) {
                String url = matcher.group();

                // If this matches a suitable video...
                if (StringUtils.endsWith(url, ".mp4")) {
                    // Only names ending in -mobile.mp4 count as mobile. Every other .mp4 is
                    // treated as desktop.
                    if (url.endsWith("-mobile.mp4")) {
                        // This is a mobile link
                        mobileVideo = url;
                    } else {
                        // This is a desktop link
                        desktopVideo = url;
                    }
                }

            }

            // If we want mobile, use it (if it exists)
            if (mobile && StringUtils.isNotEmpty(mobileVideo)) {
                link = mobileVideo;
            } else {
                link = desktopVideo;
            }

            // If the page held no .mp4 URL, link is null here and is delivered as an error.
            if (link == null) {
                return Response.error(new VolleyError("No video found"));
            }
            AppLog.logDebug("FOUND: " + link);

            return Response.success(link, LegacyCacheEntries.create(response));

        } catch (Exception e) {

            return Response.error(new VolleyError("Error parsing"));

        }
    }

    @Override
    public void deliverResponse(String response) {
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }

}
