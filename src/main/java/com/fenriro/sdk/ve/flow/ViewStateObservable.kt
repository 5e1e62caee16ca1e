/*
 * Drives the activity's loading UI from its view state. As a property delegate, it runs after each
 * assignment and maps the new state onto the blur view and the view model's loading dialog
 * provider.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.ext.setVisibleOrGoneWithAlpha
import com.fenriro.sdk.ve.flow.VideoCreationActivity.ViewState
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

// Updates the blur view and the loading dialog on every view state change
class ViewStateObservable(
    initialValue: ViewState,
    private val activity: VideoCreationActivity
) : ObservableProperty<ViewState>(initialValue) {

    override fun afterChange(property: KProperty<*>, oldValue: ViewState, newValue: ViewState) {
        SdkLogger.debugInternal("VideoCreationActivity", "Received state = " + newValue)

        // Normal fades out the blur view and hides the loading dialog.
        if (newValue is ViewState.Normal) {
            activity.binding.videoCreationBlurView.setVisibleOrGoneWithAlpha(false)
            activity.viewModel.loadingDialogProvider.hide(
                activity.supportFragmentManager
            )

        } else if (newValue is ViewState.ImportVideo) {
            // Progress 0 opens the import loading screen and later values only update it, so an
            // import should start with a state carrying 0.
            if (newValue.progress == 0) {
                activity.showImportLoadingScreen()
            } else {
                activity.viewModel
                    .loadingDialogProvider
                    .publishProgress(newValue.progress)
            }

        } else if (newValue is ViewState.ExportVideo) {
            if (newValue.progress == 0) {
                activity.showExportLoadingScreen()
            } else {
                activity.viewModel
                    .loadingDialogProvider
                    .publishProgress(newValue.progress)
            }
        } else if (newValue is ViewState.ExportDraft) {
            activity.showExportDraftLoadingScreen()

        } else {
            // Any other ViewState subtype ends in an exception.
            throw NoWhenBranchMatchedException()
        }
    }
}
