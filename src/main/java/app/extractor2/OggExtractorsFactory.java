package app.extractor2;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;

import java.util.List;
import java.util.Map;

/**
 * Singleton: the constructor is private, so INSTANCE is the only instance.
 */
public final class OggExtractorsFactory implements ExtractorsFactory {

   public static final OggExtractorsFactory INSTANCE = new OggExtractorsFactory();

   private OggExtractorsFactory() {}

   /**
    * {@inheritDoc} Returns an array containing {@link OggExtractor}.
    */
   @Override
   public Extractor[] createExtractors() {
      // A new OggExtractor is built on every call, so callers never share extractor state.
      return new Extractor[] {new OggExtractor()};
   }

   @Override
   public Extractor[] createExtractors(Uri uri, Map<String, List<String>> response) {
      // Hands the URI and the response headers to ExtractorsFactory's own default.
      return ExtractorsFactory.super.createExtractors(uri, response);
   }
}
