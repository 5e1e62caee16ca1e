/*
 * Carries a byte buffer together with the size, row pitch and channel layout that readers such as
 * GLFrameBuffer.readPixels need.
 */
package com.fenriro.sdk.core.render.common;

import java.nio.ByteBuffer;

/**
 * Pixels in a byte buffer: width by height in the given format, rows bytesPerRow apart (0 means
 * tightly packed).
 */
public class CorePixelBuffer {

    private final ByteBuffer mBuffer;
    private final int mWidth;
    private final int mHeight;
    private final int mBytesPerRow;
    private final PixelBufferFormat mFormat;

    public CorePixelBuffer(ByteBuffer buffer, int width, int height, int bytesPerRow, PixelBufferFormat format) {
        mBuffer = buffer;
        mWidth = width;
        mHeight = height;
        // A pitch of 0 means packed rows: a width of 100 gives 400 bytes for RGBA and 100 for RED.
        mBytesPerRow = bytesPerRow == 0 ? width * format.getNumberOfChannels() : bytesPerRow;
        mFormat = format;
    }

    public ByteBuffer getBuffer() {
        return mBuffer;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getBytesPerRow() {
        return mBytesPerRow;
    }

    public PixelBufferFormat getFormat() {
        return mFormat;
    }
}
