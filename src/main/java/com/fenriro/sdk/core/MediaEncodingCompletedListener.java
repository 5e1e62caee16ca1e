/*
 * Callback that receives an encoded media file, its duration and any error.
 */
package com.fenriro.sdk.core;

import java.io.File;

public interface MediaEncodingCompletedListener {

    void onMediaEncodingCompleted(File file, long duration, Throwable error);
}
