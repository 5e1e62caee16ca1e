package com.fenriro.sdk.ve.flow.provider

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.veui.ui.drafts.DraftsFragment
import java.lang.ref.WeakReference

class DraftsContentProvider : ContentFeatureProvider<Draft, FragmentActivity> {

    /**
     * Requests content by creating an intent with the provided extras and returns a UI result.
     *
     * @param context The context for the request.
     * @param extras The bundle containing extra data for the intent.
     * @return A Result wrapping the Draft content with the intent to launch the UI.
     */
    override fun requestContent(context: Context, extras: Bundle): ContentFeatureProvider.Result<Draft> {
        // Only the extras are copied into the intent, which names no target, so the caller decides
        // which UI to launch.
        val intent = Intent().apply { putExtras(extras) }
        return ContentFeatureProvider.Result.RequestUi(intent)
    }

    /**
     * Nothing is needed at init, because the host is resolved only when a result is handled.
     */
    override fun init(hostComponent: WeakReference<FragmentActivity>) {}

    /**
     * Handles the result of a content request and launches the appropriate UI.
     * If the DraftsFragment is not already present, it is added to the fragment container.
     *
     * @param hostComponent A weak reference to the host FragmentActivity.
     * @param intent The intent containing necessary data or result information.
     * @param block A lambda function that handles the resulting Draft content.
     */
    override fun handleResult(
        hostComponent: WeakReference<FragmentActivity>,
        intent: Intent,
        block: (Draft) -> Unit
    ) {
        // Retrieve the fragment manager from the host component
        val fragmentManager = hostComponent.get()?.supportFragmentManager
        // Ignore if exists
        if (fragmentManager?.findFragmentByTag("DraftsFragment") == null) {
            // If the activity has been collected, the fragment manager is null and nothing
            // happens.
            fragmentManager?.beginTransaction()?.also {
                // The slide animations play on enter and on pop-enter only, and the exit
                // transitions are disabled with 0.
                it.setCustomAnimations(
                    com.fenriro.sdk.ve.flow.R.anim.anim_slide_in_right,
                    0,
                    com.fenriro.sdk.ve.flow.R.anim.anim_slide_in_left,
                    0
                )
                // The fragment is added under the same tag that the check above looks up, so
                // repeat calls do not stack duplicate drafts screens.
                it.replace(
                    com.fenriro.sdk.ve.flow.R.id.videoCreationFragmentContainer,
                    DraftsFragment.newInstance(),
                    "DraftsFragment"
                )
                // The back stack entry lets the back button return to the previous screen.
                it.addToBackStack("DraftsFragment")
                it.commit()
            }
        }
    }
}
