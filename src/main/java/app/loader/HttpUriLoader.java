package app.loader;

import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A {@link ModelLoader} for
 * {@link android.net.Uri}s with http or https schemes that redirects to a loader for
 * {@link GlideUrl}s.
 *
 * @param <Data> The type of returned data.
 */
public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * Same exact, case-sensitive check as UriLoader, limited to http and https.
     */
    private static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("http", "https")));

    private final ModelLoader<GlideUrl, Data> loader;

    public HttpUriLoader(ModelLoader<GlideUrl, Data> loader) {
        this.loader = loader;
    }

    /**
     * The Uri string is passed on unchanged, along with width, height and options.
     */
    @Override
    public LoadData<Data> buildLoadData(Uri model, int width, int height,
                                        Options options) {
        // Pass this loader's model (Uri) on as a GlideUrl.
        GlideUrl url = new GlideUrl(model.toString());
        return loader.buildLoadData(url, width, height, options);
    }

    @Override
    public boolean handles(Uri model) {
        return SUPPORTED_SCHEMES.contains(model.getScheme());
    }

    /**
     * The default factory for loading http/https {@link InputStream}s from {@link
     * Uri}s.
     */
    public static class HttpStreamFactory implements ModelLoaderFactory<Uri, InputStream> {
        /**
         * Looks up the GlideUrl to InputStream loader when build runs, so that loader must already
         * be registered.
         */
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory loaderRegistry) {
            return new HttpUriLoader<>(loaderRegistry.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
