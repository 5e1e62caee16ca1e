/*
 * Defines the contract for showing a confirmation dialog, described by an AlertType, through a
 * FragmentManager.
 */
package com.fenriro.sdk.core.ui.alert

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.fenriro.sdk.core.domain.AlertType
import java.lang.ref.WeakReference

interface ConfirmationDialogProvider {

    /**
     * By default, a touch outside does not dismiss the dialog and all three callbacks do nothing;
     * the context is held weakly and may be null.
     */
    fun show(
        contextRef: WeakReference<Context>?,
        fragmentManager: FragmentManager,
        alertType: AlertType,
        canceledOnTouchOutside: Boolean = false,
        doOnPositive: () -> Unit = {},
        doOnNegative: () -> Unit = {},
        doOnBack: () -> Unit = {}
    )
}
