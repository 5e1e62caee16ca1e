/*
 * Aligns the start of audio and video encoding. If no video timestamp is recorded yet, the first
 * audio frame blocks until one is recorded and then takes that timestamp as its own. Video frames
 * can check whether audio has already started. Zero means a timestamp is not recorded yet.
 */
package com.fenriro.sdk.core.encoding.sync

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class EncoderAudioVideoStartSync {

    @Volatile
    private var startVideoTimestamp = 0L

    @Volatile
    private var startAudioTimestamp = 0L

    private val startLock = ReentrantLock()
    private val startLockCondition = startLock.newCondition()

    fun onVideoFramePending(timestampNs: Long): Boolean {
        // True only once audio has started at or before this frame's time.
        return startAudioTimestamp != 0L && startAudioTimestamp <= timestampNs
    }

    fun onVideoFrameReceived(timestampNs: Long) {
        startVideoTimestamp = timestampNs
        startLock.withLock {
            startLockCondition.signal()
        }
    }

    fun onAudioFrameReceived(timestampNs: Long): Long = when {
        startVideoTimestamp == 0L -> {
            startAudioTimestamp = timestampNs
            startLock.withLock {
                // Waits without a timeout until the video start timestamp has been recorded.
                while (startVideoTimestamp == 0L) {
                    startLockCondition.await()
                }
                startVideoTimestamp
            }
        }
        else -> timestampNs
    }

}
