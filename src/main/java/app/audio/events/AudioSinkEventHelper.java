/*
 * Offers static setters that take an AudioSink and an output stream offset, player id or preferred
 * device and do nothing, so the sink is never touched and no sink state changes.
 */
package app.audio.events;

import android.media.AudioDeviceInfo;

import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.audio.AudioSink;

/**
 * Empty default implementations of optional {@link AudioSink} methods.
 */
public final class AudioSinkEventHelper {
    public static void setOutputStreamOffsetUs(AudioSink audioSink, long outputStreamOffsetUs) {
    }

    public static void setPlayerId(AudioSink audioSink, PlayerId playerId) {
    }

    public static void setPreferredDevice(
        AudioSink audioSink, AudioDeviceInfo audioDeviceInfo) {
    }
}
