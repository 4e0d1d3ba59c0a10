/*
 * Picks a playable video URL out of a JSON description. It prefers files.mp4-mobile when data
 * saving is on, then files.mp4, then url_root. Protocol-relative addresses are given an https
 * scheme before being returned.
 */
package app.storage;

import org.json.JSONException;
import org.json.JSONObject;

import app.datasaver.DataSaver;
import app.util2.CharSequenceUtils;

public final class VideoUrlParser {
    public static String fixProtocolRelativeUrl(final String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return null;
        } else if (url.startsWith("//")) {
            return "https:" + url;
        } else {
            return url;
        }
    }

    /**
     * Returns null for empty input, for malformed JSON (the JSONException is caught), or when no
     * candidate gives a non-empty URL.
     */
    public static String extractVideoUrl(final String aJson) {
        if (CharSequenceUtils.isNullOrEmpty(aJson)) {
            return null;
        } else {
            try {
                final JSONObject aRoot = new JSONObject(aJson);
                final JSONObject aFiles = aRoot.optJSONObject("files");

                if (aFiles != null) {
                    // The presence check comes first, so shouldSaveData is consulted only when an
                    // mp4-mobile entry exists. When data saving is off, mp4-mobile is ignored and
                    // the else branch reads mp4.
                    if (aFiles.optJSONObject("mp4-mobile") != null && DataSaver.shouldSaveData()) {
                        final String mp4TriadUrl = fixProtocolRelativeUrl(aFiles.optJSONObject("mp4-mobile").optString("url"));

                        if (!CharSequenceUtils.isNullOrEmpty(mp4TriadUrl)) {
                            return mp4TriadUrl;
                        } else if (aFiles.optJSONObject("mp4") != null) {
                            final String mp4Url = fixProtocolRelativeUrl(aFiles.optJSONObject("mp4").optString("url"));

                            if (!CharSequenceUtils.isNullOrEmpty(mp4Url)) {
                                return mp4Url;
                            }
                        }
                    }
                    else {
                        final JSONObject aMp4 = aFiles.optJSONObject("mp4");
                        if(aMp4 != null) {
                            final String mp4Url = fixProtocolRelativeUrl(aMp4.optString("url"));

                            if(!CharSequenceUtils.isNullOrEmpty(mp4Url)) {
                                return mp4Url;
                            }
                        }
                    }
                }

                if (aRoot.optString("url_root") != null) {
                    final String aUrl = fixProtocolRelativeUrl(aRoot.optString("url_root"));

                    if (!CharSequenceUtils.isNullOrEmpty(aUrl)) {
                        return aUrl;
                    }

                }
                return null;
            } catch (final JSONException e) {
                return null;
            }
        }
    }
}
