/*
 * Wraps a single Format as an ExoPlayer ExtractorsFactory. The no-argument variant passes the
 * format to DefaultMediaSourceFactory.a. The URI variant hands this factory, the URI and the
 * response headers to ExtractorFactoryHelper.
 */
package app.media3;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;

import java.util.Map;

import extractor.ExtractorFactoryHelper;

public final class MediaExtractorsFactory implements ExtractorsFactory {

  /**
   * Fixed at construction and read by createExtractors().
   */
  public final Format format;

  public MediaExtractorsFactory(Format format) {
    this.format = format;
  }

  @Override
  public Extractor[] createExtractors() {
    return DefaultMediaSourceFactory.a(format);
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
    return ExtractorFactoryHelper.createExtractors(this, uri, responseHeaders);
  }
}
