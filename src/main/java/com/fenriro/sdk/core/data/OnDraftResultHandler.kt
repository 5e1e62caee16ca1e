package com.fenriro.sdk.core.data

/**
 * Implement it to get back a changed [Draft]
 */
interface OnDraftResultHandler {

    /**
     * Receives the draft after it has been changed.
     */
    fun handleDraftChanged(draft: Draft)
}
