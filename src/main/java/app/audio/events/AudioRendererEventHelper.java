/*
 * Gives static dispatch methods for each audio renderer event, each taking an
 * AudioRendererEventListener plus that event's data and doing nothing with them. No method reads
 * its arguments or calls the listener, so every call returns at once with no effect, whatever
 * values or nulls are passed. The methods share no state and can be called in any order.
 */
package app.audio.events;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;

/**
 * Empty default implementations of the {@link AudioRendererEventListener} callbacks.
 */
public final class AudioRendererEventHelper {
    public static void dispatchAudioEnabled(
        AudioRendererEventListener listener, DecoderCounters decoderCounters) {
    }

    public static void dispatchAudioDecoderInitialized(
        AudioRendererEventListener listener,
        String decoderName,
        long initializedTimestampMs,
        long initializationDurationMs) {}

    /**
     * The deprecated form without a DecoderReuseEvaluation sits beside
     * dispatchAudioInputFormatChangedWithEvaluation; both bodies are empty, so neither forwards to
     * the other.
     */
    @Deprecated
    public static void dispatchAudioInputFormatChanged(
        AudioRendererEventListener listener, Format format) {}

    public static void dispatchAudioInputFormatChangedWithEvaluation(
        AudioRendererEventListener listener,
        Format format,
        DecoderReuseEvaluation decoderReuseEvaluation) {}

    public static void dispatchAudioPositionAdvancing(
        AudioRendererEventListener listener, long playoutStartSystemTimeMs) {}

    public static void dispatchAudioUnderrun(
        AudioRendererEventListener listener,
        int bufferSize,
        long bufferSizeMs,
        long elapsedSinceLastFeedMs) {}

    public static void dispatchSkipSilenceEnabledChanged(
        AudioRendererEventListener listener, boolean skipSilenceEnabled) {}

    public static void dispatchAudioDisabled(
        AudioRendererEventListener listener, DecoderCounters decoderCounters) {}

    public static void dispatchAudioDecoderReleased(
        AudioRendererEventListener listener, String decoderName) {}

    public static void dispatchAudioCodecError(
        AudioRendererEventListener listener, Exception audioCodecError) {}

    public static void dispatchAudioSinkError(
        AudioRendererEventListener listener, Exception audioSinkError) {}
}
