package com.fenriro.sdk.cameraui.ui.alert

import androidx.fragment.app.FragmentManager

/**
 * Use it to provide a custom start over / reset dialog
 */
interface ResetDialogProvider {
    /**
     * Shows start over / reset dialog for the passed [alertType].
     *
     * @param fragmentManager [fragmentManager] to show dialog
     * @param alertType [alertType] of the dialog
     * @param canceledOnTouchOutside Set whether the dialog window should be canceled when touched outside the window
     * @param doOnStartOver Called on StartOver dialog callback
     * @param doOnReset Called on Reset dialog callback
     * @param doOnCancel Called on Cancel dialog callback
     * @param doOnBack Called on device back button pressed callback
     */
    fun show(
        fragmentManager: FragmentManager,
        alertType: ResetAlertType,
        canceledOnTouchOutside: Boolean = false,
        doOnStartOver: () -> Unit = { },
        doOnReset: () -> Unit = { },
        doOnCancel: () -> Unit = { },
        doOnBack: () -> Unit = { }
    )
}
