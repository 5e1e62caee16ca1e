/*
 * Backs a drafts list screen: it merges every saved draft with the one currently in use into a
 * newest-first list that leaves the current draft out, and turns user choices into actions the
 * screen observes through LiveData. Picking a draft first checks its saved session for AI clipping
 * data against the license, which yields either a pick or an error action. Removal only posts an
 * intent, while deletion runs separately on the IO dispatcher. The debounce flag is shared by the
 * list flow and onDestroy, which re-arms the delayed first emission.
 */
package com.fenriro.sdk.veui.ui.drafts

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.analytics.CoreAnalyticsEvent
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.convertToJsonObject
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.ui.BaseViewModel
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.PopUpDialogProvider
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.veui.domain.DraftNameGenerator
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

class DraftsViewModel(
    val draftOptionsDialogProvider: PopUpDialogProvider,
    private val draftManager: DraftManager,
    val draftNameProvider: DraftNameGenerator,
    val durationFormatter: DurationFormatter,
    val confirmationDialogProvider: ConfirmationDialogProvider,
) : BaseViewModel() {

    var applyDebounce: Boolean = true
    val draftsFlow: Flow<List<Draft>> =
        combine(
            draftManager.allDraftsFlow,
            draftManager.draftFlow
        ) { all, current ->
            SdkLogger.debugInternal(TAG, "Received drafts updates")
            // Runs whenever either flow emits. Example: with drafts created at 100, 300 and 200 ms
            // and the 300 one current, the result is [200, 100]; an empty list stays empty.
            all.filter { !it.sameAs(current) }.sortedByDescending { it.creationTimestampMs }
        }.debounce {
            // Only the first emission after opening the screen is delayed
            if (applyDebounce) {
                // Cleared inside the selector, so later emissions pass at once until onDestroy
                // sets it again.
                applyDebounce = false
                2000L
            } else 0L
        }

    sealed class DraftAction {
        object Error : DraftAction()
        data class Pick(val draft: Draft) : DraftAction()
        data class Remove(val draft: Draft) : DraftAction()
    }

    private val _draftActionData = MutableLiveData<Event<DraftAction>>()
    val draftActionData: LiveData<Event<DraftAction>> get() = _draftActionData

    fun onCreate(event: CoreAnalyticsEvent.ScreenOpen) = reportEvent(event)

    /**
     * Only posts a Remove action carrying the draft; nothing is deleted until delete is called.
     */
    fun sendDraftRemoveIntentEvent(draft: Draft) {
        SdkLogger.debugInternal(TAG, "sendDraftRemoveIntentEvent = $draft")
        _draftActionData.value = Event(DraftAction.Remove(draft))
    }

    fun delete(draft: Draft) {
        SdkLogger.debugInternal(TAG, "Delete = $draft")
        // No action is posted after deletion; any change to the list can only arrive through
        // draftManager's flows.
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            draftManager.delete(draft)
        }
    }

    // Drafts using AI clipping can only be opened when the license supports it
    private fun canOpen(draft: Draft): Boolean {
        return try {
            val jsonFile = File(draft.dir, "session/movies/session.txt")
            SdkLogger.debugInternal(
                TAG,
                "Can open file = ${jsonFile.absolutePath}"
            )
            // Any Throwable while reading or parsing the session file is caught below and counts
            // as openable, so only a readable session with autocutThemes can be refused.
            val jsonObject = jsonFile.convertToJsonObject()
            val autoCutThemes = jsonObject.optJSONObject("autocutThemes")
            if (autoCutThemes != null) {
                if (FenriroLicenseManager.license.supportsAutoCut) {
                    true
                } else {
                    Log.e(
                        TAG,
                        "!!! THE LICENSE DOES NOT SUPPORT AI CLIPPING FROM DRAFTS !!! "
                    )
                    false
                }
            } else {
                true
            }
        } catch (th: Throwable) {
            true
        }
    }

    fun setCurrent(draft: Draft) {
        val canOpen = canOpen(draft)
        SdkLogger.debugInternal(TAG, "setCurrent can open = $canOpen; $draft")
        // Assigning value requires the main thread; Error carries no draft, unlike Pick.
        _draftActionData.value = if (canOpen) {
            Event(DraftAction.Pick(draft))
        } else {
            Event(DraftAction.Error)
        }
    }

    fun onDestroy() {
        // Re-arms the two-second delay for the first list emission after the screen next opens.
        applyDebounce = true
    }

    private companion object {
        private const val TAG = "DraftsVM"
    }
}
