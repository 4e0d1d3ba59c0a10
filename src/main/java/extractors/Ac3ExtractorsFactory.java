package extractors;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;

import f4.e_2;

import java.util.Map;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only instance.
 */
public final class Ac3ExtractorsFactory implements ExtractorsFactory {

  public static final Ac3ExtractorsFactory INSTANCE = new Ac3ExtractorsFactory();

  private Ac3ExtractorsFactory() {}

  @Override
  public Extractor[] createExtractors() {
    return Ac3Extractor.a();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map map) {
    // Hands this factory, the uri and the map to e_2.a.
    return e_2.a(this, uri, map);
  }

}
