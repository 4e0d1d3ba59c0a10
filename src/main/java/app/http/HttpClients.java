package app.http;

import android.content.Context;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * The app's OkHttp clients. They share one connection pool; each has its own dispatcher, so a screen can cancel
 * the calls of one client without touching the others.
 * <ul>
 * <li>getClient: the shared client for media: Glide's loads (YourAppGlideModule) and ExoPlayer's streams.</li>
 * <li>getRedditClient: calls to reddit's hosts, with the app's User-Agent.</li>
 * <li>getImageClient: image downloads, with a disk cache in the external cache folder "okHttpCache" (which
 * ImageCache.clearOldCache sweeps).</li>
 * <li>getUploadClient: uploads, with long timeouts.</li>
 * </ul>
 * With app.net2.HostOverride's setting, all of them reach the replacement server.
 */
public final class HttpClients {
    private static final long IMAGE_CACHE_SIZE = 100L * 1024 * 1024;

    private static OkHttpClient client;
    private static OkHttpClient redditClient;
    private static OkHttpClient imageClient;
    private static OkHttpClient uploadClient;

    private HttpClients() {
    }

    /**
     * Builds the clients; RedditApplication calls it at start. The getters build them on first use otherwise.
     */
    public static synchronized void init() {
        if (client != null) {
            return;
        }
        OkHttpClient base = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .addInterceptor(HttpClients::toOverrideHost)
                .build();

        client = base.newBuilder()
                .dispatcher(new Dispatcher())
                .build();

        redditClient = base.newBuilder()
                .dispatcher(new Dispatcher())
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("User-Agent", AccountSingleton.getUserAgent())
                        .build()))
                .build();

        OkHttpClient.Builder imageBuilder = base.newBuilder().dispatcher(new Dispatcher());
        File cacheDir = imageCacheDir();
        if (cacheDir != null) {
            imageBuilder.cache(new Cache(cacheDir, IMAGE_CACHE_SIZE));
        }
        imageClient = imageBuilder.build();

        uploadClient = base.newBuilder()
                .dispatcher(new Dispatcher())
                .writeTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .build();
    }

    /**
     * With app.net2.HostOverride's setting, every call (API, images, video, downloads) goes to the replacement
     * server, as HostOverride maps it; calls already addressed to it, and every call without the setting, pass
     * unchanged.
     */
    private static okhttp3.Response toOverrideHost(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
        okhttp3.Request request = chain.request();
        String base = app.net2.HostOverride.getBase();
        if (base == null || request.url().toString().startsWith(base + "/")) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().url(app.net2.HostOverride.map(request.url().toString())).build());
    }

    private static File imageCacheDir() {
        Context context = RedditApplication.getAppContext();
        if (context == null) {
            return null;
        }
        File parent = context.getExternalCacheDir();
        if (parent == null) {
            parent = context.getCacheDir();
        }
        return new File(parent, "okHttpCache");
    }

    public static OkHttpClient getClient() {
        init();
        return client;
    }

    public static OkHttpClient getRedditClient() {
        init();
        return redditClient;
    }

    public static OkHttpClient getImageClient() {
        init();
        return imageClient;
    }

    /**
     * The client Glide loads with: the shared client (YourAppGlideModule). Glide keeps its own disk cache, so this
     * client has no HTTP cache.
     */
    public static OkHttpClient getGlideClient() {
        return getClient();
    }

    public static OkHttpClient getUploadClient() {
        init();
        return uploadClient;
    }
}
