/*
 * Chooses how drafts are restored: a single draft from a session stack with a force flag, or
 * multiple drafts.
 */
package com.fenriro.sdk.cameraui.data

import com.fenriro.sdk.core.data.session.Session

import java.util.Stack

sealed class DraftRestoreParams {
    data class SingleDraft(val sessionStack: Stack<Session>, val forceRestore: Boolean) : DraftRestoreParams()
    object MultipleDrafts : DraftRestoreParams()
}
