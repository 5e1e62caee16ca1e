/*
 * Exposes the draft manager's drafts, minus its current draft and newest first, as a StateFlow
 * that is recomputed whenever either source flow changes. Deletion goes through that filtered
 * list, and the open methods turn a draft into an intent for VideoCreationActivity.
 */
package com.fenriro.sdk.ve.flow.session

import android.content.Context
import android.content.Intent
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.DraftsHelper
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class DraftsHelperImpl(
    private val context: Context,
    private val draftManager: DraftManager
) : DraftsHelper {

    /**
     * Computed from the flows' current values so allDrafts holds the filtered list before combine
     * first emits.
     */
    private val initialDrafts = minus(
        draftManager.allDraftsFlow.value,
        draftManager.draftFlow.value
    )

    override val allDrafts: StateFlow<List<Draft>> = combine(
        draftManager.allDraftsFlow,
        draftManager.draftFlow
    ) { list, draft ->
        minus(list, draft)
    }.stateIn(
        CoroutineScope(Dispatchers.Main),
        SharingStarted.Eagerly,
        initialDrafts
    )

    override fun delete(draft: Draft) {
        // Drafts not in the filtered list, including the current one, are silently ignored.
        allDrafts.value
            .firstOrNull { it.sameAs(draft) }
            ?.also { draftManager.delete(draft) }
    }

    override fun deleteAll() {
        allDrafts.value.forEach(::delete)
    }

    override fun openDraft(draft: Draft): Intent {
        return VideoCreationActivity.startFromDrafts(context, draft)
    }

    override fun openLastDraft(): Intent {
        // Null when the list is empty; the list is already sorted newest first, so this matches
        // its first element.
        val draft = allDrafts.value
            .maxByOrNull { it.creationTimestampMs }
        return VideoCreationActivity.startFromDrafts(context, draft)
    }

    private fun minus(list: List<Draft>, draft: Draft): List<Draft> {
        return list
            .filterNot { it.sameAs(draft) }
            .sortedByDescending { it.creationTimestampMs }
    }
}
