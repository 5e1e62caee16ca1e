package com.fenriro.sdk.core.data

import android.os.Bundle
import androidx.annotation.Keep
import kotlinx.coroutines.flow.StateFlow

/**
 * Implementations keep draftFlow as the current draft and allDraftsFlow as every stored draft.
 */
@Keep
interface DraftManager : StorageProviderFactory {

    /**
     * Get flow of all drafts
     */
    val allDraftsFlow: StateFlow<List<Draft>>

    /**
     * Get flow of current draft
     */
    val draftFlow: StateFlow<Draft>

    /**
     * Create a new empty draft.
     * It returns a new inserted draft but does not set it as current
     */
    fun addNewDraft(): Draft

    /**
     * Deletes a specific saved draft
     *
     * @param draft is a selected draft
     */
    fun delete(draft: Draft = draftFlow.value)

    /**
     * set a draft as current
     *
     * @param draft a draft to set as current
     * @param overwriteCover by default does not overwrite cover after setting new draft as
     * current
     * @param cleanPreviousIfEmpty - if true cleans the previously used drafts of
     * the same type if the current one has not been complete
     * @param extras additional data related to the draft
     */
    fun setCurrentDraft(
        draft: Draft,
        overwriteCover: Boolean = false,
        cleanPreviousIfEmpty: Boolean = true,
        extras: Bundle?
    )

    /**
     * Updates not persistent data in the current draft
     */
    fun update(draft: Draft)

    /**
     * Creates a copy of the draft
     * @param draft - [Draft] to make a copy of
     * @param overwriteCover - [Boolean] flag to make new copy of a draft preview cover before
     * setting the copy as current
     * @param extras is optional additional data related to the draft
     */
    fun copy(draft: Draft = draftFlow.value, overwriteCover: Boolean = false, extras: Bundle?): Draft

    /**
     * Empty current draft
     */
    fun resetPreviousDraft()
}

/**
 * A draft counts as being edited when it has a parent draft.
 */
@Keep
fun DraftManager.isCurrentDraftInEdit(): Boolean {
    return draftFlow.value.parent != null
}
