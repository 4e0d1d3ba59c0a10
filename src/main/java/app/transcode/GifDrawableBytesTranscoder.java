/*
 * Turns a c_2 resource into bytes by taking the ByteBuffer from its c(), passing it through a_2.e,
 * and wrapping the resulting array in b_2; the options are unused.
 */
package app.transcode;

import a3.i_2;

import d3.v_2;

import app.data.b_2;

import o3.c_2;

import x3.a_2;

import java.nio.ByteBuffer;

public class GifDrawableBytesTranscoder implements ResourceTranscoder<c_2, byte[]> {
    @Override
    public v_2<byte[]> transcode(v_2<c_2> toTranscode, i_2 options) {
        c_2 gifData = toTranscode.get();
        ByteBuffer byteBuffer = gifData.c();
        return new b_2(a_2.e(byteBuffer));
    }
}
