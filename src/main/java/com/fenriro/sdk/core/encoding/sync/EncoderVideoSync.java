package com.fenriro.sdk.core.encoding.sync;

/**
 * {@link EncoderSync} for video alone. A wait gives up after a while, so a stalled encoder does
 * not hang the drawing loop.
 */
public class EncoderVideoSync implements EncoderSync {

    private static final long MAX_WAIT_MS = 3000;

    protected final Object mLock = new Object();
    private boolean mVideoPending;

    @Override
    public void setEncodingStarted() {
        synchronized (mLock) {
            mVideoPending = true;
        }
    }

    @Override
    public void setVideoEncoded() {
        synchronized (mLock) {
            mVideoPending = false;
            mLock.notifyAll();
        }
    }

    protected boolean isPending() {
        return mVideoPending;
    }

    @Override
    public void waitForEncodingReady() {
        final long end = System.currentTimeMillis() + MAX_WAIT_MS;
        synchronized (mLock) {
            long left;
            while (isPending() && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    mLock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
