/*
 * Identity transcoder that returns its input resource unchanged. A single shared instance is cast
 * to any type, which works because transcode never inspects the value.
 */
package app.transcode;

import a3.i_2;

import d3.v_2;

public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    private static final UnitTranscoder<?> instance = new UnitTranscoder<Object>();

    @SuppressWarnings("unchecked")
    public static <Z> ResourceTranscoder<Z, Z> getInstance() {
        return (ResourceTranscoder<Z, Z>) instance;
    }

    @Override
    public v_2<Z> transcode(v_2<Z> toTranscode, i_2 options) {
        return toTranscode;
    }
}
