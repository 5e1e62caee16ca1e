package com.fenriro.sdk.core.media;

/**
 * An object that holds resources (GL names, codecs, buffers) until released.
 */
public interface ReleasableObject {
    void release();
}
