/*
 * Contract for converting a v_2 resource of one type into a v_2 of another, with i_2 options.
 */
package app.transcode;

import a3.i_2;

import d3.v_2;

public interface ResourceTranscoder<Z, R> {
    v_2<R> transcode(v_2<Z> toTranscode, i_2 options);
}
