/*
 * ExoPlayer extractor factory that offers only a WAV extractor through one shared instance; each
 * call returns a new array holding a new extractor.
 */
package app.media2;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;

public final class WavExtractorFactory implements ExtractorsFactory {

    public static final WavExtractorFactory INSTANCE = new WavExtractorFactory();

    private WavExtractorFactory() {
    }

    @Override
    public Extractor[] createExtractors() {
        return new Extractor[] {new WavExtractor()};
    }
}
