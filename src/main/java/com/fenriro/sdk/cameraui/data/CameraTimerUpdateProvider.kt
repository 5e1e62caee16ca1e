package com.fenriro.sdk.cameraui.data

/**
 * Provides callbacks over time update actions telling what timer is counting
 */
interface CameraTimerUpdateProvider {

    /**
     * Invoked on time changed
     */
    fun update()

    /**
     * Invoked on time tic started
     */
    fun start()

    /**
     * Invoked on time has stopped tic
     */
    fun finish()

}
