/*
 * Closed set of three singleton states: Idle, Loading and LoadMore.
 */
package com.fenriro.sdk.audiobrowser.ui

sealed class PlaceholderState {
    object Idle : PlaceholderState()
    object Loading : PlaceholderState()
    object LoadMore : PlaceholderState()
}
