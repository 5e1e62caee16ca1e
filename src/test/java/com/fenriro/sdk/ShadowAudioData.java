package com.fenriro.sdk;

import com.fenriro.sdk.ve.media.AudioData;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's copy of decoded 16-bit samples (AudioData.copyData, a function of the SDK's native library that the
 * host's stand-in of it lacks), for tests that instrument com.fenriro.sdk.ve.media.
 */
@Implements(AudioData.class)
public class ShadowAudioData {
    @Implementation
    protected static void copyData(ByteBuffer src, short[] dst, int bytes) {
        src.duplicate().order(ByteOrder.nativeOrder()).asShortBuffer().get(dst, 0, Math.min(dst.length, bytes / 2));
    }
}
