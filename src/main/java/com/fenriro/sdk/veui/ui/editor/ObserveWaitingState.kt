/*
 * Routes each waiting state to the fragment's handleWaitingState, suspending while collecting.
 */
package com.fenriro.sdk.veui.ui.editor

@Suppress("FunctionName")
internal suspend inline fun EditorFragment.observeWaitingState(model: EditorViewModel): Unit =
    model.waitingState.collect(WaitingStateCollector(this))
