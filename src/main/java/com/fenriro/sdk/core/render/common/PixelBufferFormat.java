package com.fenriro.sdk.core.render.common;

/**
 * Layout of a pixel in a {@link CorePixelBuffer}: one byte per channel.
 */
public enum PixelBufferFormat {
    RED(1),
    RGBA(4);

    private final int mNumberOfChannels;

    PixelBufferFormat(int numberOfChannels) {
        mNumberOfChannels = numberOfChannels;
    }

    public int getNumberOfChannels() {
        return mNumberOfChannels;
    }
}
