package com.fenriro.sdk.core.domain

import android.view.View

/**
 * Provides an interface for handling one action per interval
 * */
interface ActionHandler {
    /**
     * Contains last time when user-action was took
     * */
    var lastTimeClicked: Long

    /**
     * Returns true if time passed since the last action is greater than interval of taking actions in ms
     * */
    fun isLastTimeClickGreaterInterval(): Boolean

    /**
     * Check the possibility of performing the action
     * */
    fun onActionPerIntervalClick(view: View, onClick: (View) -> Unit)
}
