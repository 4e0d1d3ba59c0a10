/*
 * Compresses a bitmap into a byte array with a chosen format and quality, defaulting to JPEG at
 * 100. The result is wrapped in b_2 and the options are ignored.
 */
package app.transcode;

import a3.i_2;

import android.graphics.Bitmap;

import d3.v_2;

import app.data.b_2;

import java.io.ByteArrayOutputStream;

public class BitmapEncoder implements ResourceTranscoder<Bitmap, byte[]> {
    private final Bitmap.CompressFormat format;
    private final int quality;

    public BitmapEncoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapEncoder(Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    @Override
    public v_2<byte[]> transcode(v_2<Bitmap> toTranscode, i_2 options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        toTranscode.get().compress(format, quality, os);
        // The input resource is recycled once its bytes are written, so callers must not use it
        // afterwards.
        toTranscode.recycle();
        return new b_2(os.toByteArray());
    }
}
