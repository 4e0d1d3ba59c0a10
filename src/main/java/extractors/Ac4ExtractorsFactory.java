package extractors;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.Ac4Extractor;

import f4.e_2;

import java.util.Map;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only instance.
 */
public final class Ac4ExtractorsFactory implements ExtractorsFactory {

  public static final Ac4ExtractorsFactory INSTANCE = new Ac4ExtractorsFactory();

  private Ac4ExtractorsFactory() {}

  @Override
  public Extractor[] createExtractors() {
    return Ac4Extractor.a();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map map) {
    // Hands this factory, the uri and the map to e_2.a.
    return e_2.a(this, uri, map);
  }

}
