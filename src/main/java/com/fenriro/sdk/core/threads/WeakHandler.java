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
}
