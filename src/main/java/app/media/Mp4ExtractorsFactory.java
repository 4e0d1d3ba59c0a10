/*
 * Gives ExoPlayer exactly one plain MP4 extractor through a shared instance, so no other container
 * format is probed.
 */
package app.media;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;

import java.util.Map;

public final class Mp4ExtractorsFactory implements ExtractorsFactory {
   public static final Mp4ExtractorsFactory INSTANCE = new Mp4ExtractorsFactory();

   private Mp4ExtractorsFactory() {
   }

   /**
    * Builds a new extractor on each call, since an extractor holds state for the stream it parses.
    */
   @Override
   public final Extractor[] createExtractors() {
      return new Extractor[] {new Mp4Extractor()};
   }

   @Override
   public Extractor[] createExtractors(Uri uri, Map map) {
      // The Uri and header map overload goes through ExtractorsFactory's own default, which
      // calls createExtractors().
      return ExtractorsFactory.super.createExtractors(uri, map);
   }
}
