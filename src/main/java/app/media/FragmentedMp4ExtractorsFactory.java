/*
 * Gives ExoPlayer exactly one fragmented-MP4 extractor through a shared instance, so no other
 * container format is probed.
 */
package app.media;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;

import java.util.Map;

public final class FragmentedMp4ExtractorsFactory implements ExtractorsFactory {
   public static final FragmentedMp4ExtractorsFactory INSTANCE = new FragmentedMp4ExtractorsFactory();

   private FragmentedMp4ExtractorsFactory() {
   }

   /**
    * Builds a new extractor on each call, since an extractor keeps parsing state for the one
    * stream it reads.
    */
   @Override
   public final Extractor[] createExtractors() {
      return new Extractor[] {new FragmentedMp4Extractor()};
   }

   @Override
   public Extractor[] createExtractors(Uri uri, Map map) {
      // The Uri and header map overload goes through ExtractorsFactory's own default, which
      // calls createExtractors().
      return ExtractorsFactory.super.createExtractors(uri, map);
   }
}
