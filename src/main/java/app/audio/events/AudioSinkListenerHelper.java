/*
 * Supplies static dispatch methods for audio sink listener events that take an AudioSink.Listener
 * and, for two of them, a position or exception, then return without calling the listener or
 * reading any argument.
 */
package app.audio.events;

import com.google.android.exoplayer2.audio.AudioSink;

/**
 * Empty default implementations of optional {@link AudioSink.Listener} callbacks.
 */
public final class AudioSinkListenerHelper {
    public static void dispatchPositionDiscontinuity(AudioSink.Listener listener, long positionUs) {

    }

    public static void dispatchAudioSinkError(AudioSink.Listener listener, Exception exception) {


    }

    public static void dispatchOffloadBufferEmptying(AudioSink.Listener listener) {

    }

    public static void dispatchOffloadBufferFull(AudioSink.Listener listener) {

    }
}
