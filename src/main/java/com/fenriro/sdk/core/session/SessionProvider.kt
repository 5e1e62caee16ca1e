/*
 * Defines a base for session holders of some session type T, which subclasses supply, clear and
 * refresh. The parameters file is fetched from the injected provider on each access. Restoring a
 * session just triggers the subclass's refresh.
 */
package com.fenriro.sdk.core.session

import com.fenriro.sdk.core.data.session.SessionInitializationException
import com.fenriro.sdk.core.data.session.SessionParamsProvider
import java.io.File
import java.io.IOException

abstract class SessionProvider<T>(
    private val sessionParamsProvider: SessionParamsProvider
) {

    protected val sessionParamsFile: File
        /**
         * Every read asks the provider again and can throw either declared exception.
         */
        @Throws(SessionInitializationException::class, IOException::class)
        get() = sessionParamsProvider.getSessionParamsFile()

    abstract fun getCurrentSession(): T

    abstract fun clearSession()

    /**
     * Restoring means reloading the current data through the subclass hook.
     */
    fun restoreSession() {
        updateCurrentSessionData()
    }

    abstract fun updateCurrentSessionData()
}
