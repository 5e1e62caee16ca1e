@file:JvmName("DraftManagerKt")

package com.fenriro.sdk.core.data

import androidx.annotation.Keep

/**
 * A draft counts as being edited when it has a parent draft.
 */
@Keep
fun DraftManager.isCurrentDraftInEdit(): Boolean {
    return draftFlow.value.parent != null
}
