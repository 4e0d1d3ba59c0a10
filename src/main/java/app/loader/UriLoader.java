package app.loader;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A {@link ModelLoader} for file, android.resource and content {@link Uri}s that obtains
 * the resource represented by a {@link Uri} through a {@link DataFetcherFactory}.
 *
 * @param <Data> The type of data that will be obtained for the {@link Uri}s (generally either an
 *               {@link InputStream} or a {@link android.os.ParcelFileDescriptor}).
 */
public class UriLoader<Data> implements ModelLoader<Uri, Data> {

    /**
     * Matching is exact and case-sensitive, so "FILE" is not handled; a Uri without a scheme gives
     * null, which this set never contains.
     */
    private static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("file", "android.resource", "content")));

    private final DataFetcherFactory<Data> factory;

    public UriLoader(DataFetcherFactory<Data> factory) {
        this.factory = factory;
    }

    /**
     * Width, height and options are ignored: both the first LoadData argument and the fetcher are
     * built only from the Uri.
     */
    @Override
    public LoadData<Data> buildLoadData(Uri model, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(model), factory.buildFetcher(model));
    }

    @Override
    public boolean handles(Uri model) {
        return SUPPORTED_SCHEMES.contains(model.getScheme());
    }

    /**
     * Interface to obtain a DataFetcher for a given Uri.
     *
     * @param <Data> The type of data the DataFetcher will obtain
     *               (generally a {@link InputStream} or {@link android.os.ParcelFileDescriptor})
     */
    public interface DataFetcherFactory<Data> {
        /**
         * Each implementation below returns a new fetcher bound to its ContentResolver and the
         * given Uri.
         */
        DataFetcher<Data> buildFetcher(Uri uri);
    }

    /**
     * Factory for producing DataFetchers for streams from Uris.
     */
    public static class StreamFactory implements ModelLoaderFactory<Uri, InputStream>, DataFetcherFactory<InputStream> {
        private final ContentResolver contentResolver;

        public StreamFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        /**
         * Each call returns a new loader that uses this factory for its fetchers; the registry is
         * not consulted.
         */
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory registry) {
            return new UriLoader<>(this);
        }

        /**
         * Nothing to release, since these factories hold only a ContentResolver.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(Uri uri) {
            return new StreamLocalUriFetcher(contentResolver, uri);
        }
    }

    /**
     * Factory for producing DataFetchers for {@link android.os.ParcelFileDescriptor}s from Uris.
     */
    public static class FileDescriptorFactory implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, DataFetcherFactory<ParcelFileDescriptor> {
        private final ContentResolver contentResolver;

        public FileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory registry) {
            return new UriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri uri) {
            return new FileDescriptorLocalUriFetcher(contentResolver, uri);
        }
    }

    /**
     * Factory for producing DataFetchers for {@link AssetFileDescriptor}s from Uris.
     */
    public static final class AssetFileDescriptorFactory implements ModelLoaderFactory<Uri, AssetFileDescriptor>, DataFetcherFactory<AssetFileDescriptor> {
        private final ContentResolver contentResolver;

        public AssetFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory registry) {
            return new UriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

        @Override
        public DataFetcher<AssetFileDescriptor> buildFetcher(Uri uri) {
            return new AssetFileDescriptorLocalUriFetcher(contentResolver, uri);
        }
    }
}
