package extractors;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.PsExtractor;

import f4.e_2;

import java.util.Map;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only instance.
 */
public final class PsExtractorsFactory implements ExtractorsFactory {

  public static final PsExtractorsFactory INSTANCE = new PsExtractorsFactory();

  private PsExtractorsFactory() {}

  @Override
  public Extractor[] createExtractors() {
    return PsExtractor.a();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map map) {
    // Hands this factory, the uri and the map to e_2.a.
    return e_2.a(this, uri, map);
  }

}
