package extractors;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;

import f4.e_2;

import java.util.Map;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only instance.
 */
public final class TsExtractorsFactory implements ExtractorsFactory {

  public static final TsExtractorsFactory INSTANCE = new TsExtractorsFactory();

  private TsExtractorsFactory() {}

  @Override
  public Extractor[] createExtractors() {
    return TsExtractor.a();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map map) {
    // Hands this factory, the uri and the map to e_2.a.
    return e_2.a(this, uri, map);
  }

}
