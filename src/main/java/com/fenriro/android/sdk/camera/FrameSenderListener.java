package com.fenriro.android.sdk.camera;

import java.nio.ByteBuffer;

/**
 * Receives camera frames in NV12 or I420 layout; each plane buffer comes with its row stride,
 * which may exceed width.
 */
public interface FrameSenderListener {
    /**
     * @return true if it's success otherwise false
     */
    boolean sendVideoFrameNV12(ByteBuffer bufY, int strideY,
                               ByteBuffer bufUV, int strideUV,
                               int width, int height,
                               ByteBuffer buffer);

    /**
     * @return true if it's success otherwise false
     */
    boolean sendVideoFrameI420(ByteBuffer bufY, int strideY,
                               ByteBuffer bufU, int strideU,
                               ByteBuffer bufV, int strideV,
                               int width, int height,
                               ByteBuffer buffer);
}
