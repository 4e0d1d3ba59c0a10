package redditapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static redditapi.RedditState.s;

/**
 * The media hosts' side of the local Reddit API stand-in (see {@link RedditApiServer}): the bytes
 * of the images and videos that the seed's posts, galleries, users and subreddits name, the DASH
 * and HLS playlists of a v.redd.it video, and the comment archive (api.pushshift.io) that answers
 * with the text a comment had before it was deleted. The seed's "media.files" maps each media URL
 * (host and path, no query) to a file in the media/ folder beside seed.json.
 */
final class MediaFiles {

    private MediaFiles() {
    }

    /** The file a media URL names, its DASH or HLS playlist, or null when the seed names no such media. */
    static RedditApiServer.Reply serve(RedditState state, String host, String path) {
        Map<String, String> files = files(state);
        String fileName = files.get(host + path);
        if (fileName != null) {
            byte[] bytes = read(state, fileName);
            return bytes == null ? null : RedditApiServer.Reply.raw(type(fileName), bytes);
        }
        if (host.equals("v.redd.it") && path.endsWith("/DASHPlaylist.mpd")) {
            return dashPlaylist(state, files, path.substring(1, path.length() - "/DASHPlaylist.mpd".length()));
        }
        if (host.equals("v.redd.it") && path.endsWith(".m3u8")) {
            return hlsPlaylist(state, files, path.substring(1, path.lastIndexOf('/')), path.substring(path.lastIndexOf('/') + 1));
        }
        return null;
    }

    /**
     * A DASH playlist of the video's DASH_ files: each DASH_audio file in the audio set, each other
     * one (DASH_720.mp4...) in the video set, its bandwidth worked out from its size and duration.
     */
    private static RedditApiServer.Reply dashPlaylist(RedditState state, Map<String, String> files, String id) {
        int duration = duration(state, id);
        if (duration == 0) {
            return null;
        }
        StringBuilder videoSet = new StringBuilder();
        StringBuilder audioSet = new StringBuilder();
        String prefix = "v.redd.it/" + id + "/";
        for (Map.Entry<String, String> e : files.entrySet()) {
            String name = e.getKey().startsWith(prefix) ? e.getKey().substring(prefix.length()) : "";
            byte[] bytes = name.startsWith("DASH_") ? read(state, e.getValue()) : null;
            if (bytes == null) {
                continue;
            }
            long bandwidth = bytes.length * 8L / duration;
            String representation = "<Representation id=\"" + name + "\" bandwidth=\"" + bandwidth + "\"><BaseURL>" + name + "</BaseURL></Representation>";
            (name.startsWith("DASH_audio") ? audioSet : videoSet).append(representation);
        }
        String mpd = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT" + duration + "S\"><Period>"
                + "<AdaptationSet contentType=\"video\" mimeType=\"video/mp4\">" + videoSet + "</AdaptationSet>"
                + (audioSet.length() > 0 ? "<AdaptationSet contentType=\"audio\" mimeType=\"audio/mp4\">" + audioSet + "</AdaptationSet>" : "")
                + "</Period></MPD>";
        return RedditApiServer.Reply.raw("application/dash+xml", mpd.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * HLSPlaylist.m3u8: an HLS master playlist of the video's DASH_ files, each DASH_audio file an
     * audio rendition and each other one a variant; DASH_720.mp4.m3u8...: the media playlist of
     * that one fragmented MP4 file, its boxes up to the first moof the init section (EXT-X-MAP) and
     * the rest one segment of the video's duration.
     */
    private static RedditApiServer.Reply hlsPlaylist(RedditState state, Map<String, String> files, String id, String name) {
        int duration = duration(state, id);
        String prefix = "v.redd.it/" + id + "/";
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:6\n");
        if (!name.equals("HLSPlaylist.m3u8")) {
            String file = name.substring(0, name.length() - ".m3u8".length());
            byte[] bytes = file.startsWith("DASH_") ? read(state, files.getOrDefault(prefix + file, "")) : null;
            if (duration == 0 || bytes == null) {
                return null;
            }
            int init = initLength(bytes);
            m3u8.append("#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-TARGETDURATION:").append(duration).append('\n')
                    .append("#EXT-X-MAP:URI=\"").append(file).append("\",BYTERANGE=\"").append(init).append("@0\"\n")
                    .append("#EXTINF:").append(duration).append(".0,\n")
                    .append("#EXT-X-BYTERANGE:").append(bytes.length - init).append('@').append(init).append('\n')
                    .append(file).append("\n#EXT-X-ENDLIST\n");
            return RedditApiServer.Reply.raw("application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
        }
        Map<String, Long> variants = new TreeMap<>();
        for (Map.Entry<String, String> e : files.entrySet()) {
            String file = e.getKey().startsWith(prefix) ? e.getKey().substring(prefix.length()) : "";
            byte[] bytes = file.startsWith("DASH_") && duration > 0 ? read(state, e.getValue()) : null;
            if (bytes != null && file.startsWith("DASH_audio")) {
                m3u8.append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"audio\",NAME=\"").append(file)
                        .append("\",DEFAULT=YES,AUTOSELECT=YES,URI=\"").append(file).append(".m3u8\"\n");
            } else if (bytes != null) {
                variants.put(file, bytes.length * 8L / duration);
            }
        }
        String audio = m3u8.indexOf("TYPE=AUDIO") > 0 ? ",AUDIO=\"audio\"" : "";
        for (Map.Entry<String, Long> v : variants.entrySet()) {
            m3u8.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(v.getValue()).append(audio).append('\n').append(v.getKey()).append(".m3u8\n");
        }
        return variants.isEmpty() ? null : RedditApiServer.Reply.raw("application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The v.redd.it video's duration in seconds (at least 1) as its post gives it, or 0 when no post plays it. */
    private static int duration(RedditState state, String id) {
        for (JsonObject post : state.select(t -> RedditState.isPost(t) && ("https://v.redd.it/" + id).equals(s(t, "url")))) {
            JsonObject video = post.has("secure_media") && post.get("secure_media").isJsonObject()
                    ? post.getAsJsonObject("secure_media").getAsJsonObject("reddit_video") : null;
            return video != null && video.has("duration") ? Math.max(1, video.get("duration").getAsInt()) : 1;
        }
        return 0;
    }

    /** The length of a fragmented MP4's init section: its top-level boxes (ftyp, moov) before the first moof. */
    private static int initLength(byte[] mp4) {
        int at = 0;
        while (at + 8 <= mp4.length && !new String(mp4, at + 4, 4, StandardCharsets.US_ASCII).equals("moof")) {
            int size = ByteBuffer.wrap(mp4, at, 4).getInt();
            at = size >= 8 ? at + size : mp4.length;
        }
        return Math.min(at, mp4.length);
    }

    /** The archive's answer for comment ids (comma separated, no t1_): each comment as it was before it was deleted. */
    static JsonObject archivedComments(RedditState state, String ids) {
        JsonArray data = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject c = state.archive.containsKey(id) ? state.archive.get(id) : state.thing("t1_" + id);
            if (c != null) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "author", "body", "link_id", "parent_id", "subreddit", "created_utc", "score"}) {
                    o.add(k, c.get(k));
                }
                data.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    private static Map<String, String> files(RedditState state) {
        Map<String, String> out = new TreeMap<>();
        JsonObject files = state.media.has("files") ? state.media.getAsJsonObject("files") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : files.entrySet()) {
            out.put(e.getKey(), e.getValue().getAsString());
        }
        return out;
    }

    private static byte[] read(RedditState state, String fileName) {
        try {
            if (state.seedDir != null && Files.isRegularFile(state.seedDir.resolve("media").resolve(fileName))) {
                return Files.readAllBytes(state.seedDir.resolve("media").resolve(fileName));
            }
            try (InputStream in = MediaFiles.class.getResourceAsStream("/redditapi/media/" + fileName)) {
                return in == null ? null : in.readAllBytes();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static String type(String fileName) {
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        switch (ext) {
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "mp4": return "video/mp4";
            default: return "image/jpeg";
        }
    }
}
