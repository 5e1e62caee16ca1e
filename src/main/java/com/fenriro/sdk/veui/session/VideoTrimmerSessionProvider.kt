/*
 * Keeps one VideoTrimmerSession in step with EditorSessionHelper. Its aspect, transitions and
 * drafts-mode flows are filled at construction and whenever updateCurrentSessionData runs. Aspect
 * writes go through the helper and are read back, falling back to the provider's default aspect
 * when the helper holds none.
 */
package com.fenriro.sdk.veui.session

import com.fenriro.sdk.core.data.session.SessionParamsProvider
import com.fenriro.sdk.core.session.SessionProvider
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectsProvider
import com.fenriro.sdk.ve.domain.isDrafts
import com.fenriro.sdk.veui.data.session.EditorSessionHelper

class VideoTrimmerSessionProvider(
    sessionParamsProvider: SessionParamsProvider,
    private val aspectsProvider: AspectsProvider,
    private val sessionHelper: EditorSessionHelper
) : SessionProvider<VideoTrimmerSession>(sessionParamsProvider) {

    /**
     * The session starts with the default aspect, and init then replaces it with any stored value.
     */
    private val currentSession = VideoTrimmerSession(aspectsProvider.provide().default)

    override fun getCurrentSession(): VideoTrimmerSession = currentSession

    init {
        updateCurrentSessionData()
    }

    override fun clearSession() {
        // Storing null makes the aspect flow revert to the default; transitions and drafts mode
        // are left unchanged.
        setAspectSettings(null)
    }

    //region Helper functions

    fun setAspectSettings(aspect: AspectSettings?) {
        sessionHelper.setAspectSettings(aspect)
        // The value is read back from the helper rather than taken from the argument, so a null
        // from the helper yields the default.
        currentSession.aspect.value = sessionHelper.getAspectSettings() ?: aspectsProvider.provide().default
    }

    override fun updateCurrentSessionData() {
        currentSession.aspect.value = sessionHelper.getAspectSettings() ?: aspectsProvider.provide().default
        updateTransitions()
        currentSession.isDraftsMode.value = isDraftsMode()
    }

    private fun updateAspectSettings() {
        currentSession.aspect.value = sessionHelper.getAspectSettings() ?: aspectsProvider.provide().default
    }

    private fun updateTransitions() {
        currentSession.transitions.value = sessionHelper.getTrimmerTransitions()
    }

    private fun updateMode() {
        currentSession.isDraftsMode.value = isDraftsMode()
    }

    private fun isDraftsMode(): Boolean {
        return sessionHelper.getEntryPoint().isDrafts
    }

    //endregion
}
