/*
 * Packs the animator values into a direct, native-order buffer so they can be read as a single
 * block. The order is four longs followed by two ints.
 */
package com.fenriro.sdk.core.effects;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BNBValuesAnimatorParameters {

    private final static int SIZE_OF_INT = Integer.SIZE / Byte.SIZE;
    private final static int SIZE_OF_LONG = Long.SIZE / Byte.SIZE;
    /**
     * 4 × 8 + 2 × 4 = 40 bytes: elapsed, delta, start and end as longs, then status and cycle as
     * ints.
     */
    private final static int BUFF_SIZE = 4 * SIZE_OF_LONG + 2 * SIZE_OF_INT;

    private final ByteBuffer mBuffer;

    public BNBValuesAnimatorParameters(
            final long elapsedTime,
            final long deltaTime,
            final long startTime,
            final long endTime,
            final int status,
            final boolean cycle) {

        mBuffer = ByteBuffer.allocateDirect(BUFF_SIZE).order(ByteOrder.nativeOrder());
        // The boolean cycle is stored as the int 1 or 0. The rewind afterwards puts the position
        // back at 0 so a reader starts at elapsedTime.
        mBuffer
                .putLong(elapsedTime)
                .putLong(deltaTime)
                .putLong(startTime)
                .putLong(endTime)
                .putInt(status)
                .putInt(cycle ? 1 : 0);
        ((Buffer) mBuffer).rewind();
    }

    /**
     * Returns the same buffer on every call, so a read that moves its position affects later
     * callers.
     */
    public ByteBuffer getPacked() {
        return mBuffer;
    }
}
