/*
 * Turns a drawable resource into bytes by choosing an encoder from the drawable's class. A
 * BitmapDrawable's bitmap is wrapped with the bitmap pool through e_2.c and handed to the bitmap
 * encoder. A c_2 drawable goes to the gif encoder as the same resource, only retyped. Any other
 * drawable yields null.
 */
package app.transcode;

import a3.i_2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import d3.v_2;

import e3.d_2;

import k3.e_2;

import o3.c_2;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    private final d_2 bitmapPool;
    private final ResourceTranscoder<Bitmap, byte[]> bitmapEncoder;
    private final ResourceTranscoder<c_2, byte[]> gifEncoder;

    public DrawableBytesTranscoder(
            d_2 bitmapPool,
            ResourceTranscoder<Bitmap, byte[]> bitmapEncoder,
            ResourceTranscoder<c_2, byte[]> gifEncoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapEncoder = bitmapEncoder;
        this.gifEncoder = gifEncoder;
    }

    @Override
    public v_2<byte[]> transcode(v_2<Drawable> toTranscode, i_2 options) {
        Drawable drawable = toTranscode.get();

        if (drawable instanceof BitmapDrawable) {
            return bitmapEncoder.transcode(e_2.c(
                ((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
        } else if (drawable instanceof c_2) {
            return gifEncoder.transcode(toGifResource(toTranscode), options);
        } else {
            // Callers must handle null for drawables that are neither kind.
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static v_2<c_2> toGifResource(v_2<Drawable> toTranscode) {
        // The unchecked double cast only changes the static type and converts nothing; it is
        // correct here because transcode checks for c_2 first.
        return (v_2<c_2>) (v_2) toTranscode;
    }
}
