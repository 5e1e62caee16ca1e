/*
 * Declares draft actions for callers: opening a given or the last draft yields an Intent.
 */
package com.fenriro.sdk.core.data

import android.content.Intent
import androidx.annotation.Keep
import kotlinx.coroutines.flow.StateFlow

@Keep
interface DraftsHelper {
    fun openDraft(draft: Draft): Intent

    fun delete(draft: Draft)

    fun deleteAll()

    fun openLastDraft(): Intent

    val allDrafts: StateFlow<List<Draft>>
}
