package com.fenriro.sdk.core.threads;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A handler on the looper of the thread that creates it, holding its owner weakly so that a
 * pending message does not keep a finished thread alive.
 */
public class WeakHandler<T> extends Handler {

    private final WeakReference<T> mThread;

    public WeakHandler(T thread) {
        super(Looper.myLooper());
        mThread = new WeakReference<>(thread);
    }

    public T getThread() {
        return mThread.get();
    }

    /** Message arguments are ints: a boolean travels as 1 or 0. */
    protected static int getIntForBoolean(boolean value) {
        return value ? 1 : 0;
    }

    protected static boolean getBooleanFromInt(int value) {
        return value != 0;
    }

    /** A long travels in the two int arguments of a message, high half first. */
    protected static int getLongHighBits(long value) {
        return (int) (value >>> 32);
    }

    protected static int getLongLowBits(long value) {
        return (int) value;
    }

    protected static long getLongFromInts(int highBits, int lowBits) {
        return ((long) highBits << 32) | (lowBits & 0xFFFFFFFFL);
    }
}
