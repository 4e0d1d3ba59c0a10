/*
 * Answers HTTP requests in Reddit's JSON shapes from one in-memory state, on a JDK HTTP server
 * bound to the loopback address. Each exchange is read into a Req (query string, form or multipart
 * body, and a bearer token resolved to the acting user) and routed while holding the state's lock,
 * so requests run one at a time although four pool threads accept them. A POST to /api/{name} is
 * tried as an action first and falls through to the GET routes when the name is no action. Paths
 * under /_host/ go to the per-host handlers, then to MediaFiles. Handlers report errors by
 * throwing Fail, whose reply is sent as is; any other runtime exception becomes a 500. Writes such
 * as votes, saves, submissions and deletes change the same state that later listings read, so
 * results depend on the order of calls.
 */
package redditapi;

import com.google.gson.FormattingStyle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import static redditapi.RedditState.arr;
import static redditapi.RedditState.bool;
import static redditapi.RedditState.contains;
import static redditapi.RedditState.key;
import static redditapi.RedditState.listing;
import static redditapi.RedditState.removeFrom;
import static redditapi.RedditState.s;

/**
 * A local stand-in for the Reddit API (oauth.reddit.com, ssl.reddit.com, www.reddit.com) and for
 * the media hosts the app resolves (api.imgur.com/i.imgur.com, api.gfycat.com,
 * api.streamable.com, api.calbevex.com, xkcd.com, api.tumblr.com), for runs and tests where
 * those hosts cannot be reached. It is a plain JDK HTTP server on 127.0.0.1 whose state
 * ({@link RedditState}) lives in memory, seeded from seed.json, and answers in Reddit's own
 * formats (Listing, t1/t3/t4/t5/more, json wrappers) doing the real work: paging, sorts and
 * search, votes, saves, hides, reports, replies, edits, deletes, submissions, messages,
 * subscriptions, multireddits, flair, moderation, preferences and OAuth tokens.
 * <p>
 * The app reaches it when the system property "redditsync.api.base" holds {@link #getBaseUrl()}
 * (read by app.net2.HostOverride). Reddit paths are served at the root; any other host is served
 * under "/_host/{host}/...".
 * <pre>
 *   java -cp target/classes:gson-2.11.0.jar redditapi.RedditApiServer 8181
 *   RedditApiServer server = RedditApiServer.start(0);   // in a test: a free port
 *   System.setProperty("redditsync.api.base", server.getBaseUrl());
 * </pre>
 */
public class RedditApiServer {

    /** The app's setting (app.net2.HostOverride.PROPERTY) that points its hosts at a server. */
    public static final String APP_PROPERTY = "redditsync.api.base";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setFormattingStyle(FormattingStyle.COMPACT.withSpaceAfterSeparators(true)).create();
    private static final Set<String> SORTS = Set.of("hot", "new", "top", "rising", "controversial", "best", "gilded");

    private final RedditState state;
    private final HttpServer http;
    /**
     * /r/random and /r/randnsfw draw from this generator, seeded with a fixed value, so every new
     * server redirects through the same sequence of subreddits. On Reddit the pick is not
     * reproducible.
     */
    private final Random random = new Random(7);
    private final Set<String> calbevexTokens = new LinkedHashSet<>();
    private long windowStart = RedditState.now();
    private int windowUsed;

    private RedditApiServer(RedditState state, int port) throws IOException {
        this.state = state;
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.http.createContext("/", this::handle);
        this.http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "reddit-api-stub");
            t.setDaemon(true);
            return t;
        }));
        this.http.start();
    }

    /** Starts a server seeded from the default seed.json; port 0 picks a free port. */
    public static RedditApiServer start(int port) throws IOException {
        return new RedditApiServer(RedditState.loadDefault(), port);
    }

    public static RedditApiServer start(int port, RedditState state) throws IOException {
        return new RedditApiServer(state, port);
    }

    public static void main(String[] args) throws IOException {
        RedditApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8181);
        System.out.println("Reddit API stand-in listening on " + server.getBaseUrl()
                + "  (run the app with -D" + APP_PROPERTY + "=" + server.getBaseUrl() + ")");
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public RedditState getState() {
        return state;
    }

    /** Points the app (same JVM) at this server through its system property. */
    public RedditApiServer useForApp() {
        System.setProperty(APP_PROPERTY, getBaseUrl());
        return this;
    }

    public void stop() {
        http.stop(0);
        if (getBaseUrl().equals(System.getProperty(APP_PROPERTY))) {
            System.clearProperty(APP_PROPERTY);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One request: method, path, query and form parameters, body, and the acting user. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        byte[] body;
        String bodyType;
        String authorization;
        String viewer;
        String remote;

        String p(String k) {
            return params.get(k);
        }

        String p(String k, String def) {
            String v = params.get(k);
            return v == null || v.isEmpty() ? def : v;
        }

        boolean flag(String k) {
            String v = params.get(k);
            return v != null && (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("on") || v.equals("1"));
        }
    }

    /** An answer: status, content type, body and optional Location. */
    static final class Reply {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        String location;
        String wwwAuthenticate;

        static Reply json(int status, JsonElement e) {
            Reply r = new Reply();
            r.status = status;
            r.body = GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply ok(JsonElement e) {
            return json(200, e);
        }

        static Reply error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("message", message);
            o.addProperty("error", status);
            return json(status, o);
        }

        static Reply redirect(String location) {
            Reply r = new Reply();
            r.status = 302;
            r.location = location;
            r.body = new byte[0];
            return r;
        }

        static Reply raw(String type, byte[] body) {
            Reply r = new Reply();
            r.type = type;
            r.body = body;
            return r;
        }
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Reply reply;

        Fail(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    private static Fail fail(int status, String message) {
        return new Fail(Reply.error(status, message));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = read(ex);
            synchronized (state) {
                reply = route(r);
            }
        } catch (Fail f) {
            reply = f.reply;
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, "Internal Server Error: " + e);
        }
        if (reply.location != null) {
            ex.getResponseHeaders().set("Location", reply.location);
        }
        if (reply.wwwAuthenticate != null) {
            ex.getResponseHeaders().set("www-authenticate", reply.wwwAuthenticate);
        }
        // The rate-limit headers count every request in one counter shared by all clients and
        // tokens, and the limit is never enforced. Reddit keeps the count per client and answers
        // 429 once a window's allowance is used up.
        synchronized (this) {
            long now = RedditState.now();
            if (now - windowStart >= 600) {
                windowStart = now - now % 600;
                windowUsed = 0;
            }
            windowUsed++;
            ex.getResponseHeaders().set("x-ratelimit-used", Integer.toString(windowUsed));
            ex.getResponseHeaders().set("x-ratelimit-remaining", Double.toString(Math.max(0, 600 - windowUsed)));
            ex.getResponseHeaders().set("x-ratelimit-reset", Long.toString(600 - (now - windowStart)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Cache-Control", "private, max-age=0, must-revalidate");
        boolean noBody = ex.getRequestMethod().equalsIgnoreCase("HEAD") || reply.status == 204 || reply.status == 304;
        ex.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ENGLISH);
        r.path = ex.getRequestURI().getRawPath();
        r.remote = ex.getRemoteAddress().getAddress().getHostAddress();
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        r.body = ex.getRequestBody().readAllBytes();
        r.bodyType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ENGLISH);
        r.authorization = ex.getRequestHeaders().getFirst("Authorization");
        if (r.body.length > 0) {
            if (r.bodyType.contains("multipart/form-data")) {
                parseMultipart(r);
            } else if (!r.bodyType.contains("json") && !r.bodyType.startsWith("image/") && !r.bodyType.startsWith("video/")) {
                parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
            }
        }
        return r;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    private static void parseMultipart(Req r) {
        int b = r.bodyType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + r.bodyType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            String name = m.find() ? m.group(1) : "file";
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                r.files.put(name, bytes);
            } else {
                r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- routing

    /** Matches a path against a pattern whose "*" takes one segment and a final "**" the rest. */
    private static String[] m(String path, String pattern) {
        String[] ps = path.split("/", -1);
        String[] pp = pattern.split("/", -1);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < pp.length; i++) {
            if (pp[i].equals("**")) {
                if (i >= ps.length) {
                    return null;
                }
                out.add(String.join("/", Arrays.copyOfRange(ps, i, ps.length)));
                return out.toArray(new String[0]);
            }
            if (i >= ps.length) {
                return null;
            }
            if (pp[i].equals("*")) {
                if (ps[i].isEmpty()) {
                    return null;
                }
                out.add(ps[i]);
            } else if (!pp[i].equalsIgnoreCase(ps[i])) {
                return null;
            }
        }
        return ps.length == pp.length ? out.toArray(new String[0]) : null;
    }

    private Reply route(Req r) {
        String path = URLDecoder.decode(r.path.replace("+", "%2B"), StandardCharsets.UTF_8);
        if (path.startsWith("/_host/")) {
            return media(r, path.substring(7));
        }
        path = path.replaceAll("/+$", "");
        if (path.endsWith(".json")) {
            path = path.substring(0, path.length() - 5).replaceAll("/+$", "");
        }
        if (path.isEmpty()) {
            path = "/";
        }
        if (path.equals("/api/v1/access_token")) {
            return accessToken(r);
        }
        if (path.equals("/api/v1/authorize") || path.equals("/api/v1/authorize.compact")) {
            return authorize(r);
        }
        if (r.authorization != null && r.authorization.toLowerCase(Locale.ENGLISH).startsWith("bearer ")) {
            String user = state.accessTokens.get(r.authorization.substring(7).trim());
            if (user == null) {
                Reply reply = Reply.error(401, "Unauthorized");
                reply.wwwAuthenticate = "Bearer realm=\"reddit\", error=\"invalid_token\"";
                return reply;
            }
            r.viewer = user.isEmpty() ? null : user;
        }
        r.path = path;
        String[] a;
        if (r.method.equals("POST") && (a = m(path, "/api/*")) != null) {
            Reply reply = action(r, a[0]);
            if (reply != null) {
                return reply;
            }
        }
        if ((a = m(path, "/api/v1/me/**")) != null || path.equals("/api/v1/me")) {
            return me(r, a == null ? "" : a[0]);
        }
        if ((a = m(path, "/api/multi/**")) != null) {
            return multi(r, a[0]);
        }
        if ((a = m(path, "/api/v1/user/*/trophies")) != null) {
            return trophies(a[0]);
        }
        if ((a = m(path, "/api/v1/*/emojis/all")) != null) {
            return emojis(a[0]);
        }
        if (path.equals("/api/user_data_by_account_ids")) {
            return userData(r);
        }
        if (path.equals("/api/info") || (a = m(path, "/by_id/*")) != null) {
            return info(r, a == null ? r.p("id", "") : a[0]);
        }
        if (path.equals("/api/morechildren")) {
            return moreChildren(r);
        }
        if (path.equals("/api/saved_categories")) {
            JsonArray cats = new JsonArray();
            for (JsonElement c : state.list(need(r), "saved_categories")) {
                JsonObject o = new JsonObject();
                o.add("category", c);
                cats.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("categories", cats);
            return Reply.ok(out);
        }
        if (path.equals("/api/trending_subreddits")) {
            JsonObject out = new JsonObject();
            JsonArray names = new JsonArray();
            state.subreddits.values().stream().sorted((x, y) -> y.get("accounts_active").getAsInt() - x.get("accounts_active").getAsInt())
                    .forEach(sr -> names.add(s(sr, "display_name")));
            out.add("subreddit_names", names);
            out.addProperty("comment_count", 0);
            out.addProperty("comment_url", "");
            return Reply.ok(out);
        }
        if ((a = m(path, "/api/recommend/sr/*")) != null) {
            Set<String> given = new LinkedHashSet<>(Arrays.asList(key(a[0]).split(",")));
            JsonArray out = new JsonArray();
            for (JsonObject sr : state.subreddits.values()) {
                if (!given.contains(key(s(sr, "display_name")))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("sr_name", s(sr, "display_name"));
                    out.add(o);
                }
            }
            return Reply.ok(out);
        }
        if ((a = m(path, "/message/**")) != null) {
            return paged(r, state.messageItems(need(r), key(a[0])), w -> w);
        }
        if ((a = m(path, "/subreddits/**")) != null) {
            return subredditList(r, a[0]);
        }
        if ((a = m(path, "/user/*/m/*/**")) != null || (a = m(path, "/user/*/m/*")) != null) {
            return multiListing(r, a[0], a[1], a.length > 2 ? a[2] : "hot");
        }
        if ((a = m(path, "/me/m/*/**")) != null || (a = m(path, "/me/m/*")) != null) {
            return multiListing(r, need(r), a[0], a.length > 1 ? a[1] : "hot");
        }
        if ((a = m(path, "/user/*/about")) != null || (a = m(path, "/u/*/about")) != null) {
            JsonObject u = state.user(a[0]);
            if (u == null) {
                throw fail(404, "Not Found");
            }
            return Reply.ok(state.renderUser(u, r.viewer));
        }
        if ((a = m(path, "/user/*/*")) != null || (a = m(path, "/user/*")) != null || (a = m(path, "/u/*/*")) != null) {
            return userListing(r, a[0], a.length > 1 ? a[1] : "overview");
        }
        if ((a = m(path, "/domain/*/*")) != null || (a = m(path, "/domain/*")) != null) {
            String domain = key(a[0]);
            return postListing(r, state.select(t -> RedditState.isPost(t) && key(s(t, "domain")).equals(domain)),
                    a.length > 1 ? a[1] : "hot", true);
        }
        if (path.equals("/submit")) {
            String url = r.p("url", "");
            return postListing(r, state.select(t -> RedditState.isPost(t) && !bool(t, "is_self") && sameUrl(s(t, "url"), url)), "new", true);
        }
        if (path.equals("/search")) {
            return search(r, null);
        }
        if ((a = m(path, "/comments/**")) != null) {
            return comments(r, a[0].split("/"));
        }
        if ((a = m(path, "/r/*/**")) != null || (a = m(path, "/r/*")) != null) {
            return subreddit(r, a[0], a.length > 1 ? a[1] : "");
        }
        if (path.equals("/") || (a = m(path, "/*")) != null && SORTS.contains(key(a[0]))) {
            return frontPage(r, a == null ? "hot" : key(a[0]));
        }
        throw fail(404, "Not Found");
    }

    private String need(Req r) {
        if (r.viewer == null) {
            throw fail(403, "Forbidden");
        }
        return r.viewer;
    }

    // ---------------------------------------------------------------- tokens and login

    private Reply accessToken(Req r) {
        // Only the scheme of the Basic header is checked, never the client id or secret inside it.
        // Reddit refuses credentials that belong to no registered app.
        if (!r.method.equals("POST") || r.authorization == null || !r.authorization.toLowerCase(Locale.ENGLISH).startsWith("basic ")) {
            return Reply.error(401, "Unauthorized");
        }
        String grant = r.p("grant_type", "");
        String user;
        String refresh = null;
        switch (grant) {
            case "https://oauth.reddit.com/grants/installed_client":
            case "client_credentials":
                user = null;
                break;
            case "refresh_token":
                user = state.refreshTokens.get(r.p("refresh_token", ""));
                if (user == null) {
                    return grantError("invalid_grant");
                }
                break;
            case "authorization_code":
                String[] code = state.authCodes.remove(r.p("code", ""));
                if (code == null || !code[1].equals(r.p("redirect_uri", ""))) {
                    return grantError("invalid_grant");
                }
                user = code[0];
                refresh = "refresh-" + UUID.randomUUID();
                state.refreshTokens.put(refresh, user);
                break;
            case "password":
                JsonObject u = state.user(r.p("username"));
                if (u == null || !r.p("password", "").equals(s(u, "password"))) {
                    return grantError("invalid_grant");
                }
                user = s(u, "name");
                break;
            default:
                return grantError("unsupported_grant_type");
        }
        JsonObject out = new JsonObject();
        out.addProperty("access_token", state.issueAccessToken(user));
        out.addProperty("token_type", "bearer");
        if (user == null && r.p("device_id") != null) {
            out.addProperty("device_id", r.p("device_id"));
        }
        out.addProperty("expires_in", user == null ? 86400 : 3600);
        out.addProperty("scope", user == null ? "*" : r.p("scope", "*"));
        if (refresh != null) {
            out.addProperty("refresh_token", refresh);
        }
        return Reply.ok(out);
    }

    private static Reply grantError(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        return Reply.json(400, o);
    }

    /** Sign-ins made on the authorize page: session value (a hidden form field) to user name. */
    private final Map<String, String> sessions = new HashMap<>();

    /**
     * The authorize page: a login form whose "Allow" sends the browser to the redirect URI with a
     * new code and the state it was given ("Decline" sends error=access_denied). "Sign in" shows
     * the page again for the signed-in user, named in the header as reddit's pages do, and its
     * Allow needs no password. The form posts back to the page's own address.
     */
    private Reply authorize(Req r) {
        String redirect = r.p("redirect_uri", "");
        String stateParam = r.p("state", "");
        String decision = r.p("authorize");
        String error = null;
        // Neither client_id nor redirect_uri is checked against a registered app, so any value
        // gets a login form and a code. Reddit shows an error page for an unknown client or for a
        // redirect URI that differs from the registered one.
        if (redirect.isEmpty() || !"code".equals(r.p("response_type", "code"))) {
            return Reply.raw("text/html; charset=UTF-8", "<html><body><h1>bad request</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        }
        String sep = redirect.contains("?") ? "&" : "?";
        if (decision != null && !decision.equalsIgnoreCase("Allow")) {
            return Reply.redirect(redirect + sep + "state=" + enc(stateParam) + "&error=access_denied");
        }
        String session = r.p("session", "");
        JsonObject u = state.user(sessions.getOrDefault(session, r.p("username")));
        boolean signedIn = u != null && (sessions.containsKey(session) || r.p("password", "").equals(s(u, "password")));
        if (decision == null && r.p("login") != null && !signedIn) {
            error = "wrong username or password";
        }
        if (decision != null) {
            if (signedIn) {
                String code = UUID.randomUUID().toString().replace("-", "");
                state.authCodes.put(code, new String[]{s(u, "name"), redirect});
                return Reply.redirect(redirect + sep + "state=" + enc(stateParam) + "&code=" + code);
            }
            error = "wrong username or password";
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>reddit: authorize application</title></head><body>");
        if (signedIn) {
            session = UUID.randomUUID().toString();
            sessions.put(session, s(u, "name"));
            html.append("<span class=\"user\"><a href=\"/user/").append(esc(s(u, "name"))).append("/\">").append(esc(s(u, "name"))).append("</a></span>");
        }
        html.append("<h1>Allow ").append(esc(r.p("client_id", "app"))).append(" to connect with your account?</h1>")
                .append(error == null ? "" : "<p class=\"error\">" + esc(error) + "</p>")
                .append("<form method=\"post\" action=\"\">");
        for (String k : List.of("client_id", "response_type", "state", "redirect_uri", "duration", "scope")) {
            html.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(esc(r.p(k, ""))).append("\">");
        }
        html.append("<p>scope: ").append(esc(r.p("scope", ""))).append("</p>")
                .append(signedIn ? "<input type=\"hidden\" name=\"session\" value=\"" + session + "\">"
                        : "<input name=\"username\" placeholder=\"username\"> <input name=\"password\" type=\"password\" placeholder=\"password\"> <button name=\"login\" value=\"1\">Sign in</button> ")
                .append("<button name=\"authorize\" value=\"Allow\">Allow</button> <button name=\"authorize\" value=\"Decline\">Decline</button>")
                .append("</form></body></html>");
        return Reply.raw("text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- listings

    private int limit(Req r, int def) {
        return limit(r, def, 100);
    }

    private int limit(Req r, int def, int max) {
        try {
            return Math.max(1, Math.min(max, Integer.parseInt(r.p("limit", Integer.toString(def)))));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** One page of things (already filtered), sorted, paged by after/limit, rendered for the viewer. */
    private Reply page(Req r, List<JsonObject> items, String sort) {
        for (JsonObject t : items) {
            if (RedditState.isPost(t)) {
                t.addProperty("num_comments", state.commentsOf(s(t, "id")).size());
            }
        }
        RedditState.sortThings(items, sort, r.p("t"));
        if (sort.equals("hot") && r.path.startsWith("/r/")) {
            items.sort((x, y) -> Boolean.compare(bool(y, "stickied"), bool(x, "stickied")));
        }
        String viewer = r.viewer;
        return paged(r, items, t -> {
            JsonObject w = state.renderThing(t, viewer);
            JsonObject sr = state.subreddit(s(t, "subreddit"));
            if (r.flag("sr_detail") && sr != null) {
                w.getAsJsonObject("data").add("sr_detail", state.renderSubreddit(sr, viewer).getAsJsonObject("data"));
            }
            return w;
        });
    }

    /** Pages items by after (a fullname) and limit, rendering the page's items. */
    private Reply paged(Req r, List<JsonObject> items, java.util.function.Function<JsonObject, JsonObject> render) {
        java.util.function.Function<JsonObject, String> name = x -> x.has("data") && x.get("data").isJsonObject()
                ? s(x.getAsJsonObject("data"), "name") : s(x, "name");
        int start = 0;
        String after = r.p("after");
        if (after != null && !after.isEmpty()) {
            start = -1;
            for (int i = 0; i < items.size(); i++) {
                if (after.equals(name.apply(items.get(i)))) {
                    start = i + 1;
                }
            }
            if (start < 0) {
                return Reply.ok(listing(new JsonArray(), null));
            }
        }
        int end = Math.min(items.size(), start + limit(r, 25));
        JsonArray children = new JsonArray();
        for (JsonObject x : items.subList(start, end)) {
            children.add(render.apply(x));
        }
        return Reply.ok(listing(children, end < items.size() ? name.apply(items.get(end - 1)) : null));
    }

    private Reply postListing(Req r, List<JsonObject> items, String sort, boolean dropHidden) {
        String viewer = r.viewer;
        items.removeIf(t -> (bool(t, "removed") && !state.isMod(viewer, s(t, "subreddit")))
                || (dropHidden && viewer != null && state.mark(viewer, "hidden").contains(s(t, "name")))
                || (viewer != null && contains(state.list(viewer, "blocked"), s(t, "author"))));
        return page(r, items, key(r.p("sort", sort)));
    }

    private Reply frontPage(Req r, String sort) {
        Set<String> subs = new LinkedHashSet<>();
        if (r.viewer != null) {
            for (JsonElement e : state.list(r.viewer, "subscriptions")) {
                subs.add(key(e.getAsString()));
            }
        }
        return postListing(r, state.select(t -> RedditState.isPost(t) && (subs.isEmpty() || subs.contains(key(s(t, "subreddit"))))), sort, true);
    }

    private Reply subreddit(Req r, String name, String rest) {
        String[] a;
        String sub = key(name);
        if (sub.equals("random") || sub.equals("randnsfw")) {
            List<JsonObject> pool = new ArrayList<>();
            for (JsonObject sr : state.subreddits.values()) {
                if (bool(sr, "over18") == sub.equals("randnsfw") && !"user".equals(s(sr, "subreddit_type"))) {
                    pool.add(sr);
                }
            }
            if (pool.isEmpty()) {
                throw fail(404, "Not Found");
            }
            return Reply.redirect("/r/" + s(pool.get(random.nextInt(pool.size())), "display_name") + "/" + rest + ".json");
        }
        if (sub.equals("mod")) {
            Set<String> mine = new LinkedHashSet<>();
            String only = r.p("r");
            for (JsonObject sr : state.subreddits.values()) {
                if (state.isMod(r.viewer, s(sr, "display_name")) && (only == null || only.equalsIgnoreCase(s(sr, "display_name")))) {
                    mine.add(key(s(sr, "display_name")));
                }
            }
            String queue = rest.replaceFirst("^about/", "");
            List<JsonObject> items = state.select(t -> (RedditState.isPost(t) || RedditState.isComment(t)) && mine.contains(key(s(t, "subreddit"))));
            switch (queue) {
                case "modqueue": items.removeIf(t -> !(t.get("num_reports").getAsInt() > 0 || bool(t, "removed")) || s(t, "approved_by") != null
                        || state.isMod(s(t, "banned_by"), s(t, "subreddit"))); break;
                case "reports": items.removeIf(t -> t.get("num_reports").getAsInt() == 0); break;
                case "spam": items.removeIf(t -> !bool(t, "removed")); break;
                case "edited": items.removeIf(t -> !t.get("edited").isJsonPrimitive() || t.get("edited").getAsJsonPrimitive().isBoolean()); break;
                case "unmoderated": items.removeIf(t -> !RedditState.isPost(t) || s(t, "approved_by") != null || bool(t, "removed")); break;
                case "comments": items.removeIf(t -> !RedditState.isComment(t)); return page(r, items, "new");
                default: return postListing(r, state.select(t -> RedditState.isPost(t) && mine.contains(key(s(t, "subreddit")))),
                        queue.isEmpty() ? "hot" : queue, true);
            }
            return page(r, items, "new");
        }
        Set<String> multi = new LinkedHashSet<>(Arrays.asList(sub.split("\\+")));
        boolean everything = sub.equals("all") || sub.equals("popular");
        JsonObject sr = state.subreddit(name);
        if (rest.isEmpty() || SORTS.contains(key(rest))) {
            if (sr == null && !everything && multi.size() == 1) {
                throw fail(404, "Not Found");
            }
            return postListing(r, state.select(t -> RedditState.isPost(t) && (everything || multi.contains(key(s(t, "subreddit"))))),
                    rest.isEmpty() ? "hot" : key(rest), true);
        }
        if (rest.equals("search")) {
            return search(r, r.flag("restrict_sr") ? multi : null);
        }
        if ((a = m("/" + rest, "/comments/**")) != null) {
            return comments(r, a[0].split("/"));
        }
        if (rest.equals("about") && sr == null) {
            // Reddit answers an unknown name with a (search) Listing.
            return Reply.ok(listing(new JsonArray(), null));
        }
        if (sr == null) {
            throw fail(404, "Not Found");
        }
        String display = s(sr, "display_name");
        switch (rest) {
            case "about":
                return Reply.ok(state.renderSubreddit(sr, r.viewer));
            case "about/rules": {
                JsonArray rules = new JsonArray();
                int priority = 0;
                for (JsonElement e : arr(sr, "rules")) {
                    JsonObject rule = e.getAsJsonObject().deepCopy();
                    rule.addProperty("priority", priority++);
                    rule.addProperty("violation_reason", s(rule, "short_name"));
                    rule.addProperty("created_utc", sr.get("created_utc").getAsLong());
                    rules.add(rule);
                }
                JsonObject out = new JsonObject();
                out.add("rules", rules);
                out.add("site_rules", new JsonArray());
                return Reply.ok(out);
            }
            case "about/moderators":
            case "about/banned":
            case "about/contributors":
                return Reply.ok(userList(arr(sr, rest.equals("about/moderators") ? "moderators" : rest.substring(6))));
            case "about/modqueue": case "about/reports": case "about/spam": case "about/edited": case "about/unmoderated":
                if (!state.isMod(r.viewer, display)) {
                    throw fail(403, "Forbidden");
                }
                return subreddit(withSub(r, display), "mod", rest);
            case "api/link_flair_v2":
            case "api/link_flair":
                return Reply.ok(arr(sr, "link_flair").deepCopy());
            case "api/user_flair_v2":
            case "api/user_flair":
                return Reply.ok(arr(sr, "user_flair").deepCopy());
            case "wiki/pages": {
                JsonObject out = new JsonObject();
                out.addProperty("kind", "wikipagelisting");
                JsonArray pages = new JsonArray();
                sr.getAsJsonObject("wiki").keySet().forEach(pages::add);
                out.add("data", pages);
                return Reply.ok(out);
            }
            default:
        }
        if ((a = m("/" + rest, "/wiki/**")) != null) {
            JsonObject wiki = sr.getAsJsonObject("wiki");
            String pageName = key(a[0]);
            if (r.method.equals("POST") && pageName.equals("edit")) {
                return wikiEdit(r, sr);
            }
            if (!wiki.has(pageName)) {
                JsonObject o = new JsonObject();
                o.addProperty("reason", "PAGE_NOT_CREATED");
                o.addProperty("message", "Not Found");
                return Reply.json(404, o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("content_md", s(wiki, pageName));
            // The wiki page's markdown is only HTML-escaped and wrapped in a div, not rendered.
            // Reddit turns the markdown into HTML for content_html.
            data.addProperty("content_html", "<div class=\"md\">" + esc(s(wiki, pageName)) + "</div>");
            data.addProperty("may_revise", state.isMod(r.viewer, display));
            data.addProperty("revision_date", sr.get("created_utc").getAsLong());
            JsonObject by = new JsonObject();
            by.addProperty("kind", "t2");
            JsonObject byData = new JsonObject();
            byData.addProperty("name", arr(sr, "moderators").size() > 0 ? arr(sr, "moderators").get(0).getAsString() : "[deleted]");
            by.add("data", byData);
            data.add("revision_by", by);
            JsonObject out = new JsonObject();
            out.addProperty("kind", "wikipage");
            out.add("data", data);
            return Reply.ok(out);
        }
        if (r.method.equals("POST") && rest.startsWith("api/")) {
            Reply reply = action(withSub(r, display), rest.substring(4));
            if (reply != null) {
                return reply;
            }
        }
        throw fail(404, "Not Found");
    }

    private static Req withSub(Req r, String sub) {
        r.params.put("r", sub);
        return r;
    }

    private Reply wikiEdit(Req r, JsonObject sr) {
        if (!state.isMod(need(r), s(sr, "display_name"))) {
            throw fail(403, "Forbidden");
        }
        sr.getAsJsonObject("wiki").addProperty(key(r.p("page", "index")), r.p("content", ""));
        return Reply.ok(new JsonObject());
    }

    private Reply search(Req r, Set<String> subs) {
        String q = r.p("q", "").trim().toLowerCase(Locale.ENGLISH);
        boolean nsfw = r.flag("include_over_18");
        List<String> words = new ArrayList<>();
        Map<String, String> fields = new HashMap<>();
        // Only the flair, flair_name, author, subreddit and site fields filter results. Any other
        // field:value token is dropped, and each remaining word, including "or" and "not", must
        // appear as a plain substring of the title or selftext. Reddit's search also accepts
        // fields such as title:, selftext:, url: and self:, as well as the AND, OR and NOT
        // operators.
        for (String w : q.split("\\s+")) {
            int colon = w.indexOf(':');
            if (colon > 0) {
                fields.put(w.substring(0, colon), w.substring(colon + 1).replace("\"", ""));
            } else if (!w.isEmpty()) {
                words.add(w.replace("\"", ""));
            }
        }
        List<JsonObject> hits = state.select(t -> {
            if (!RedditState.isPost(t) || (subs != null && !subs.contains(key(s(t, "subreddit")))) || (bool(t, "over_18") && !nsfw)) {
                return false;
            }
            String text = (s(t, "title") + " " + s(t, "selftext")).toLowerCase(Locale.ENGLISH);
            for (String w : words) {
                if (!text.contains(w)) {
                    return false;
                }
            }
            String flair = fields.containsKey("flair") ? fields.get("flair") : fields.get("flair_name");
            return (flair == null || key(s(t, "link_flair_text")).contains(flair))
                    && (!fields.containsKey("author") || key(s(t, "author")).equals(fields.get("author")))
                    && (!fields.containsKey("subreddit") || key(s(t, "subreddit")).equals(fields.get("subreddit")))
                    && (!fields.containsKey("site") || key(s(t, "domain")).contains(fields.get("site")));
        });
        return postListing(r, hits, "relevance", true);
    }

    private Reply userListing(Req r, String name, String tab) {
        JsonObject u = state.user(name);
        if (u == null) {
            throw fail(404, "Not Found");
        }
        String who = s(u, "name");
        tab = key(tab);
        boolean self = who.equalsIgnoreCase(r.viewer == null ? "" : r.viewer);
        if (Set.of("upvoted", "downvoted", "saved", "hidden").contains(tab) && !self) {
            throw fail(403, "Forbidden");
        }
        List<JsonObject> items;
        switch (tab) {
            case "overview":
            case "gilded":
                items = state.select(t -> (RedditState.isPost(t) || RedditState.isComment(t)) && who.equalsIgnoreCase(s(t, "author")));
                break;
            case "submitted":
                items = state.select(t -> RedditState.isPost(t) && who.equalsIgnoreCase(s(t, "author")));
                break;
            case "comments":
                items = state.select(t -> RedditState.isComment(t) && who.equalsIgnoreCase(s(t, "author")));
                break;
            case "upvoted":
            case "downvoted":
                int dir = tab.equals("upvoted") ? 1 : -1;
                items = state.select(t -> !s(t, "name").startsWith("t4_") && state.vote(who, s(t, "name")) == dir);
                break;
            case "saved":
            case "hidden":
                Set<String> set = state.mark(who, tab);
                items = state.select(t -> set.contains(s(t, "name")));
                break;
            default:
                throw fail(404, "Not Found");
        }
        return postListing(r, items, "new", !tab.equals("hidden") && !tab.equals("saved"));
    }

    private Reply multiListing(Req r, String owner, String name, String rest) {
        JsonObject mu = state.multi(owner, name);
        if (mu == null || (!s(mu, "visibility").equals("public") && !owner.equalsIgnoreCase(String.valueOf(r.viewer)))) {
            throw fail(404, "Not Found");
        }
        Set<String> subs = new LinkedHashSet<>();
        arr(mu, "subreddits").forEach(e -> subs.add(key(e.getAsString())));
        if (rest.equals("search")) {
            return search(r, subs);
        }
        return postListing(r, state.select(t -> RedditState.isPost(t) && subs.contains(key(s(t, "subreddit")))), key(rest), true);
    }

    private Reply subredditList(Req r, String which) {
        List<JsonObject> subs = new ArrayList<>(state.subreddits.values());
        String viewer = r.viewer;
        switch (which) {
            case "mine/subscriber":
            case "mine/moderator":
            case "mine/contributor": {
                String me = need(r);
                String list = which.equals("mine/subscriber") ? "subscriptions" : null;
                subs.removeIf(sr -> list != null ? !contains(state.list(me, list), s(sr, "display_name"))
                        : !contains(arr(sr, which.equals("mine/moderator") ? "moderators" : "contributors"), me));
                break;
            }
            case "search": {
                String q = r.p("q", "").toLowerCase(Locale.ENGLISH).trim();
                boolean nsfw = r.flag("include_over_18");
                subs.removeIf(sr -> (!key(s(sr, "display_name")).contains(q) && !key(s(sr, "title")).contains(q)
                        && !key(s(sr, "public_description")).contains(q)) || (bool(sr, "over18") && !nsfw));
                break;
            }
            case "default":
            case "popular":
            case "new":
                subs.removeIf(sr -> bool(sr, "over18") || "user".equals(s(sr, "subreddit_type")));
                break;
            default:
                throw fail(404, "Not Found");
        }
        if (which.equals("new")) {
            subs.sort((x, y) -> Long.compare(y.get("created_utc").getAsLong(), x.get("created_utc").getAsLong()));
        } else if (!which.startsWith("mine/")) {
            subs.sort((x, y) -> Long.compare(y.get("subscribers").getAsLong(), x.get("subscribers").getAsLong()));
        }
        List<JsonObject> named = new ArrayList<>();
        for (JsonObject sr : subs) {
            JsonObject n = new JsonObject();
            n.addProperty("name", "t5_" + s(sr, "id"));
            n.addProperty("display_name", s(sr, "display_name"));
            named.add(n);
        }
        return paged(r, named, n -> state.renderSubreddit(state.subreddit(s(n, "display_name")), viewer));
    }

    private Reply comments(Req r, String[] segs) {
        String id = segs[0];
        JsonObject post = state.thing("t3_" + id);
        if (post == null) {
            throw fail(404, "Not Found");
        }
        String focusId = segs.length > 2 && !segs[2].isEmpty() ? segs[2] : null;
        String sort = key(r.p("sort", s(post, "suggested_sort") != null ? s(post, "suggested_sort") : "confidence"));
        JsonObject shown = state.renderThing(post, r.viewer);
        if (r.flag("sr_detail") && state.subreddit(s(post, "subreddit")) != null) {
            shown.getAsJsonObject("data").add("sr_detail", state.renderSubreddit(state.subreddit(s(post, "subreddit")), r.viewer).getAsJsonObject("data"));
        }
        JsonArray first = new JsonArray();
        first.add(shown);
        String root = s(post, "name");
        List<String> focus = null;
        if (focusId != null) {
            JsonObject c = state.thing("t1_" + focusId);
            if (c == null || !root.equals(s(c, "link_id"))) {
                throw fail(404, "Not Found");
            }
            List<String> chain = new ArrayList<>();
            for (JsonObject x = c; x != null && RedditState.isComment(x); x = state.thing(s(x, "parent_id"))) {
                chain.add(0, s(x, "name"));
            }
            int context = 0;
            try {
                context = Math.max(0, Integer.parseInt(r.p("context", "0")));
            } catch (NumberFormatException ignored) {
                // no context
            }
            int startIdx = Math.max(0, chain.size() - 1 - context);
            focus = chain.subList(startIdx, chain.size());
            root = s(state.thing(focus.get(0)), "parent_id");
        }
        JsonArray out = new JsonArray();
        out.add(listing(first, null));
        out.add(listing(state.commentForest(root, 0, new int[]{limit(r, 200, 500)}, sort, focus, r.viewer), null));
        return Reply.ok(out);
    }

    private Reply moreChildren(Req r) {
        String linkId = r.p("link_id", "");
        JsonArray things = new JsonArray();
        for (String id : r.p("children", "").split(",")) {
            JsonObject c = state.thing("t1_" + id.trim().replaceFirst("^t1_", ""));
            if (c == null || !linkId.equals(s(c, "link_id"))) {
                continue;
            }
            List<JsonObject> list = new ArrayList<>();
            list.add(c);
            list.addAll(state.descendants(s(c, "name")));
            for (JsonObject x : list) {
                JsonObject w = state.renderThing(x, r.viewer);
                int depth = 0;
                for (JsonObject p = state.thing(s(x, "parent_id")); p != null && RedditState.isComment(p); p = state.thing(s(p, "parent_id"))) {
                    depth++;
                }
                w.getAsJsonObject("data").addProperty("depth", depth);
                things.add(w);
            }
        }
        JsonObject data = new JsonObject();
        data.add("things", things);
        return jsonWrap(new JsonArray(), data);
    }

    private Reply info(Req r, String ids) {
        JsonArray children = new JsonArray();
        if (r.p("url") != null) {
            for (JsonObject t : state.select(t -> RedditState.isPost(t) && sameUrl(s(t, "url"), r.p("url")))) {
                children.add(state.renderThing(t, r.viewer));
            }
        }
        for (String id : ids.split(",")) {
            JsonObject t = state.thing(id.trim());
            if (t != null) {
                children.add(state.renderThing(t, r.viewer));
            } else if (id.startsWith("t5_")) {
                for (JsonObject sr : state.subreddits.values()) {
                    if (id.equals("t5_" + s(sr, "id"))) {
                        children.add(state.renderSubreddit(sr, r.viewer));
                    }
                }
            }
        }
        return Reply.ok(listing(children, null));
    }

    // ---------------------------------------------------------------- users, account, multis

    private Reply me(Req r, String rest) {
        String me = need(r);
        JsonObject u = state.user(me);
        switch (rest) {
            case "": {
                JsonObject d = state.renderUser(u, me).getAsJsonObject("data");
                int unread = state.messageItems(me, "unread").size();
                d.addProperty("inbox_count", unread);
                d.addProperty("has_mail", unread > 0);
                d.addProperty("has_mod_mail", !state.messageItems(me, "moderator/unread").isEmpty());
                d.addProperty("over_18", bool(state.prefs(me), "over_18"));
                d.add("features", new JsonObject());
                return Reply.ok(d);
            }
            case "prefs":
                if (r.method.equals("PATCH") || r.method.equals("POST") || r.method.equals("PUT")) {
                    String json = r.bodyType.contains("json") ? new String(r.body, StandardCharsets.UTF_8) : r.p("json", "{}");
                    JsonObject patch = JsonParser.parseString(json).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : patch.entrySet()) {
                        state.prefs(me).add(e.getKey(), e.getValue());
                    }
                }
                return Reply.ok(state.prefs(me));
            case "trophies":
                return trophies(me);
            case "karma": {
                JsonArray out = new JsonArray();
                JsonObject o = new JsonObject();
                o.addProperty("sr", "all");
                o.add("link_karma", u.get("link_karma"));
                o.add("comment_karma", u.get("comment_karma"));
                out.add(o);
                JsonObject w = new JsonObject();
                w.addProperty("kind", "KarmaList");
                w.add("data", out);
                return Reply.ok(w);
            }
            case "friends":
                return Reply.ok(userList(state.list(me, "friends")));
            case "blocked":
                return Reply.ok(userList(state.list(me, "blocked")));
            default:
        }
        String[] a = m("/" + rest, "/friends/*");
        if (a == null) {
            throw fail(404, "Not Found");
        }
        JsonObject friend = state.user(a[0]);
        if (friend == null) {
            throw fail(400, "USER_DOESNT_EXIST");
        }
        JsonArray friends = state.list(me, "friends");
        if (r.method.equals("PUT") || r.method.equals("POST")) {
            if (!contains(friends, s(friend, "name"))) {
                friends.add(s(friend, "name"));
            }
        } else if (r.method.equals("DELETE")) {
            if (!removeFrom(friends, s(friend, "name"))) {
                throw fail(400, "NOT_FRIEND");
            }
            Reply reply = Reply.raw("application/json; charset=UTF-8", new byte[0]);
            reply.status = 204;
            return reply;
        } else if (!contains(friends, s(friend, "name"))) {
            throw fail(400, "NOT_FRIEND");
        }
        return Reply.ok(userEntry(s(friend, "name")));
    }

    private JsonObject userEntry(String name) {
        JsonObject u = state.user(name);
        JsonObject o = new JsonObject();
        o.addProperty("name", u == null ? name : s(u, "name"));
        o.addProperty("id", u == null ? "" : "t2_" + s(u, "id"));
        o.addProperty("rel_id", "r9_" + Integer.toString(Math.abs(key(name).hashCode()), 36));
        // The date is the time of this request, not when the name was added to the list. Reddit
        // reports when the relationship began.
        o.addProperty("date", RedditState.now());
        return o;
    }

    private JsonObject userList(JsonArray names) {
        JsonArray children = new JsonArray();
        for (JsonElement e : names) {
            children.add(userEntry(e.getAsString()));
        }
        JsonObject data = new JsonObject();
        data.add("children", children);
        JsonObject out = new JsonObject();
        out.addProperty("kind", "UserList");
        out.add("data", data);
        return out;
    }

    private Reply trophies(String name) {
        JsonObject u = state.user(name);
        if (u == null) {
            throw fail(404, "Not Found");
        }
        JsonArray list = new JsonArray();
        int n = 0;
        for (JsonElement e : arr(u, "trophies")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            RedditState.def(d, "icon_40", s(d, "icon_70"));
            RedditState.def(d, "id", "1q" + (n++));
            RedditState.def(d, "award_id", null);
            RedditState.def(d, "url", null);
            JsonObject w = new JsonObject();
            w.addProperty("kind", "t6");
            w.add("data", d);
            list.add(w);
        }
        JsonObject data = new JsonObject();
        data.add("trophies", list);
        JsonObject out = new JsonObject();
        out.addProperty("kind", "TrophyList");
        out.add("data", data);
        return Reply.ok(out);
    }

    private Reply emojis(String sub) {
        JsonObject sr = state.subreddit(sub);
        if (sr == null) {
            throw fail(404, "Not Found");
        }
        JsonObject set = new JsonObject();
        JsonObject emojis = sr.getAsJsonObject("emojis");
        for (String code : emojis.keySet()) {
            JsonObject e = new JsonObject();
            e.add("url", emojis.get(code));
            e.addProperty("created_by", "t2_" + s(state.user(arr(sr, "moderators").get(0).getAsString()), "id"));
            set.add(code, e);
        }
        JsonObject out = new JsonObject();
        out.add("snoomojis", new JsonObject());
        out.add("t5_" + s(sr, "id"), set);
        return Reply.ok(out);
    }

    private Reply userData(Req r) {
        JsonObject out = new JsonObject();
        for (String id : r.p("ids", "").split(",")) {
            for (JsonObject u : state.users.values()) {
                if (id.trim().equals("t2_" + s(u, "id"))) {
                    JsonObject o = new JsonObject();
                    o.add("name", u.get("name"));
                    o.add("created_utc", u.get("created_utc"));
                    o.add("link_karma", u.get("link_karma"));
                    o.add("comment_karma", u.get("comment_karma"));
                    o.addProperty("profile_img", s(u, "icon_img"));
                    o.addProperty("profile_color", "");
                    o.addProperty("profile_over_18", false);
                    out.add(id.trim(), o);
                }
            }
        }
        return Reply.ok(out);
    }

    private JsonObject renderMulti(JsonObject mu, String viewer) {
        JsonObject d = new JsonObject();
        String owner = s(mu, "owner");
        d.add("name", mu.get("name"));
        d.add("display_name", mu.get("display_name"));
        d.addProperty("path", "/user/" + owner + "/m/" + s(mu, "name"));
        d.addProperty("owner", owner);
        d.addProperty("owner_id", "t2_" + s(state.user(owner), "id"));
        d.add("visibility", mu.get("visibility"));
        d.add("description_md", mu.get("description_md"));
        d.add("created_utc", mu.get("created_utc"));
        d.addProperty("weighting_scheme", "classic");
        d.addProperty("can_edit", owner.equalsIgnoreCase(String.valueOf(viewer)));
        d.addProperty("icon_url", "");
        JsonArray subs = new JsonArray();
        for (JsonElement e : arr(mu, "subreddits")) {
            JsonObject o = new JsonObject();
            o.add("name", e);
            subs.add(o);
        }
        d.add("subreddits", subs);
        JsonObject out = new JsonObject();
        out.addProperty("kind", "LabeledMulti");
        out.add("data", d);
        return out;
    }

    private Reply multi(Req r, String rest) {
        String[] a;
        if (rest.equals("mine")) {
            JsonArray out = new JsonArray();
            for (JsonObject mu : state.multisOf(need(r))) {
                out.add(renderMulti(mu, r.viewer));
            }
            return Reply.ok(out);
        }
        if (rest.equals("copy")) {
            String me = need(r);
            String[] from = m(r.p("from", "").replaceAll("/+$", ""), "/user/*/m/*");
            JsonObject src = from == null ? null : state.multi(from[0], from[1]);
            if (src == null) {
                throw fail(404, "Not Found");
            }
            String[] to = m(r.p("to", "").replaceAll("/+$", ""), "/user/*/m/*");
            String name = to != null ? to[1] : RedditState.slug(r.p("display_name", s(src, "name")));
            JsonObject copy = src.deepCopy();
            copy.addProperty("owner", me);
            copy.addProperty("name", name);
            copy.addProperty("display_name", r.p("display_name", name));
            copy.addProperty("visibility", "private");
            copy.addProperty("created_utc", RedditState.now());
            state.multis.put(key(me + "/" + name), copy);
            return Reply.json(201, renderMulti(copy, me));
        }
        if ((a = m("/" + rest, "/user/*/m/*/r/*")) != null) {
            JsonObject mu = ownMulti(r, a[0], a[1]);
            JsonArray subs = mu.getAsJsonArray("subreddits");
            String sub = a[2];
            if (state.subreddit(sub) != null) {
                sub = s(state.subreddit(sub), "display_name");
            }
            if (r.method.equals("PUT") || r.method.equals("POST")) {
                if (!contains(subs, sub)) {
                    subs.add(sub);
                }
            } else if (r.method.equals("DELETE")) {
                removeFrom(subs, sub);
                Reply reply = Reply.raw("application/json; charset=UTF-8", new byte[0]);
                reply.status = 204;
                return reply;
            } else if (!contains(subs, sub)) {
                throw fail(404, "Not Found");
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", sub);
            return Reply.json(r.method.equals("GET") ? 200 : 201, o);
        }
        if ((a = m("/" + rest, "/user/*/m/*/description")) != null) {
            JsonObject mu = state.multi(a[0], a[1]);
            if (mu == null) {
                throw fail(404, "Not Found");
            }
            if (r.method.equals("PUT")) {
                JsonObject model = JsonParser.parseString(r.p("model", "{}")).getAsJsonObject();
                ownMulti(r, a[0], a[1]).addProperty("description_md", s(model, "body_md"));
            }
            JsonObject d = new JsonObject();
            d.add("body_md", mu.get("description_md"));
            JsonObject out = new JsonObject();
            out.addProperty("kind", "LabeledMultiDescription");
            out.add("data", d);
            return Reply.ok(out);
        }
        if ((a = m("/" + rest, "/user/*/m/*")) == null) {
            throw fail(404, "Not Found");
        }
        JsonObject mu = state.multi(a[0], a[1]);
        switch (r.method) {
            case "GET":
                if (mu == null || (!s(mu, "visibility").equals("public") && !a[0].equalsIgnoreCase(String.valueOf(r.viewer)))) {
                    throw fail(404, "Not Found");
                }
                return Reply.ok(renderMulti(mu, r.viewer));
            case "DELETE":
                ownMulti(r, a[0], a[1]);
                state.multis.remove(key(a[0] + "/" + a[1]));
                Reply reply = Reply.raw("application/json; charset=UTF-8", new byte[0]);
                reply.status = 204;
                return reply;
            default: {
                if (!a[0].equalsIgnoreCase(need(r))) {
                    throw fail(403, "Forbidden");
                }
                if (mu != null && r.method.equals("POST")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("reason", "MULTI_EXISTS");
                    o.addProperty("explanation", "that multireddit already exists");
                    return Reply.json(409, o);
                }
                JsonObject model = JsonParser.parseString(r.p("model", "{}")).getAsJsonObject();
                if (mu == null) {
                    mu = new JsonObject();
                    mu.addProperty("owner", s(state.user(r.viewer), "name"));
                    mu.addProperty("name", a[1]);
                    mu.addProperty("created_utc", RedditState.now());
                    mu.add("subreddits", new JsonArray());
                    mu.addProperty("visibility", "private");
                    mu.addProperty("description_md", "");
                    mu.addProperty("display_name", a[1]);
                    state.multis.put(key(a[0] + "/" + a[1]), mu);
                }
                for (String k : List.of("display_name", "visibility", "description_md")) {
                    if (model.has(k)) {
                        mu.add(k, model.get(k));
                    }
                }
                if (model.has("subreddits")) {
                    JsonArray subs = new JsonArray();
                    for (JsonElement e : model.getAsJsonArray("subreddits")) {
                        subs.add(e.isJsonObject() ? s(e.getAsJsonObject(), "name") : e.getAsString());
                    }
                    mu.add("subreddits", subs);
                }
                return Reply.json(r.method.equals("POST") ? 201 : 200, renderMulti(mu, r.viewer));
            }
        }
    }

    private JsonObject ownMulti(Req r, String owner, String name) {
        if (!owner.equalsIgnoreCase(need(r))) {
            throw fail(403, "Forbidden");
        }
        JsonObject mu = state.multi(owner, name);
        if (mu == null) {
            throw fail(404, "Not Found");
        }
        return mu;
    }

    // ---------------------------------------------------------------- actions (POST /api/...)

    private static Reply jsonWrap(JsonArray errors, JsonObject data) {
        JsonObject json = new JsonObject();
        json.add("errors", errors);
        if (data != null) {
            json.add("data", data);
        }
        JsonObject out = new JsonObject();
        out.add("json", json);
        return Reply.ok(out);
    }

    private static Reply apiError(String code, String message, String field) {
        JsonArray errors = new JsonArray();
        JsonArray e = new JsonArray();
        e.add(code);
        e.add(message);
        e.add(field);
        errors.add(e);
        return jsonWrap(errors, null);
    }

    private JsonObject thingOf(String fullname) {
        JsonObject t = state.thing(fullname == null ? "" : fullname.trim());
        if (t == null) {
            throw fail(404, "Not Found");
        }
        return t;
    }

    private List<JsonObject> thingsOf(Req r, String param) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : r.p(param, "").split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(thingOf(id));
            }
        }
        if (out.isEmpty()) {
            throw fail(400, "Bad Request");
        }
        return out;
    }

    private void needMod(String me, JsonObject t, boolean authorToo) {
        if (!state.isMod(me, s(t, "subreddit")) && !(authorToo && me.equalsIgnoreCase(s(t, "author")))) {
            throw fail(403, "Forbidden");
        }
    }

    /** The POST actions; null when the name is no action (the caller then tries the GET routes). */
    private Reply action(Req r, String name) {
        JsonObject empty = new JsonObject();
        switch (name) {
            case "morechildren":
            case "search_subreddits":
            case "info":
                break;
            default:
                if (!Set.of("vote", "save", "unsave", "hide", "unhide", "report", "sendreplies", "store_visits", "del", "block_user",
                        "editusertext", "submit", "comment", "compose", "read_message", "unread_message", "read_all_messages", "del_msg",
                        "subscribe", "favorite", "approve", "remove", "distinguish", "lock", "unlock", "marknsfw", "unmarknsfw", "spoiler",
                        "unspoiler", "set_subreddit_sticky", "set_contest_mode", "set_suggested_sort", "friend", "unfriend",
                        "selectflair", "wiki/edit").contains(name)) {
                    return null;
                }
        }
        if (name.equals("search_subreddits")) {
            String q = key(r.p("query", ""));
            boolean exact = r.flag("exact");
            boolean nsfw = r.flag("include_over_18");
            JsonArray subs = new JsonArray();
            for (JsonObject sr : state.subreddits.values()) {
                String n = key(s(sr, "display_name"));
                if ((exact ? n.equals(q) : n.startsWith(q)) && (nsfw || !bool(sr, "over18"))) {
                    JsonObject o = new JsonObject();
                    o.add("name", sr.get("display_name"));
                    o.add("subscriber_count", sr.get("subscribers"));
                    o.add("active_user_count", sr.get("accounts_active"));
                    o.add("key_color", sr.get("key_color"));
                    o.add("icon_img", sr.get("icon_img"));
                    o.addProperty("allow_images", true);
                    subs.add(o);
                }
            }
            JsonObject out = new JsonObject();
            out.add("subreddits", subs);
            return Reply.ok(out);
        }
        if (name.equals("morechildren")) {
            return moreChildren(r);
        }
        if (name.equals("info")) {
            return info(r, r.p("id", ""));
        }
        String me = need(r);
        switch (name) {
            case "vote": {
                JsonObject t = thingOf(r.p("id"));
                if (bool(t, "archived") || bool(t, "locked") && !state.isMod(me, s(t, "subreddit"))) {
                    return Reply.error(400, "Bad Request");
                }
                int dir = Math.max(-1, Math.min(1, Integer.parseInt(r.p("dir", "0"))));
                Map<String, Integer> mine = state.votes.computeIfAbsent(key(me), k -> new HashMap<>());
                int old = mine.getOrDefault(s(t, "name"), 0);
                if (dir == 0) {
                    mine.remove(s(t, "name"));
                } else {
                    mine.put(s(t, "name"), dir);
                }
                t.addProperty("score", t.get("score").getAsInt() + dir - old);
                t.addProperty("ups", t.get("ups").getAsInt() + dir - old);
                return Reply.ok(empty);
            }
            case "save":
            case "unsave": {
                JsonObject t = thingOf(r.p("id"));
                if (name.equals("save")) {
                    state.mark(me, "saved").add(s(t, "name"));
                    String category = r.p("category");
                    if (category != null && !category.isEmpty() && !contains(state.list(me, "saved_categories"), category)) {
                        state.list(me, "saved_categories").add(category);
                    }
                } else {
                    state.mark(me, "saved").remove(s(t, "name"));
                }
                return Reply.ok(empty);
            }
            case "hide":
            case "unhide":
                for (JsonObject t : thingsOf(r, "id")) {
                    if (name.equals("hide")) {
                        state.mark(me, "hidden").add(s(t, "name"));
                    } else {
                        state.mark(me, "hidden").remove(s(t, "name"));
                    }
                }
                return Reply.ok(empty);
            case "store_visits":
                for (JsonObject t : thingsOf(r, "links")) {
                    state.mark(me, "visited").add(s(t, "name"));
                }
                return Reply.ok(empty);
            case "report": {
                JsonObject t = thingOf(r.p("thing_id", r.p("id")));
                String reason = r.p("reason", r.p("other_reason", r.p("rule_reason", r.p("site_reason", "other"))));
                t.addProperty("num_reports", t.get("num_reports").getAsInt() + 1);
                JsonArray reports = t.getAsJsonArray("user_reports");
                boolean found = false;
                for (JsonElement e : reports) {
                    JsonArray rep = e.getAsJsonArray();
                    if (rep.get(0).getAsString().equals(reason)) {
                        rep.set(1, new JsonPrimitive(rep.get(1).getAsInt() + 1));
                        found = true;
                    }
                }
                if (!found) {
                    JsonArray rep = new JsonArray();
                    rep.add(reason);
                    rep.add(1);
                    reports.add(rep);
                }
                return jsonWrap(new JsonArray(), null);
            }
            case "sendreplies": {
                JsonObject t = thingOf(r.p("id"));
                if (!me.equalsIgnoreCase(s(t, "author"))) {
                    throw fail(403, "Forbidden");
                }
                t.addProperty("send_replies", r.flag("state"));
                return Reply.ok(empty);
            }
            case "del": {
                JsonObject t = thingOf(r.p("id"));
                if (!me.equalsIgnoreCase(s(t, "author"))) {
                    throw fail(403, "Forbidden");
                }
                if (RedditState.isComment(t)) {
                    state.archive.put(s(t, "id"), t.deepCopy());
                }
                if (RedditState.isComment(t) && !state.children(s(t, "name"), "old").isEmpty()) {
                    t.addProperty("author", "[deleted]");
                    t.addProperty("body", "[deleted]");
                    t.remove("author_fullname");
                } else {
                    // A deleted post, and a deleted comment with no replies, is dropped from the
                    // state altogether, so a later fetch of its fullname answers 404. Reddit keeps
                    // a deleted post and shows [deleted] as its author and text.
                    state.things.remove(s(t, "name"));
                }
                return Reply.ok(empty);
            }
            case "block_user": {
                String target = r.p("name");
                if (target == null) {
                    for (JsonObject u : state.users.values()) {
                        if (("t2_" + s(u, "id")).equals(r.p("account_id"))) {
                            target = s(u, "name");
                        }
                    }
                }
                if (target == null || state.user(target) == null) {
                    throw fail(400, "USER_DOESNT_EXIST");
                }
                if (!contains(state.list(me, "blocked"), target)) {
                    state.list(me, "blocked").add(s(state.user(target), "name"));
                }
                return Reply.ok(empty);
            }
            case "editusertext": {
                JsonObject t = thingOf(r.p("thing_id"));
                if (!me.equalsIgnoreCase(s(t, "author")) || (RedditState.isPost(t) && !bool(t, "is_self"))) {
                    throw fail(403, "Forbidden");
                }
                t.addProperty(RedditState.isPost(t) ? "selftext" : "body", r.p("text", ""));
                t.addProperty("edited", RedditState.now());
                return thingsReply(state.renderThing(t, me));
            }
            case "comment":
                return comment(r, me);
            case "submit":
                return submit(r, me);
            case "compose":
                return compose(r, me);
            case "read_message":
            case "unread_message":
                for (JsonObject t : thingsOf(r, "id")) {
                    boolean read = name.equals("read_message");
                    if (read) {
                        state.mark(me, "read").add(s(t, "name"));
                    } else {
                        state.mark(me, "read").remove(s(t, "name"));
                    }
                    if (s(t, "name").startsWith("t4_") && me.equalsIgnoreCase(s(t, "dest"))) {
                        t.addProperty("new", !read);
                    }
                }
                return Reply.ok(empty);
            case "read_all_messages":
                for (JsonObject item : state.messageItems(me, "unread")) {
                    String n = s(item.getAsJsonObject("data"), "name");
                    state.mark(me, "read").add(n);
                    if (n.startsWith("t4_")) {
                        state.thing(n).addProperty("new", false);
                    }
                }
                Reply accepted = Reply.ok(empty);
                accepted.status = 202;
                return accepted;
            case "del_msg": {
                JsonObject t = thingOf(r.p("id"));
                if (!s(t, "name").startsWith("t4_")) {
                    throw fail(400, "Bad Request");
                }
                t.getAsJsonArray("deleted_by").add(me);
                return Reply.ok(empty);
            }
            case "subscribe": {
                List<JsonObject> subs = new ArrayList<>();
                for (String id : (r.p("sr", "") + "," + r.p("sr_name", "")).split(",")) {
                    for (JsonObject sr : state.subreddits.values()) {
                        if (!id.isEmpty() && (id.equals("t5_" + s(sr, "id")) || id.equalsIgnoreCase(s(sr, "display_name")))) {
                            subs.add(sr);
                        }
                    }
                }
                if (subs.isEmpty()) {
                    throw fail(404, "Not Found");
                }
                JsonArray mine = state.list(me, "subscriptions");
                for (JsonObject sr : subs) {
                    String sub = s(sr, "display_name");
                    if (r.p("action", "sub").equals("sub") && !contains(mine, sub)) {
                        mine.add(sub);
                        sr.addProperty("subscribers", sr.get("subscribers").getAsLong() + 1);
                    } else if (r.p("action", "").equals("unsub") && removeFrom(mine, sub)) {
                        sr.addProperty("subscribers", sr.get("subscribers").getAsLong() - 1);
                        removeFrom(state.list(me, "favorites"), sub);
                    }
                }
                return Reply.ok(empty);
            }
            case "favorite": {
                JsonObject sr = state.subreddit(r.p("sr_name"));
                if (sr == null) {
                    throw fail(404, "Not Found");
                }
                JsonArray favs = state.list(me, "favorites");
                if (r.flag("make_favorite")) {
                    if (!contains(favs, s(sr, "display_name"))) {
                        favs.add(s(sr, "display_name"));
                    }
                } else {
                    removeFrom(favs, s(sr, "display_name"));
                }
                return Reply.ok(empty);
            }
            case "selectflair":
                return selectFlair(r, me);
            case "friend":
            case "unfriend":
                return friend(r, me, name.equals("friend"));
            case "wiki/edit": {
                JsonObject sr = state.subreddit(r.p("r"));
                if (sr == null) {
                    throw fail(404, "Not Found");
                }
                return wikiEdit(r, sr);
            }
            default:
                return modAction(r, me, name);
        }
    }

    private Reply thingsReply(JsonObject rendered) {
        JsonArray things = new JsonArray();
        things.add(rendered);
        JsonObject data = new JsonObject();
        data.add("things", things);
        return jsonWrap(new JsonArray(), data);
    }

    private Reply modAction(Req r, String me, String name) {
        JsonObject t = thingOf(r.p("id"));
        switch (name) {
            case "approve":
                needMod(me, t, false);
                t.addProperty("approved_by", me);
                t.add("banned_by", JsonNull.INSTANCE);
                t.addProperty("removed", false);
                t.addProperty("num_reports", 0);
                t.add("user_reports", new JsonArray());
                t.add("mod_reports", new JsonArray());
                break;
            case "remove":
                needMod(me, t, false);
                t.addProperty("removed", true);
                t.addProperty("banned_by", me);
                t.addProperty("spam", r.flag("spam"));
                t.add("approved_by", JsonNull.INSTANCE);
                break;
            case "distinguish": {
                needMod(me, t, false);
                String how = r.p("how", "yes");
                String value = how.equals("yes") ? "moderator" : how.equals("admin") || how.equals("special") ? how : null;
                t.add("distinguished", value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
                if (RedditState.isComment(t) && r.p("sticky") != null) {
                    t.addProperty("stickied", r.flag("sticky") && s(t, "parent_id").startsWith("t3_"));
                }
                return thingsReply(state.renderThing(t, me));
            }
            case "lock":
            case "unlock":
                needMod(me, t, false);
                t.addProperty("locked", name.equals("lock"));
                break;
            case "marknsfw":
            case "unmarknsfw":
                needMod(me, t, true);
                t.addProperty("over_18", name.equals("marknsfw"));
                break;
            case "spoiler":
            case "unspoiler":
                needMod(me, t, true);
                t.addProperty("spoiler", name.equals("spoiler"));
                break;
            case "set_subreddit_sticky":
                needMod(me, t, false);
                t.addProperty("stickied", r.flag("state"));
                break;
            case "set_contest_mode":
                needMod(me, t, false);
                t.addProperty("contest_mode", r.flag("state"));
                break;
            case "set_suggested_sort":
                needMod(me, t, true);
                String sort = r.p("sort", "");
                t.add("suggested_sort", sort.isEmpty() || sort.equals("blank") ? JsonNull.INSTANCE : new JsonPrimitive(sort));
                break;
            default:
                throw fail(404, "Not Found");
        }
        return jsonWrap(new JsonArray(), null);
    }

    private Reply comment(Req r, String me) {
        JsonObject parent = thingOf(r.p("thing_id", r.p("parent")));
        String text = r.p("text", "");
        if (text.trim().isEmpty()) {
            return apiError("NO_TEXT", "we need something here", "text");
        }
        JsonObject c = new JsonObject();
        c.addProperty("author", me);
        c.addProperty("body", text);
        if (s(parent, "name").startsWith("t4_")) {
            String other = me.equalsIgnoreCase(s(parent, "author")) ? s(parent, "dest") : s(parent, "author");
            c.addProperty("dest", other);
            String subject = s(parent, "subject");
            c.addProperty("subject", subject.startsWith("re: ") ? subject : "re: " + subject);
            c.addProperty("parent_id", s(parent, "name"));
            c.addProperty("first_message_name", s(parent, "first_message_name") != null ? s(parent, "first_message_name") : s(parent, "name"));
            c.add("subreddit", parent.get("subreddit"));
            return thingsReply(state.renderThing(state.addMessage(c), me));
        }
        JsonObject post = RedditState.isPost(parent) ? parent : state.thing(s(parent, "link_id"));
        JsonObject sr = state.subreddit(s(post, "subreddit"));
        if (bool(post, "archived")) {
            return apiError("TOO_OLD", "that's a piece of history now; it's too late to reply to it", "parent");
        }
        if ((bool(post, "locked") || bool(parent, "locked")) && !state.isMod(me, s(post, "subreddit"))) {
            return apiError("THREAD_LOCKED", "Comments are locked.", "parent");
        }
        if (sr != null && contains(sr.getAsJsonArray("banned"), me)) {
            return apiError("SUBREDDIT_NOTALLOWED", "you aren't allowed to post there.", "parent");
        }
        c.addProperty("link_id", s(post, "name"));
        c.addProperty("parent_id", s(parent, "name"));
        return thingsReply(state.renderThing(state.addComment(c), me));
    }

    private Reply submit(Req r, String me) {
        JsonObject sr = state.subreddit(r.p("sr", ""));
        String title = r.p("title", "").trim();
        String kind = r.p("kind", "self");
        if (sr == null) {
            return apiError("SUBREDDIT_NOEXIST", "that community doesn't exist", "sr");
        }
        if (contains(sr.getAsJsonArray("banned"), me)) {
            return apiError("SUBREDDIT_NOTALLOWED", "you aren't allowed to post there.", "sr");
        }
        if (title.isEmpty()) {
            return apiError("NO_TEXT", "we need something here", "title");
        }
        if (title.length() > 300) {
            return apiError("TOO_LONG", "this is too long (max: 300)", "title");
        }
        JsonObject p = new JsonObject();
        p.addProperty("subreddit", s(sr, "display_name"));
        p.addProperty("author", me);
        p.addProperty("title", title);
        if (kind.equals("self")) {
            p.addProperty("selftext", r.p("text", ""));
        } else {
            String url = r.p("url", "").trim();
            if (url.isEmpty()) {
                return apiError("NO_URL", "a url is required", "url");
            }
            if (!r.flag("resubmit") && !state.select(t -> RedditState.isPost(t) && sameUrl(s(t, "url"), url)
                    && s(t, "subreddit").equalsIgnoreCase(s(sr, "display_name"))).isEmpty()) {
                return apiError("ALREADY_SUB", "that link has already been submitted", "url");
            }
            p.addProperty("url", url);
            String lower = key(url);
            if (kind.equals("image") || lower.matches(".*\\.(jpg|jpeg|png|gif)(\\?.*)?$")) {
                p.addProperty("post_hint", "image");
            } else if (kind.startsWith("video") || lower.contains("v.redd.it")) {
                p.addProperty("post_hint", "hosted:video");
                p.addProperty("is_video", true);
            } else {
                p.addProperty("post_hint", "link");
            }
        }
        p.addProperty("send_replies", !"false".equalsIgnoreCase(r.p("sendreplies", "true")));
        p.addProperty("spoiler", r.flag("spoiler"));
        p.addProperty("over_18", r.flag("nsfw"));
        String flairId = r.p("flair_id");
        if (flairId != null && !flairId.isEmpty()) {
            applyLinkFlair(p, sr, flairId, r.p("flair_text"));
        }
        JsonObject post = state.addPost(p);
        state.votes.computeIfAbsent(key(me), k -> new HashMap<>()).put(s(post, "name"), 1);
        JsonObject data = new JsonObject();
        data.addProperty("url", "https://www.reddit.com" + s(post, "permalink"));
        data.addProperty("drafts_count", 0);
        data.add("id", post.get("id"));
        data.add("name", post.get("name"));
        return jsonWrap(new JsonArray(), data);
    }

    private static JsonObject template(JsonObject sr, String list, String id) {
        for (JsonElement e : arr(sr, list)) {
            if (id.equals(s(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void applyLinkFlair(JsonObject post, JsonObject sr, String id, String text) {
        JsonObject tpl = id == null || id.isEmpty() ? null : template(sr, "link_flair", id);
        boolean clear = tpl == null && (text == null || text.isEmpty());
        boolean custom = text != null && !text.isEmpty() && (tpl == null || !text.equals(s(tpl, "text")));
        post.add("link_flair_template_id", tpl == null ? JsonNull.INSTANCE : tpl.get("id"));
        post.add("link_flair_text", clear ? JsonNull.INSTANCE : new JsonPrimitive(custom || tpl == null ? text : s(tpl, "text")));
        post.addProperty("link_flair_background_color", tpl == null ? "" : s(tpl, "background_color"));
        post.add("link_flair_richtext", tpl == null || custom ? new JsonArray() : arr(tpl, "richtext").deepCopy());
        post.addProperty("link_flair_type", tpl != null && !custom && arr(tpl, "richtext").size() > 0 ? "richtext" : "text");
    }

    private Reply selectFlair(Req r, String me) {
        JsonObject sr = state.subreddit(r.p("r", ""));
        String link = r.p("link");
        if (link != null && !link.isEmpty()) {
            JsonObject post = thingOf(link);
            sr = state.subreddit(s(post, "subreddit"));
            needMod(me, post, true);
            applyLinkFlair(post, sr, r.p("flair_template_id"), r.p("text"));
            return jsonWrap(new JsonArray(), null);
        }
        if (sr == null) {
            throw fail(404, "Not Found");
        }
        String who = r.p("name", me);
        if (!who.equalsIgnoreCase(me) && !state.isMod(me, s(sr, "display_name"))) {
            throw fail(403, "Forbidden");
        }
        String id = r.p("flair_template_id", "");
        JsonObject tpl = template(sr, "user_flair", id);
        String text = r.p("text", tpl == null ? "" : s(tpl, "text"));
        JsonObject flairs = sr.getAsJsonObject("_user_flair");
        if (tpl == null && text.isEmpty()) {
            flairs.remove(key(who));
        } else {
            JsonObject f = new JsonObject();
            f.add("id", tpl == null ? JsonNull.INSTANCE : tpl.get("id"));
            f.addProperty("text", text);
            flairs.add(key(who), f);
        }
        return jsonWrap(new JsonArray(), null);
    }

    private Reply friend(Req r, String me, boolean add) {
        String type = r.p("type", "friend");
        String who = r.p("name", "");
        JsonObject u = state.user(who);
        if (u == null) {
            return apiError("USER_DOESNT_EXIST", "that user doesn't exist", "name");
        }
        JsonArray list;
        if (type.equals("friend")) {
            list = state.list(me, "friends");
        } else {
            JsonObject sr = state.subreddit(r.p("r", ""));
            if (sr == null) {
                throw fail(404, "Not Found");
            }
            if (!state.isMod(me, s(sr, "display_name"))) {
                throw fail(403, "Forbidden");
            }
            String field = type.equals("banned") ? "banned" : type.startsWith("moderator") ? "moderators" : "contributors";
            if (!sr.has(field)) {
                sr.add(field, new JsonArray());
            }
            list = sr.getAsJsonArray(field);
            if (type.equals("banned") && add) {
                JsonObject note = new JsonObject();
                note.addProperty("note", r.p("note", ""));
                note.addProperty("duration", r.p("duration", ""));
                note.addProperty("ban_message", r.p("ban_message", ""));
                if (!sr.has("_ban_notes")) {
                    sr.add("_ban_notes", new JsonObject());
                }
                sr.getAsJsonObject("_ban_notes").add(key(who), note);
            }
        }
        if (add && !contains(list, s(u, "name"))) {
            list.add(s(u, "name"));
        } else if (!add) {
            removeFrom(list, s(u, "name"));
        }
        return jsonWrap(new JsonArray(), null);
    }

    private Reply compose(Req r, String me) {
        String to = r.p("to", "").trim();
        String subject = r.p("subject", "").trim();
        String text = r.p("text", "");
        if (subject.isEmpty()) {
            return apiError("NO_SUBJECT", "please enter a subject", "subject");
        }
        if (text.trim().isEmpty()) {
            return apiError("NO_TEXT", "we need something here", "text");
        }
        JsonObject m = new JsonObject();
        m.addProperty("author", me);
        m.addProperty("subject", subject);
        m.addProperty("body", text);
        String sub = to.startsWith("/r/") ? to.substring(3) : to.startsWith("r/") ? to.substring(2) : null;
        if (sub != null) {
            JsonObject sr = state.subreddit(sub.replaceAll("/+$", ""));
            if (sr == null) {
                return apiError("SUBREDDIT_NOEXIST", "that community doesn't exist", "to");
            }
            m.addProperty("dest", "#" + s(sr, "display_name"));
            m.addProperty("subreddit", s(sr, "display_name"));
        } else {
            JsonObject u = state.user(to.replaceFirst("^/?u/", ""));
            if (u == null) {
                return apiError("USER_DOESNT_EXIST", "that user doesn't exist", "to");
            }
            if (contains(state.list(s(u, "name"), "blocked"), me)) {
                return apiError("NOT_WHITELISTED_BY_USER_MESSAGE", "You can't send a message to that user.", "to");
            }
            m.addProperty("dest", s(u, "name"));
        }
        state.addMessage(m);
        return jsonWrap(new JsonArray(), new JsonObject());
    }

    // ---------------------------------------------------------------- media hosts

    private Reply media(Req r, String hostAndPath) {
        int slash = hostAndPath.indexOf('/');
        String host = key(slash < 0 ? hostAndPath : hostAndPath.substring(0, slash));
        String path = slash < 0 ? "/" : hostAndPath.substring(slash);
        String[] a;
        JsonObject set;
        switch (host) {
            case "api.imgur.com":
                if (r.method.equals("POST") && (path.equals("/3/image") || path.equals("/3/upload"))) {
                    return imgurUpload(r);
                }
                if ((a = m(path, "/3/image/*")) != null && state.uploads.containsKey(a[0])) {
                    return Reply.ok(imgurData(a[0], state.uploads.get(a[0]).length));
                }
                break;
            case "i.imgur.com": {
                String id = path.replaceFirst("^/", "").replaceFirst("\\..*$", "");
                if (state.uploads.containsKey(id)) {
                    return Reply.raw(contentType(state.uploads.get(id)), state.uploads.get(id));
                }
                break;
            }
            case "api.gfycat.com":
                if ((a = m(path, "/v1/gfycats/*")) != null && (set = mediaEntry("gfycat", a[0])) != null) {
                    JsonObject item = set.deepCopy();
                    item.addProperty("gfyId", key(a[0]));
                    JsonObject out = new JsonObject();
                    out.add("gfyItem", item);
                    return Reply.ok(out);
                }
                JsonObject notFound = new JsonObject();
                notFound.addProperty("errorMessage", "{\"code\":\"NotFound\",\"description\":\"Resource not found\"}");
                return Reply.json(404, notFound);
            case "api.streamable.com":
                if ((a = m(path, "/videos/*")) != null && (set = mediaEntry("streamable", a[0])) != null) {
                    JsonObject out = new JsonObject();
                    out.addProperty("status", 2);
                    out.add("title", set.get("title"));
                    out.addProperty("thumbnail_url", "");
                    JsonObject files = new JsonObject();
                    files.add("mp4", videoFile(s(set, "url"), set));
                    if (s(set, "mobile") != null) {
                        files.add("mp4-mobile", videoFile(s(set, "mobile"), set));
                    }
                    out.add("files", files);
                    return Reply.ok(out);
                }
                break;
            case "api.calbevex.com":
                if (path.equals("/v2/oauth/client") && r.method.equals("POST")) {
                    if (r.p("client_id", "").isEmpty() || !"client_credentials".equals(r.p("grant_type"))) {
                        return grantError("invalid_client");
                    }
                    String token = "cbx-" + UUID.randomUUID();
                    calbevexTokens.add(token);
                    JsonObject out = new JsonObject();
                    out.addProperty("access_token", token);
                    out.addProperty("token_type", "bearer");
                    out.addProperty("expires_in", 86400);
                    return Reply.ok(out);
                }
                if (path.equals("/info")) {
                    JsonObject out = new JsonObject();
                    out.addProperty("remote-addr", r.remote);
                    return Reply.ok(out);
                }
                if ((a = m(path, "/v2/gifs/*")) != null) {
                    String auth = r.authorization == null ? "" : r.authorization.replaceFirst("(?i)^bearer ", "");
                    if (!calbevexTokens.contains(auth)) {
                        return Reply.error(401, "Unauthorized");
                    }
                    if ((set = mediaEntry("calbevex", a[0])) != null) {
                        JsonObject gif = new JsonObject();
                        gif.addProperty("id", key(a[0]));
                        gif.add("urls", set.deepCopy());
                        JsonObject out = new JsonObject();
                        out.add("gif", gif);
                        return Reply.ok(out);
                    }
                }
                break;
            case "xkcd.com":
            case "www.xkcd.com":
                if ((a = m(path, "/*/info.0.json")) != null && (set = mediaEntry("xkcd", a[0])) != null) {
                    return Reply.ok(set);
                }
                break;
            // The api_key query parameter is never checked, so a request without a key still gets
            // the seeded photos. Tumblr's v2 API refuses requests without a valid key.
            case "api.tumblr.com":
                if ((a = m(path, "/v2/blog/*/posts")) != null
                        && (set = mediaEntry("tumblr", a[0].replaceFirst("\\.tumblr\\.com$", "") + "/" + r.p("id", ""))) != null) {
                    JsonArray photos = new JsonArray();
                    for (JsonElement e : arr(set, "photos")) {
                        JsonObject size = new JsonObject();
                        size.add("url", e);
                        JsonObject photo = new JsonObject();
                        photo.add("original_size", size);
                        JsonArray alt = new JsonArray();
                        alt.add(size);
                        photo.add("alt_sizes", alt);
                        photos.add(photo);
                    }
                    JsonObject post = new JsonObject();
                    post.addProperty("type", "photo");
                    post.add("photos", photos);
                    JsonArray posts = new JsonArray();
                    posts.add(post);
                    JsonObject response = new JsonObject();
                    response.add("posts", posts);
                    JsonObject meta = new JsonObject();
                    meta.addProperty("status", 200);
                    meta.addProperty("msg", "OK");
                    JsonObject out = new JsonObject();
                    out.add("meta", meta);
                    out.add("response", response);
                    return Reply.ok(out);
                }
                break;
            case "api.pushshift.io":
                if (path.equals("/reddit/comment/search")) {
                    return Reply.ok(MediaFiles.archivedComments(state, r.p("ids", "")));
                }
                break;
            default:
        }
        Reply file = MediaFiles.serve(state, host, path);
        if (file != null) {
            return file;
        }
        throw fail(404, "Not Found");
    }

    private JsonObject mediaEntry(String kind, String id) {
        JsonObject set = state.media.has(kind) ? state.media.getAsJsonObject(kind) : new JsonObject();
        for (String k : set.keySet()) {
            if (k.equalsIgnoreCase(id)) {
                return set.getAsJsonObject(k);
            }
        }
        return null;
    }

    private static JsonObject videoFile(String url, JsonObject set) {
        JsonObject f = new JsonObject();
        f.addProperty("url", url);
        f.add("width", set.get("width"));
        f.add("height", set.get("height"));
        return f;
    }

    /**
     * No Authorization header is read, so an upload with no Client-ID or token still succeeds.
     * Imgur's API refuses uploads that carry neither.
     */
    private Reply imgurUpload(Req r) {
        byte[] data = null;
        for (String k : List.of("image", "file", "video")) {
            if (data == null && r.files.containsKey(k)) {
                data = r.files.get(k);
            }
        }
        if (data == null && !r.files.isEmpty()) {
            data = r.files.values().iterator().next();
        }
        if (data == null && r.p("image") != null) {
            try {
                data = Base64.getMimeDecoder().decode(r.p("image"));
            } catch (IllegalArgumentException e) {
                data = r.p("image").getBytes(StandardCharsets.UTF_8);
            }
        }
        if (data == null && (r.bodyType.startsWith("image/") || r.bodyType.startsWith("video/"))) {
            data = r.body;
        }
        if (data == null || data.length == 0) {
            JsonObject out = new JsonObject();
            JsonObject err = new JsonObject();
            err.addProperty("error", "No image data was sent to the upload api");
            out.add("data", err);
            out.addProperty("success", false);
            out.addProperty("status", 400);
            return Reply.json(400, out);
        }
        // Ids made here are lowercase base-36 strings. Imgur's ids mix upper- and lower-case
        // letters.
        String id = Long.toString(Math.abs(UUID.randomUUID().getMostSignificantBits()) % 78364164096L, 36);
        state.uploads.put(id, data);
        return Reply.ok(imgurData(id, data.length));
    }

    private JsonObject imgurData(String id, int size) {
        String type = contentType(state.uploads.get(id));
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("type", type);
        d.addProperty("size", size);
        d.addProperty("deletehash", Integer.toString(Math.abs(id.hashCode()), 36));
        d.addProperty("link", "https://i.imgur.com/" + id + (type.equals("image/png") ? ".png" : type.equals("image/gif") ? ".gif" : ".jpg"));
        JsonObject out = new JsonObject();
        out.add("data", d);
        out.addProperty("success", true);
        out.addProperty("status", 200);
        return out;
    }

    /**
     * Data that does not start with the PNG or GIF signature is labelled image/jpeg, including
     * uploaded videos. Imgur reports a video's own type, such as video/mp4.
     */
    private static String contentType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return "image/png";
        }
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        return "image/jpeg";
    }

    // ---------------------------------------------------------------- small helpers

    private static boolean sameUrl(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        String x = a.replaceFirst("^https?://(www\\.)?", "").replaceAll("/+$", "");
        String y = b.replaceFirst("^https?://(www\\.)?", "").replaceAll("/+$", "");
        return x.equalsIgnoreCase(y);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
