/*
 * Passes a recorded PCM byte buffer through a native real-time processor, then cuts the processed
 * bytes into consecutive slices that are appended to the caller's list.
 */
package com.fenriro.sdk.core.encoding;

import com.fenriro.sdk.core.media.RecordingParams;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.List;

public class CoreAudioProcessor {

    private CoreAudioProcessor() {}

    public static void processArrays(int handle, List<ByteBuffer> output, ByteBuffer input, boolean eofFlag) {
        // With a hypothetical rate of 48000 and format size 2, this gives 24000, so each slice
        // holds at most 48000 bytes.
        final int samplesPerChunk = RecordingParams.getAudioSampleRate() / RecordingParams.getAudioFormatBytes();
        ((Buffer) input).rewind();
        ShortBuffer shortBuffer = input.asShortBuffer();
        ByteBuffer tmpBuffer = realTimeProcessBuffer(handle, shortBuffer.capacity(), shortBuffer, eofFlag);
        if (tmpBuffer != null) {
            ((Buffer) tmpBuffer).rewind();
            while (tmpBuffer.hasRemaining()) {
                // Every slice is full-size except possibly the last, which takes whatever bytes
                // remain.
                int workSize = Math.min(samplesPerChunk * RecordingParams.getAudioFormatBytes(), tmpBuffer.remaining());
                // Each slice shares content with tmpBuffer, so the caller's list references the
                // native result.
                ByteBuffer bufferSlice = tmpBuffer.slice();
                ((Buffer) bufferSlice).limit(workSize);
                ((Buffer) tmpBuffer).position(tmpBuffer.position() + workSize);
                output.add(bufferSlice);
            }
        }
    }
    public static native int initRealtimeProcessor(int samplingRate, int channels, float soundIntensity);

    public static native ByteBuffer realTimeProcessBuffer(int handle, int len, ShortBuffer input, boolean isEOS);
}
