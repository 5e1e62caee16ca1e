/*
 * Shows, hides and updates the progress of a loading screen in a FragmentManager. Cancel handling
 * is optional.
 */
package com.fenriro.sdk.veui.ui.loading

import androidx.fragment.app.FragmentManager
import com.fenriro.sdk.veui.domain.LoadingType

interface LoadingDialogProvider {

    fun show(fragmentManager: FragmentManager, loadingType: LoadingType, doOnCancel: () -> Unit = {})

    fun hide(fragmentManager: FragmentManager)

    fun publishProgress(progress: Int)
}
