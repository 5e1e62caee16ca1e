package com.fenriro.sdk.ve.media;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class AudioData {
    static {
        System.loadLibrary("native-ve-sdk");
    }

    private final ByteBuffer byteBuffer;
    private final ShortBuffer shortBuffer;
    private final int channels;
    private final int sampleRate;
    private final long durationNs;

    public AudioData(ByteBuffer buffer, int channels, int sampleRate, long durationNs) {
        ((Buffer) buffer).rewind();
        this.byteBuffer = buffer;
        // Sets native byte order on the shared buffer itself, then takes a 16-bit view of it. Its
        // capacity is half the byte capacity.
        this.shortBuffer = buffer.order(ByteOrder.nativeOrder()).asShortBuffer();
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.durationNs = durationNs;
    }

    /**
     * @return Returns a buffer with audio data
     */
    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    /**
     * @return Returns a short buffer with audio data
     */
    public ShortBuffer getShortBuffer() {
        return shortBuffer;
    }

    /**
     * @return Returns a number of audio channels
     */
    public int getChannels() {
        return channels;
    }

    /**
     * @return Returns a sampling rate of audio data
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * @return Returns a short array with audio data
     */
    public short[] getShortsArray() {
        // The array length is the sample count, which is the byte capacity / 2.
        short[] shortsArray = new short[getShortBuffer().capacity()];
        copyData(getByteBuffer(), shortsArray, getByteBuffer().capacity());
        return shortsArray;
    }


    /**
     * @return Returns the duration of audio data in nanoseconds
     */
    public long getDurationNs() {
        return durationNs;
    }

    private static native void copyData(ByteBuffer src, short[] dst, int shortsCount);

    @Override
    public String toString() {
        return "AudioData{" +
                "byteBuffer=" + byteBuffer +
                ", shortBuffer=" + shortBuffer +
                ", channels=" + channels +
                ", sampleRate=" + sampleRate +
                ", durationNs=" + durationNs +
                '}';
    }
}
