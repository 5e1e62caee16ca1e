/*
 * Holds four 2D points as a float[8] and copies them into a direct, native-order FloatBuffer that
 * renderers read. set overwrites the array, then copies it into the buffer and rewinds it inside a
 * lock. getRenderParams uses the same lock and returns that one shared buffer. createCopy builds a
 * new instance, with its own buffer, from the array.
 */
package com.fenriro.sdk.core.effects;

import android.graphics.PointF;

import com.fenriro.sdk.core.Copyable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class RectParams implements RenderParamsProvider, Copyable<RectParams> {

    private final FloatBuffer mFloatBuffer;
    /**
     * Layout is x1, y1, x2, y2, x3, y3, x4, y4.
     */
    private final float[] mVertexes = new float[8];

    public RectParams(
            float x1, float y1,
            float x2, float y2,
            float x3, float y3,
            float x4, float y4) {

        // 8 floats × 4 bytes = 32 bytes. After the put, the rewind resets the position to 0 so
        // readers see all 8 values.
        final ByteBuffer buffer = ByteBuffer.allocateDirect(mVertexes.length * 4).order(ByteOrder.nativeOrder());
        mFloatBuffer = buffer.asFloatBuffer();

        mVertexes[0] = x1;
        mVertexes[1] = y1;
        mVertexes[2] = x2;
        mVertexes[3] = y2;
        mVertexes[4] = x3;
        mVertexes[5] = y3;
        mVertexes[6] = x4;
        mVertexes[7] = y4;

        ((Buffer) mFloatBuffer.put(mVertexes)).rewind();
    }

    public RectParams(
            int x1, int y1,
            int x2, int y2,
            int x3, int y3,
            int x4, int y4) {
        this((float)x1, (float)y1, (float)x2, (float)y2, (float)x3, (float)y3, (float)x4, (float)y4);
    }

    public RectParams(final PointF a, final PointF b, final PointF c, final PointF d) {
        this(a.x, a.y, b.x, b.y, c.x, c.y, d.x, d.y);
    }

    /**
     * All four points start at the origin.
     */
    public RectParams() {
        this(0, 0, 0, 0, 0, 0, 0, 0);
    }

    public void set(
            int x1, int y1,
            int x2, int y2,
            int x3, int y3,
            int x4, int y4) {

        set((float)x1, (float)y1, (float)x2, (float)y2, (float)x3, (float)y3, (float)x4, (float)y4);
    }

    public void set(
            float x1, float y1,
            float x2, float y2,
            float x3, float y3,
            float x4, float y4) {

        // The array is written outside the lock. Only the copy into the buffer and the rewind are
        // synchronized.
        mVertexes[0] = x1;
        mVertexes[1] = y1;
        mVertexes[2] = x2;
        mVertexes[3] = y2;
        mVertexes[4] = x3;
        mVertexes[5] = y3;
        mVertexes[6] = x4;
        mVertexes[7] = y4;

        synchronized (this) {
            ((Buffer) mFloatBuffer.put(mVertexes)).rewind();
        }
    }

    @Override
    public synchronized FloatBuffer getRenderParams() {
        return mFloatBuffer;
    }

    @Override
    public RectParams createCopy() {
        // Built from the array, so the copy owns a separate buffer.
        return new RectParams(
                mVertexes[0], mVertexes[1],
                mVertexes[2], mVertexes[3],
                mVertexes[4], mVertexes[5],
                mVertexes[6], mVertexes[7]);
    }
}
