package com.fenriro.sdk.veui.ui.loading

import androidx.fragment.app.FragmentManager
import com.fenriro.sdk.veui.domain.LoadingType
import java.lang.ref.WeakReference

/**
 * Keeps at most one loading sheet per FragmentManager, found by its tag. The sheet is held only
 * weakly, so progress calls do nothing once it is gone.
 */
internal class EditorLoadingDialogProvider : LoadingDialogProvider {

    private var loadingScreen: WeakReference<EditorLoadingBottomSheet>? = null

    override fun show(fragmentManager: FragmentManager, loadingType: LoadingType, doOnCancel: () -> Unit) {
        // A second show while a sheet is attached is ignored, and the first sheet and its callback
        // are kept.
        if (fragmentManager.findFragmentByTag(EditorLoadingBottomSheet.TAG) == null) {
            loadingScreen = WeakReference(EditorLoadingBottomSheet.newInstance(loadingType))
            loadingScreen?.get()?.let { bottomSheet ->
                bottomSheet.doOnCancel = doOnCancel
                bottomSheet.show(fragmentManager, EditorLoadingBottomSheet.TAG)
            }
        }
    }

    override fun hide(fragmentManager: FragmentManager) {
        val shownSheet = fragmentManager.findFragmentByTag(EditorLoadingBottomSheet.TAG) as? EditorLoadingBottomSheet
            ?: loadingScreen?.get()
        shownSheet?.dismiss()
        loadingScreen = null
    }

    override fun publishProgress(progress: Int) {
        // Clamps the value to 0..100, so 150 becomes 100 and -5 becomes 0.
        val progressInRange = progress.coerceIn(0, 100)
        loadingScreen?.get()?.publishProgress(progressInRange)
    }
}
