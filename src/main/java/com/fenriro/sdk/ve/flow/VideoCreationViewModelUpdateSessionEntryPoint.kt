/*
 * Switches the view model's session manager into drafts mode.
 */
package com.fenriro.sdk.ve.flow

internal fun VideoCreationViewModel.enableSessionDraftsMode() {
    sessionManager.enableDraftsMode()
}
