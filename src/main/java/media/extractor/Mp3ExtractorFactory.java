/*
 * Gives ExoPlayer an ExtractorsFactory that offers only an MP3 extractor, reached through the
 * single INSTANCE because the constructor is private.
 */
package media.extractor;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;

public final class Mp3ExtractorFactory implements ExtractorsFactory {

    public final static Mp3ExtractorFactory INSTANCE = new Mp3ExtractorFactory();

    private Mp3ExtractorFactory() {

    }

    @Override
    public final Extractor[] createExtractors() {
        // Builds a new extractor on each call rather than sharing one.
        return new Extractor[]{new Mp3Extractor()};
    }
}
