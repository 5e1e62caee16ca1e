package com.fenriro.sdk.core.encoding.sync;

/**
 * {@link EncoderSync} for video with audio: a frame is done when both its video and its audio have
 * been encoded.
 */
public class EncoderVideoAudioSync extends EncoderVideoSync {

    private boolean mAudioPending;

    @Override
    public void setEncodingStarted() {
        synchronized (mLock) {
            mAudioPending = true;
            super.setEncodingStarted();
        }
    }

    public void setAudioEncoded() {
        synchronized (mLock) {
            mAudioPending = false;
            mLock.notifyAll();
        }
    }

    @Override
    protected boolean isPending() {
        return mAudioPending || super.isPending();
    }
}
