package com.fenriro.sdk.core.encoding.sync;

/**
 * Keeps one frame in flight between a drawing loop and the encoder: the loop waits until the frame
 * it started has been encoded before it starts the next.
 */
public interface EncoderSync {

    void setEncodingStarted();

    void setVideoEncoded();

    void waitForEncodingReady();
}
