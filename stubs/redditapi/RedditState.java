/*
 * Keeps Reddit-shaped users, subreddits, things, votes, marks and tokens in maps keyed by
 * lower-cased names or fullnames, and builds per-viewer kind/data answers from them on each call;
 * its sorting, karma and profile subreddit answers are simpler than Reddit's own.
 */
package redditapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The in-memory state of the local stand-in for the Reddit API (see {@link RedditApiServer}):
 * users, subreddits, posts (t3), comments (t1), messages (t4), multireddits, per-user votes and
 * saved/hidden/visited/read marks, tokens and the media that the media hosts resolve. Things are
 * kept in Reddit's own data shapes (Gson objects) and rendered per viewer, so likes, saved,
 * hidden, num_comments and the comment trees reflect every change made through the API.
 * <p>
 * Seeded from seed.json (see {@link #loadDefault()}); all methods are synchronized on the state.
 */
public class RedditState {

    /** Subreddit record keys that are kept private and never sent in an about/t5 answer. */
    private static final Set<String> PRIVATE_SUB_KEYS = Set.of("moderators", "banned", "rules", "link_flair", "user_flair",
            "emojis", "wiki", "_user_flair", "_ban_notes", "contributors");
    /** User record keys that are sent in an about/t2 answer. */
    private static final List<String> PUBLIC_USER_KEYS = List.of("name", "id", "created_utc", "link_karma", "comment_karma",
            "is_gold", "is_mod", "verified", "icon_img");

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> subreddits = new LinkedHashMap<>();
    final Map<String, JsonObject> things = new LinkedHashMap<>();
    final Map<String, JsonObject> multis = new LinkedHashMap<>();
    final Map<String, Map<String, Integer>> votes = new HashMap<>();
    final Map<String, Map<String, Set<String>>> marks = new HashMap<>();
    final Map<String, String> accessTokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, String[]> authCodes = new HashMap<>();
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    JsonObject media = new JsonObject();
    /** Where seed.json was read from (its media/ folder holds the media files), null for the class path. */
    Path seedDir;
    /** Comments as they were before they were deleted, by id (the comment archive, see MediaFiles). */
    final Map<String, JsonObject> archive = new HashMap<>();
    private long nextId = 36L * 36 * 36 * 36 * 36 * 36;

    // ---------------------------------------------------------------- loading

    /**
     * Loads the seed named by the system property "redditapi.seed", else stubs/redditapi/seed.json
     * under the working directory, else redditapi/seed.json on the class path.
     */
    public static RedditState loadDefault() throws IOException {
        String prop = System.getProperty("redditapi.seed");
        List<Path> candidates = new ArrayList<>();
        if (prop != null && !prop.isEmpty()) {
            candidates.add(Paths.get(prop));
        }
        candidates.add(Paths.get("stubs", "redditapi", "seed.json"));
        candidates.add(Paths.get("seed.json"));
        for (Path p : candidates) {
            if (Files.isRegularFile(p)) {
                try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                    RedditState st = fromJson(JsonParser.parseReader(r).getAsJsonObject());
                    st.seedDir = p.toAbsolutePath().getParent();
                    return st;
                }
            }
        }
        InputStream in = RedditState.class.getResourceAsStream("/redditapi/seed.json");
        if (in == null) {
            throw new IOException("seed.json not found (set -Dredditapi.seed=PATH)");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return fromJson(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    public static RedditState fromJson(JsonObject seed) {
        RedditState st = new RedditState();
        synchronized (st) {
            for (JsonElement e : arr(seed, "users")) {
                JsonObject u = e.getAsJsonObject().deepCopy();
                st.users.put(key(s(u, "name")), u);
                if (s(u, "refresh_token") != null) {
                    st.refreshTokens.put(s(u, "refresh_token"), s(u, "name"));
                }
            }
            for (JsonElement e : arr(seed, "subreddits")) {
                JsonObject sr = e.getAsJsonObject().deepCopy();
                def(sr, "_user_flair", new JsonObject());
                st.subreddits.put(key(s(sr, "display_name")), sr);
            }
            for (JsonObject u : st.users.values()) {
                st.subreddits.put(key("u_" + s(u, "name")), st.profileSubreddit(u));
            }
            for (JsonElement e : arr(seed, "posts")) {
                st.addPost(e.getAsJsonObject().deepCopy());
            }
            for (JsonElement e : arr(seed, "comments")) {
                st.addComment(e.getAsJsonObject().deepCopy());
            }
            for (JsonElement e : arr(seed, "messages")) {
                st.addMessage(e.getAsJsonObject().deepCopy());
            }
            for (JsonElement e : arr(seed, "multis")) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                st.multis.put(key(s(m, "owner") + "/" + s(m, "name")), m);
            }
            JsonObject v = seed.has("votes") ? seed.getAsJsonObject("votes") : new JsonObject();
            for (String user : v.keySet()) {
                for (Map.Entry<String, JsonElement> x : v.getAsJsonObject(user).entrySet()) {
                    st.votes.computeIfAbsent(key(user), k -> new HashMap<>()).put(x.getKey(), x.getValue().getAsInt());
                }
            }
            for (String set : List.of("saved", "hidden", "visited", "read")) {
                JsonObject o = seed.has(set) ? seed.getAsJsonObject(set) : new JsonObject();
                for (String user : o.keySet()) {
                    for (JsonElement x : o.getAsJsonArray(user)) {
                        st.mark(user, set).add(x.getAsString());
                    }
                }
            }
            if (seed.has("media")) {
                st.media = seed.getAsJsonObject("media").deepCopy();
            }
        }
        return st;
    }

    // ---------------------------------------------------------------- inspection (for tests)

    public synchronized JsonObject user(String name) {
        return users.get(key(name));
    }

    public synchronized JsonObject subreddit(String name) {
        return subreddits.get(key(name));
    }

    /** The stored data of a thing by fullname (t1_, t3_, t4_), or null once deleted. */
    public synchronized JsonObject thing(String fullname) {
        return things.get(fullname);
    }

    /** A thing as the given viewer sees it (likes, saved, hidden...), or null. */
    public synchronized JsonObject render(String fullname, String viewer) {
        JsonObject t = things.get(fullname);
        return t == null ? null : renderThing(t, viewer).getAsJsonObject("data");
    }

    public synchronized List<JsonObject> commentsOf(String postId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : things.values()) {
            if (isComment(t) && ("t3_" + postId).equals(s(t, "link_id"))) {
                out.add(t);
            }
        }
        return out;
    }

    public synchronized List<JsonObject> postsIn(String subreddit) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : things.values()) {
            if (isPost(t) && s(t, "subreddit").equalsIgnoreCase(subreddit)) {
                out.add(t);
            }
        }
        return out;
    }

    /** The user's inbox (messages, comment and post replies, mentions), newest first. */
    public synchronized List<JsonObject> inbox(String user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : messageItems(user, "inbox")) {
            out.add(o.getAsJsonObject("data"));
        }
        return out;
    }

    public synchronized int vote(String user, String fullname) {
        return votes.getOrDefault(key(user), Map.of()).getOrDefault(fullname, 0);
    }

    /** One of the user's mark sets: "saved", "hidden", "visited" or "read". */
    public synchronized Set<String> mark(String user, String set) {
        return marks.computeIfAbsent(key(user), k -> new HashMap<>()).computeIfAbsent(set, k -> new LinkedHashSet<>());
    }

    public synchronized JsonArray list(String user, String listName) {
        JsonObject u = user(user);
        if (u == null) {
            return new JsonArray();
        }
        if (!u.has(listName) || !u.get(listName).isJsonArray()) {
            u.add(listName, new JsonArray());
        }
        return u.getAsJsonArray(listName);
    }

    public synchronized JsonObject multi(String owner, String name) {
        return multis.get(key(owner + "/" + name));
    }

    public synchronized List<JsonObject> multisOf(String owner) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : multis.values()) {
            if (s(m, "owner").equalsIgnoreCase(owner)) {
                out.add(m);
            }
        }
        return out;
    }

    public synchronized JsonObject prefs(String user) {
        JsonObject u = user(user);
        if (!u.has("prefs")) {
            u.add("prefs", new JsonObject());
        }
        return u.getAsJsonObject("prefs");
    }

    public synchronized String refreshTokenOf(String user) {
        return s(user(user), "refresh_token");
    }

    /** Issues an access token acting as the user (null or "" for an anonymous token). */
    public synchronized String issueAccessToken(String user) {
        String token = "tok-" + UUID.randomUUID();
        accessTokens.put(token, user == null ? "" : s(user(user), "name"));
        return token;
    }

    // ---------------------------------------------------------------- creating things

    /** The profile subreddit (u_NAME) Reddit keeps for each account: following the user subscribes to it. */
    synchronized JsonObject profileSubreddit(JsonObject u) {
        JsonObject sr = new JsonObject();
        sr.addProperty("display_name", "u_" + s(u, "name"));
        sr.addProperty("id", "u" + s(u, "id"));
        sr.addProperty("title", s(u, "name"));
        sr.add("created_utc", u.get("created_utc"));
        sr.addProperty("public_description", s(u, "public_description") == null ? "" : s(u, "public_description"));
        sr.addProperty("description", "");
        sr.addProperty("subscribers", 0);
        sr.addProperty("accounts_active", 0);
        sr.addProperty("over18", false);
        sr.addProperty("subreddit_type", "user");
        sr.addProperty("key_color", "");
        sr.addProperty("icon_img", s(u, "icon_img") == null ? "" : s(u, "icon_img"));
        for (String k : List.of("community_icon", "banner_background_color", "banner_background_image")) {
            sr.addProperty(k, "");
        }
        JsonArray mods = new JsonArray();
        mods.add(s(u, "name"));
        sr.add("moderators", mods);
        for (String k : List.of("banned", "rules", "link_flair", "user_flair")) {
            sr.add(k, new JsonArray());
        }
        for (String k : List.of("emojis", "wiki", "_user_flair")) {
            sr.add(k, new JsonObject());
        }
        return sr;
    }

    synchronized String newId() {
        return Long.toString(nextId++, 36);
    }

    synchronized JsonObject addPost(JsonObject p) {
        if (!p.has("id")) {
            p.addProperty("id", newId());
        }
        JsonObject sr = subreddit(s(p, "subreddit"));
        String sub = sr != null ? s(sr, "display_name") : s(p, "subreddit");
        String id = s(p, "id");
        p.addProperty("subreddit", sub);
        def(p, "name", "t3_" + id);
        def(p, "subreddit_id", sr != null ? "t5_" + s(sr, "id") : null);
        def(p, "subreddit_name_prefixed", "r/" + sub);
        def(p, "subreddit_type", "public");
        authorFields(p);
        def(p, "title", "");
        def(p, "permalink", "/r/" + sub + "/comments/" + id + "/" + slug(s(p, "title")) + "/");
        if (s(p, "url") == null) {
            p.addProperty("url", "https://www.reddit.com" + s(p, "permalink"));
            def(p, "is_self", true);
            def(p, "domain", "self." + sub);
            def(p, "thumbnail", "self");
        } else {
            def(p, "is_self", false);
            def(p, "domain", domainOf(s(p, "url")));
            def(p, "thumbnail", "default");
        }
        def(p, "selftext", "");
        def(p, "score", 1);
        def(p, "ups", p.get("score").getAsInt());
        def(p, "downs", 0);
        def(p, "upvote_ratio", 1.0);
        def(p, "created_utc", now());
        def(p, "created", p.get("created_utc").getAsLong());
        for (String f : List.of("edited", "locked", "stickied", "archived", "over_18", "spoiler", "removed", "contest_mode",
                "is_original_content", "is_video", "is_gallery", "score_hidden", "quarantine", "pinned", "hide_score")) {
            def(p, f, false);
        }
        def(p, "send_replies", true);
        for (String f : List.of("distinguished", "approved_by", "banned_by", "link_flair_text", "link_flair_template_id",
                "author_flair_text", "suggested_sort", "view_count", "media", "secure_media", "post_hint")) {
            def(p, f, null);
        }
        def(p, "link_flair_background_color", "");
        def(p, "link_flair_type", p.has("link_flair_richtext") ? "richtext" : "text");
        def(p, "link_flair_richtext", new JsonArray());
        def(p, "author_flair_richtext", new JsonArray());
        defAwardsAndReports(p);
        def(p, "num_crossposts", 0);
        def(p, "controversiality", 0);
        def(p, "num_comments", 0);
        things.put(s(p, "name"), p);
        return p;
    }

    synchronized JsonObject addComment(JsonObject c) {
        if (!c.has("id")) {
            c.addProperty("id", newId());
        }
        JsonObject post = things.get(s(c, "link_id"));
        String id = s(c, "id");
        def(c, "name", "t1_" + id);
        if (post != null) {
            c.addProperty("subreddit", s(post, "subreddit"));
            def(c, "subreddit_id", s(post, "subreddit_id"));
            def(c, "permalink", s(post, "permalink") + id + "/");
            def(c, "is_submitter", s(post, "author").equalsIgnoreCase(s(c, "author")));
        }
        def(c, "subreddit_name_prefixed", "r/" + s(c, "subreddit"));
        authorFields(c);
        def(c, "body", "");
        def(c, "score", 1);
        def(c, "ups", c.get("score").getAsInt());
        def(c, "downs", 0);
        def(c, "created_utc", now());
        def(c, "created", c.get("created_utc").getAsLong());
        for (String f : List.of("edited", "stickied", "score_hidden", "removed", "archived", "locked", "collapsed")) {
            def(c, f, false);
        }
        def(c, "send_replies", true);
        for (String f : List.of("distinguished", "approved_by", "banned_by", "author_flair_text")) {
            def(c, f, null);
        }
        def(c, "author_flair_richtext", new JsonArray());
        def(c, "controversiality", 0);
        defAwardsAndReports(c);
        things.put(s(c, "name"), c);
        return c;
    }

    synchronized JsonObject addMessage(JsonObject m) {
        if (!m.has("id")) {
            m.addProperty("id", newId());
        }
        def(m, "name", "t4_" + s(m, "id"));
        authorFields(m);
        def(m, "created_utc", now());
        def(m, "created", m.get("created_utc").getAsLong());
        def(m, "new", true);
        def(m, "was_comment", false);
        def(m, "subreddit", null);
        def(m, "parent_id", null);
        def(m, "first_message_name", null);
        def(m, "context", "");
        def(m, "distinguished", null);
        def(m, "deleted_by", new JsonArray());
        things.put(s(m, "name"), m);
        return m;
    }

    private void authorFields(JsonObject t) {
        def(t, "author", "[deleted]");
        JsonObject u = user(s(t, "author"));
        if (u != null) {
            t.addProperty("author", s(u, "name"));
            def(t, "author_fullname", "t2_" + s(u, "id"));
        }
    }

    private static void defAwardsAndReports(JsonObject t) {
        def(t, "gildings", new JsonObject());
        def(t, "all_awardings", new JsonArray());
        def(t, "total_awards_received", 0);
        def(t, "num_reports", 0);
        def(t, "user_reports", new JsonArray());
        def(t, "mod_reports", new JsonArray());
    }

    // ---------------------------------------------------------------- rendering

    /** A thing wrapped as {kind, data} for the viewer (null viewer = logged out). */
    synchronized JsonObject renderThing(JsonObject t, String viewer) {
        JsonObject d = t.deepCopy();
        d.remove("_more");
        d.remove("deleted_by");
        String name = s(t, "name");
        String kind = name.substring(0, 2);
        if (!kind.equals("t4")) {
            int dir = viewer == null ? 0 : vote(viewer, name);
            d.add("likes", dir == 0 ? JsonNull.INSTANCE : new JsonPrimitive(dir > 0));
            d.addProperty("saved", viewer != null && mark(viewer, "saved").contains(name));
            d.addProperty("hidden", viewer != null && mark(viewer, "hidden").contains(name));
            JsonObject sr = subreddit(s(t, "subreddit"));
            JsonObject flair = sr == null ? null : sr.getAsJsonObject("_user_flair").getAsJsonObject(key(s(t, "author")));
            if (flair != null) {
                d.add("author_flair_text", flair.get("text"));
                d.add("author_flair_template_id", flair.get("id"));
            }
            if (!isMod(viewer, s(t, "subreddit"))) {
                d.addProperty("num_reports", 0);
                d.add("user_reports", new JsonArray());
                d.add("mod_reports", new JsonArray());
            }
        }
        if (kind.equals("t3")) {
            d.addProperty("visited", viewer != null && mark(viewer, "visited").contains(name));
            d.addProperty("num_comments", commentsOf(s(t, "id")).size());
        } else if (kind.equals("t1")) {
            JsonObject post = things.get(s(t, "link_id"));
            if (post != null) {
                d.addProperty("link_title", s(post, "title"));
                d.addProperty("link_author", s(post, "author"));
                d.addProperty("link_permalink", "https://www.reddit.com" + s(post, "permalink"));
            }
            d.addProperty("replies", "");
        }
        JsonObject out = new JsonObject();
        out.addProperty("kind", kind);
        out.add("data", d);
        return out;
    }

    synchronized JsonObject renderSubreddit(JsonObject sr, String viewer) {
        JsonObject d = new JsonObject();
        for (Map.Entry<String, JsonElement> e : sr.entrySet()) {
            if (!PRIVATE_SUB_KEYS.contains(e.getKey())) {
                d.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        String sub = s(sr, "display_name");
        d.addProperty("name", "t5_" + s(sr, "id"));
        // Every subreddit, profile ones included, gets "r/" + display_name and "/r/NAME/" here, so
        // a profile subreddit shows as r/u_NAME at /r/u_NAME/; Reddit itself gives a user's
        // profile subreddit "u/NAME" as display_name_prefixed and "/user/NAME/" as its url.
        d.addProperty("display_name_prefixed", "r/" + sub);
        d.addProperty("url", "/r/" + sub + "/");
        d.addProperty("user_is_subscriber", viewer != null && contains(list(viewer, "subscriptions"), sub));
        d.addProperty("user_has_favorited", viewer != null && contains(list(viewer, "favorites"), sub));
        d.addProperty("user_is_moderator", isMod(viewer, sub));
        d.addProperty("user_is_banned", viewer != null && contains(sr.getAsJsonArray("banned"), viewer));
        JsonObject flair = viewer == null ? null : sr.getAsJsonObject("_user_flair").getAsJsonObject(key(viewer));
        d.add("user_flair_template_id", flair == null ? JsonNull.INSTANCE : flair.get("id"));
        d.add("user_flair_text", flair == null ? JsonNull.INSTANCE : flair.get("text"));
        JsonObject out = new JsonObject();
        out.addProperty("kind", "t5");
        out.add("data", d);
        return out;
    }

    synchronized JsonObject renderUser(JsonObject u, String viewer) {
        JsonObject d = new JsonObject();
        for (String k : PUBLIC_USER_KEYS) {
            if (u.has(k)) {
                d.add(k, u.get(k).deepCopy());
            }
        }
        // total_karma here is only link_karma plus comment_karma; Reddit's total_karma also counts
        // awarder and awardee karma, so the two can differ for accounts that gave or received
        // awards.
        d.addProperty("total_karma", u.get("link_karma").getAsInt() + u.get("comment_karma").getAsInt());
        d.addProperty("is_friend", viewer != null && contains(list(viewer, "friends"), s(u, "name")));
        d.addProperty("is_blocked", viewer != null && contains(list(viewer, "blocked"), s(u, "name")));
        JsonObject profile = new JsonObject();
        profile.addProperty("display_name", "u_" + s(u, "name"));
        profile.addProperty("public_description", s(u, "public_description") == null ? "" : s(u, "public_description"));
        profile.addProperty("icon_img", s(u, "icon_img"));
        profile.addProperty("over_18", false);
        d.add("subreddit", profile);
        JsonObject out = new JsonObject();
        out.addProperty("kind", "t2");
        out.add("data", d);
        return out;
    }

    /**
     * The comment forest under parentName for the viewer. Comments marked "_more" and those past
     * the budget go into one trailing "more" stub; focus (a chain of fullnames from a top-level
     * comment down) keeps only that chain above the focused comment.
     */
    synchronized JsonArray commentForest(String parentName, int depth, int[] budget, String sort, List<String> focus, String viewer) {
        List<JsonObject> kids = children(parentName, sort);
        JsonArray out = new JsonArray();
        List<String> held = new ArrayList<>();
        int heldCount = 0;
        for (JsonObject c : kids) {
            String name = s(c, "name");
            if (focus != null && depth < focus.size()) {
                if (!focus.get(depth).equals(name)) {
                    continue;
                }
            } else if (bool(c, "_more") || budget[0] <= 0) {
                held.add(s(c, "id"));
                heldCount += 1 + descendants(name).size();
                continue;
            }
            budget[0]--;
            JsonObject r = renderThing(c, viewer);
            r.getAsJsonObject("data").addProperty("depth", depth);
            JsonArray sub = commentForest(name, depth + 1, budget, sort, focus, viewer);
            if (sub.size() > 0) {
                r.getAsJsonObject("data").add("replies", listing(sub, null));
            }
            out.add(r);
        }
        if (!held.isEmpty()) {
            JsonObject more = new JsonObject();
            more.addProperty("count", heldCount);
            more.addProperty("name", "t1_" + held.get(0));
            more.addProperty("id", held.get(0));
            more.addProperty("parent_id", parentName);
            more.addProperty("depth", depth);
            JsonArray ids = new JsonArray();
            held.forEach(ids::add);
            more.add("children", ids);
            JsonObject w = new JsonObject();
            w.addProperty("kind", "more");
            w.add("data", more);
            out.add(w);
        }
        return out;
    }

    synchronized List<JsonObject> children(String parentName, String sort) {
        List<JsonObject> kids = new ArrayList<>();
        for (JsonObject t : things.values()) {
            if (isComment(t) && parentName.equals(s(t, "parent_id"))) {
                kids.add(t);
            }
        }
        sortThings(kids, sort == null ? "confidence" : sort, null);
        if (!"new".equals(sort) && !"old".equals(sort)) {
            kids.sort(Comparator.comparing((JsonObject t) -> !bool(t, "stickied")));
        }
        return kids;
    }

    synchronized List<JsonObject> descendants(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : children(name, "old")) {
            out.add(c);
            out.addAll(descendants(s(c, "name")));
        }
        return out;
    }

    // ---------------------------------------------------------------- queries

    synchronized List<JsonObject> select(Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : things.values()) {
            if (p.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    /** Sorts posts or comments by a Reddit sort name; t limits top/controversial by age. */
    static void sortThings(List<JsonObject> list, String sort, String t) {
        long now = now();
        if (t != null && !t.equals("all") && (sort.equals("top") || sort.equals("controversial"))) {
            long span = Map.of("hour", 3600L, "day", 86400L, "week", 604800L, "month", 2592000L, "year", 31536000L)
                    .getOrDefault(t, Long.MAX_VALUE / 2);
            list.removeIf(x -> now - x.get("created_utc").getAsLong() > span);
        }
        Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject x) -> x.get("created_utc").getAsLong()).reversed();
        Comparator<JsonObject> score = Comparator.comparingInt((JsonObject x) -> x.get("score").getAsInt()).reversed();
        switch (sort) {
            case "new":
            case "rising":
                // "rising" gets the same newest-first order as "new" here; Reddit ranks rising
                // posts by how fast they are gathering votes and comments, not by creation time
                // alone.
                list.sort(newest);
                break;
            case "old":
                list.sort(newest.reversed());
                break;
            case "top":
            case "best":
            case "confidence":
            case "qa":
            case "relevance":
                // All five of these sorts use the raw score, highest first, with ties broken
                // newest first. On Reddit, "best"/"confidence" rank comments by the lower bound of
                // a confidence interval on their up/down vote ratio, and "qa" favours threads the
                // submitter took part in, so orders can differ when scores are close or vote
                // counts are small.
                list.sort(score.thenComparing(newest));
                break;
            case "comments":
                list.sort(Comparator.comparingInt((JsonObject x) -> x.get("num_comments") == null ? 0 : x.get("num_comments").getAsInt()).reversed());
                break;
            case "controversial":
                // Things with a higher controversiality come first, then the lowest absolute
                // score; Reddit ranks controversial items by how many votes they have and how
                // evenly those votes split between up and down, so this order only roughly follows
                // Reddit's.
                list.sort(Comparator.comparingInt((JsonObject x) -> -x.get("controversiality") .getAsInt() * 1000000 + Math.abs(x.get("score").getAsInt())));
                break;
            // Reddit's hot rank is log10 of the score plus a term that grows with the creation
            // time and is fixed once the post is made. The score-over-age decay used here makes a
            // post's value drop as time passes, so relative order can match Reddit's while the
            // computed values do not.
            default:
                // hot: score decayed by age in hours
                list.sort(Comparator.comparingDouble((JsonObject x) -> -(x.get("score").getAsInt()
                        / Math.pow((now - x.get("created_utc").getAsLong()) / 3600.0 + 2, 1.5))));
        }
    }

    /** Messages and inbox items for a message box (inbox, unread, messages, sent, ...). */
    synchronized List<JsonObject> messageItems(String user, String box) {
        List<JsonObject> out = new ArrayList<>();
        String me = s(user(user), "name");
        Set<String> read = mark(me, "read");
        Set<String> moderated = new LinkedHashSet<>();
        for (JsonObject sr : subreddits.values()) {
            if (isMod(me, s(sr, "display_name"))) {
                moderated.add(key(s(sr, "display_name")));
            }
        }
        for (JsonObject t : things.values()) {
            String name = s(t, "name");
            if (name.startsWith("t4_")) {
                if (contains(t.getAsJsonArray("deleted_by"), me)) {
                    continue;
                }
                boolean toMe = me.equalsIgnoreCase(s(t, "dest"));
                boolean fromMe = me.equalsIgnoreCase(s(t, "author"));
                boolean modmail = s(t, "subreddit") != null && moderated.contains(key(s(t, "subreddit")));
                boolean isNew = bool(t, "new") && !read.contains(name);
                boolean take;
                switch (box) {
                    case "inbox": take = toMe; break;
                    case "unread": take = toMe && isNew; break;
                    case "messages": take = (toMe || fromMe) && s(t, "parent_id") == null; break;
                    case "sent": take = fromMe; break;
                    case "moderator": take = modmail; break;
                    case "moderator/unread": take = modmail && isNew; break;
                    default: take = false;
                }
                if (take) {
                    JsonObject r = renderThing(t, me);
                    r.getAsJsonObject("data").addProperty("new", isNew);
                    if (box.equals("messages")) {
                        JsonArray replies = new JsonArray();
                        for (JsonObject x : things.values()) {
                            if (name.equals(s(x, "first_message_name")) && !contains(x.getAsJsonArray("deleted_by"), me)) {
                                replies.add(renderThing(x, me));
                            }
                        }
                        r.getAsJsonObject("data").add("replies", replies.size() == 0 ? new JsonPrimitive("") : listing(replies, null));
                    } else {
                        r.getAsJsonObject("data").addProperty("replies", "");
                    }
                    out.add(r);
                }
            } else if (name.startsWith("t1_") && !me.equalsIgnoreCase(s(t, "author")) && !contains(list(me, "blocked"), s(t, "author"))) {
                JsonObject parent = things.get(s(t, "parent_id"));
                String type = null;
                if (parent != null && me.equalsIgnoreCase(s(parent, "author")) && bool(parent, "send_replies")) {
                    type = isPost(parent) ? "post_reply" : "comment_reply";
                } else if (s(t, "body").toLowerCase(Locale.ENGLISH).contains("u/" + key(me))) {
                    type = "username_mention";
                }
                if (type == null) {
                    continue;
                }
                boolean isNew = !read.contains(name);
                boolean take = box.equals("inbox") || (box.equals("unread") && isNew)
                        || (box.equals("comments") && type.equals("comment_reply"))
                        || (box.equals("selfreply") && type.equals("post_reply"))
                        || (box.equals("mentions") && type.equals("username_mention"));
                if (take) {
                    JsonObject r = renderThing(t, me);
                    JsonObject d = r.getAsJsonObject("data");
                    d.addProperty("dest", me);
                    d.addProperty("type", type);
                    d.addProperty("subject", type.equals("post_reply") ? "post reply" : type.equals("comment_reply") ? "comment reply" : "username mention");
                    d.addProperty("new", isNew);
                    d.addProperty("was_comment", true);
                    d.addProperty("context", s(t, "permalink") + "?context=3");
                    out.add(r);
                }
            }
        }
        out.sort(Comparator.comparingLong((JsonObject x) -> x.getAsJsonObject("data").get("created_utc").getAsLong()).reversed());
        return out;
    }

    synchronized boolean isMod(String user, String sub) {
        JsonObject sr = subreddit(sub);
        return user != null && sr != null && contains(sr.getAsJsonArray("moderators"), user);
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject listing(JsonArray children, String after) {
        JsonObject data = new JsonObject();
        data.add("after", after == null ? JsonNull.INSTANCE : new JsonPrimitive(after));
        data.addProperty("dist", children.size());
        data.addProperty("modhash", "");
        data.addProperty("geo_filter", "");
        data.add("children", children);
        data.add("before", JsonNull.INSTANCE);
        JsonObject out = new JsonObject();
        out.addProperty("kind", "Listing");
        out.add("data", data);
        return out;
    }

    static boolean isPost(JsonObject t) {
        return s(t, "name").startsWith("t3_");
    }

    static boolean isComment(JsonObject t) {
        return s(t, "name").startsWith("t1_");
    }

    static String key(String name) {
        return name == null ? "" : name.toLowerCase(Locale.ENGLISH);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String s(JsonObject o, String k) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() && e.getAsBoolean();
    }

    static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static boolean contains(JsonArray a, String name) {
        if (a == null || name == null) {
            return false;
        }
        for (JsonElement e : a) {
            if (e.isJsonPrimitive() && e.getAsString().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    static boolean removeFrom(JsonArray a, String name) {
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).getAsString().equalsIgnoreCase(name)) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    static void def(JsonObject o, String k, Object v) {
        if (o.has(k)) {
            return;
        }
        o.add(k, toJson(v));
    }

    static JsonElement toJson(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        return new JsonPrimitive(v.toString());
    }

    static String slug(String title) {
        String slug = title.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
        return slug.length() > 50 ? slug.substring(0, 50) : slug;
    }

    static String domainOf(String url) {
        try {
            String host = URI.create(url).getHost();
            return host == null ? "" : host.replaceFirst("^www\\.", "");
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
