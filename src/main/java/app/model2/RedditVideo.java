/*
 * Resolves video and audio paths against a base id; with an empty base the constructor returns at
 * once, leaving url null so hasUrl is false.
 */
package app.model2;

import android.text.TextUtils;

import org.apache.commons.lang3.StringUtils;

import app.util2.AppLog;

public class RedditVideo {

    public String url;
    public String audioUrl;

    public RedditVideo(String baseUrl, String videoUrl, String audioUrl) {
        if(TextUtils.isEmpty(baseUrl)) {
            return;
        }

        // Paths starting with "http" are kept as given; any other path becomes the video host,
        // baseUrl and the path joined by slashes.
        if (StringUtils.startsWith(videoUrl, "http")) {
            url = videoUrl;
        } else {
            url = "https://v.redd.it/" + baseUrl + "/" + videoUrl;
        }
        if (StringUtils.isNotEmpty(audioUrl)) {
            if (StringUtils.startsWith(audioUrl, "http")) {
                this.audioUrl = audioUrl;
            } else {
                this.audioUrl = "https://v.redd.it/" + baseUrl + "/" + audioUrl;
            }
        }

        AppLog.logDebug("DONE");
    }

    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }
}
