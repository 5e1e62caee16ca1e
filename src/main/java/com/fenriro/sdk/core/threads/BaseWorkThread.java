package com.fenriro.sdk.core.threads;

import android.os.Handler;
import android.os.Looper;

import com.fenriro.sdk.core.ext.SdkLogger;

/**
 * A thread with its own looper and handler. preRunInit runs on the thread before it reports ready
 * (GL contexts and the like are made there), postRunClear after its looper quits.
 */
public abstract class BaseWorkThread<H extends Handler> extends Thread {

    private final Object mReadyLock = new Object();
    protected volatile boolean mReady;
    protected H mHandler;
    private Looper mLooper;

    public BaseWorkThread(String name) {
        super(name);
    }

    protected abstract H constructHandler();

    protected void preRunInit() {
    }

    protected void postRunClear() {
    }

    @Override
    public void run() {
        try {
            Looper.prepare();
            mLooper = Looper.myLooper();
            mHandler = constructHandler();
            preRunInit();
            setReady();
            Looper.loop();
        } catch (Throwable e) {
            SdkLogger.INSTANCE.error(getName(), "Work thread stopped", e);
        } finally {
            postRunClear();
            mReady = false;
            synchronized (mReadyLock) {
                mReadyLock.notifyAll();
            }
        }
    }

    private void setReady() {
        synchronized (mReadyLock) {
            mReady = true;
            mReadyLock.notifyAll();
        }
    }

    /**
     * Blocks until preRunInit has run, or the thread has stopped because it failed.
     */
    public void waitUntilReady() {
        synchronized (mReadyLock) {
            while (!mReady && isAlive()) {
                try {
                    mReadyLock.wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public H startAndGetHandler() {
        start();
        waitUntilReady();
        return mHandler;
    }

    public H getHandler() {
        return mHandler;
    }

    /**
     * Drops the handler's pending messages and the thread's hold on it, once the thread is done
     * (called from postRunClear), so nothing more runs on it.
     */
    protected void releaseHandler() {
        final H handler = mHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Quits the looper; the thread then runs postRunClear and ends.
     */
    public void shutdown() {
        final Looper looper = mLooper;
        if (looper != null) {
            looper.quit();
        }
    }
}
