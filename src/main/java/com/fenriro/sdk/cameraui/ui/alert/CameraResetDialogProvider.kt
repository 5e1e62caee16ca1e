/*
 * Shows the default start over / reset dialog. It turns a ResetAlertType's resource ids into text
 * and an icon, then builds a CameraResetDialogFragment. It then attaches the four caller callbacks
 * and shows the dialog under a fixed tag, first removing any dialog already shown under that tag.
 */
package com.fenriro.sdk.cameraui.ui.alert

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.fenriro.sdk.core.ext.getResIdFromThemeAttribute
import com.fenriro.sdk.core.ui.alert.AlertDialogTitleData

class CameraResetDialogProvider(
    private val context: Context
) : ResetDialogProvider {

    override fun show(
        fragmentManager: FragmentManager,
        alertType: ResetAlertType,
        canceledOnTouchOutside: Boolean,
        doOnStartOver: () -> Unit,
        doOnReset: () -> Unit,
        doOnCancel: () -> Unit,
        doOnBack: () -> Unit
    ) {
        val fragmentTag = "CameraResetDialogFragment"

        // Drops an existing dialog with this tag, so repeated calls replace it rather than
        // stacking two dialogs.
        fragmentManager.findFragmentByTag(fragmentTag)
            ?.let { dialogFragment ->
                fragmentManager.beginTransaction()
                    .remove(dialogFragment)
                    .commit()
            }
        // The icon id is a theme attribute, so it is resolved against this context's theme before
        // it is passed on.
        CameraResetDialogFragment.Builder()
            .setTitleData(
                AlertDialogTitleData(
                    title = context.getString(alertType.messageResId),
                    iconResId = context.getResIdFromThemeAttribute(alertType.iconResId),
                )
            )
            .setDescription(context.getString(alertType.descriptionResId))
            .setStartOverButtonText(context.getString(alertType.startOverTextResId))
            .setResetButtonText(context.getString(alertType.resetTextResId))
            .setCancelButtonText(context.getString(alertType.cancelTextResId))
            .setCanceledOnTouchOutside(canceledOnTouchOutside)
            .build().apply {
                this.doOnStartOver = doOnStartOver
                this.doOnReset = doOnReset
                this.doOnCancel = doOnCancel
                this.doOnBack = doOnBack
            }
            .show(fragmentManager, fragmentTag)
    }
}
