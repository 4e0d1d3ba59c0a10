/*
 * Wraps a bitmap resource as a BitmapDrawable resource using the Resources stored at construction.
 * The constructor passes the Resources through k_2.d before storing it, and transcode ignores the
 * options.
 */
package app.transcode;

import a3.i_2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import d3.v_2;

import k3.w_2;

import x3.k_2;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources resources;

    public BitmapDrawableTranscoder(Resources resources) {
        this.resources = k_2.d(resources);
    }

    @Override
    public v_2<BitmapDrawable> transcode(v_2<Bitmap> toTranscode, i_2 options) {
        return w_2.c(resources, toTranscode);
    }
}
