/*
 * Guards a shared decoder output surface with a one-permit semaphore, so lock blocks until the
 * current holder unlocks; the frame hooks do nothing.
 */
package com.fenriro.sdk.export.internal

import com.fenriro.sdk.ve.media.DecoderOutputSurface
import java.util.concurrent.Semaphore

/**
 * Used to manage the universal re-use of DecoderOutputSurface
 */
class DecoderSurfaceLockImpl : DecoderOutputSurface.SurfaceOutputLock {

    private val semaphore = Semaphore(1)

    override fun lock() {
        semaphore.acquire()
    }

    override fun unlock() {
        semaphore.release()
    }

    override fun awaitFrameReceive() {}

    override fun onFrameReceived() {}
}
