package com.fenriro.sdk.ve.flow

import android.os.Bundle
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DraftManager

/**
 * Makes the given draft current only while the block runs and returns the block's result.
 */
fun <T> DraftManager.runWithDraft(draft: Draft, extras: Bundle, block: () -> T): T {
    val originalDraft = draftFlow.value
    setCurrentDraft(
        draft = draft,
        cleanPreviousIfEmpty = false,
        extras = extras
    )
    // The original draft is set back once the block has finished
    try {
        return block()
    } finally {
        // This runs in finally, so the previous draft comes back even if the block throws.
        setCurrentDraft(
            draft = originalDraft,
            extras = extras
        )
    }
}
