/*
 * A single shared ExtractorsFactory whose extractor list contains only a FLAC extractor. Every
 * call builds a new FlacExtractor, so parsing sessions never share one.
 */
package app.extractor;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.flac.FlacExtractor;

import java.util.Map;

public final class FlacExtractorsFactory implements ExtractorsFactory {
    public static final FlacExtractorsFactory INSTANCE = new FlacExtractorsFactory();

    private FlacExtractorsFactory() {
    }

    @Override
    public final Extractor[] createExtractors() {
        return new Extractor[] {new FlacExtractor()};
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        // The Uri and response-header overload passes to the interface's default method instead of
        // adding its own logic.
        return ExtractorsFactory.super.createExtractors(uri, map);
    }
}
