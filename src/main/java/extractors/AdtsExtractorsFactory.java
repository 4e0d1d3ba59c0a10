/*
 * ExoPlayer extractor factory that offers only an ADTS (AAC) extractor, shared as a singleton
 * through INSTANCE. The uri and map overload defers to the interface default, which in ExoPlayer
 * returns createExtractors().
 */
package extractors;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;

import java.util.Map;

public final class AdtsExtractorsFactory implements ExtractorsFactory {

  public static final AdtsExtractorsFactory INSTANCE = new AdtsExtractorsFactory();

  private AdtsExtractorsFactory() {}

  @Override
  public Extractor[] createExtractors() {
    // A new extractor each call, so no two streams share one.
    return new Extractor[] {new AdtsExtractor()};
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map map) {
    // Hands the uri and the map to ExtractorsFactory's own default.
    return ExtractorsFactory.super.createExtractors(uri, map);
  }

}
