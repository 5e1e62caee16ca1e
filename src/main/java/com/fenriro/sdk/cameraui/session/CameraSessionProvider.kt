/*
 * Hands out one CameraSession that is created with the provider and kept for its whole life.
 * Updating and clearing do nothing, so callers always get the same instance.
 */
package com.fenriro.sdk.cameraui.session

import com.fenriro.sdk.core.data.session.SessionParamsProvider
import com.fenriro.sdk.core.session.SessionProvider

class CameraSessionProvider(sessionParamsProvider: SessionParamsProvider) :
    SessionProvider<CameraSession>(sessionParamsProvider) {

    private val currentSession = CameraSession()

    /**
     * This runs after currentSession is set, because Kotlin runs initializers in the order they
     * are declared.
     */
    init {
        updateCurrentSessionData()
    }

    override fun getCurrentSession(): CameraSession {
        return currentSession
    }

    override fun updateCurrentSessionData() {
    }

    override fun clearSession() {

    }
}
