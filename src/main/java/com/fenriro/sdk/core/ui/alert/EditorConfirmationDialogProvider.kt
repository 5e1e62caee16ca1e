/*
 * Shows the editor alert for an AlertType, first removing any alert already shown under the
 * fragment's tag. Title, icon, description and button texts are resolved from the type through the
 * referenced context and passed to EditorAlertDialogFragment.Builder. The caller's callbacks are
 * then assigned to the built fragment before it is shown.
 */
package com.fenriro.sdk.core.ui.alert

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.fenriro.sdk.core.domain.AlertType
import com.fenriro.sdk.core.ext.getResIdFromThemeAttribute
import java.lang.ref.WeakReference

class EditorConfirmationDialogProvider : ConfirmationDialogProvider {
    override fun show(
        contextRef: WeakReference<Context>?,
        fragmentManager: FragmentManager,
        alertType: AlertType,
        canceledOnTouchOutside: Boolean,
        doOnPositive: () -> Unit,
        doOnNegative: () -> Unit,
        doOnBack: () -> Unit
    ) {
        // Removing the earlier instance keeps one alert under this tag; the removal is committed
        // even when no new dialog follows.
        fragmentManager.findFragmentByTag(EditorAlertDialogFragment.TAG)
            ?.let { fragment ->
                fragmentManager.beginTransaction().remove(fragment).commit()
            }
        // A null or cleared context reference means nothing is shown.
        contextRef?.get()?.let {
            // setCancelable is not called, so the Builder default of false applies.
            EditorAlertDialogFragment.Builder()
                .setTitleData(
                    AlertDialogTitleData(
                        iconResId = it.getResIdFromThemeAttribute(alertType.iconResId),
                        title = it.getString(alertType.messageResId),
                    )
                )
                .setDescription(
                    description = it.getString(alertType.descriptionResId),
                )
                .setPositiveButtonText(
                    buttonText = it.getString(alertType.positiveTextResId),
                )
                .setNegativeButtonText(
                    buttonText = it.getString(alertType.negativeTextResId),
                )
                .setCanceledOnTouchOutside(
                    cancelable = canceledOnTouchOutside
                )
                .build()
                .apply {
                    // The Builder does not keep listeners, so they are set on the fragment here,
                    // before show.
                    this.doOnPositive = doOnPositive
                    this.doOnNegative = doOnNegative
                    this.doOnBack = doOnBack
                }
                .show(fragmentManager, EditorAlertDialogFragment.TAG)
        }
    }
}
