/*
 * Opens the gallery pager screen from an activity host, using only the media types carried in the
 * request. handleResult reads the parameters from the intent extras that requestContent packed,
 * builds GalleryPagerArgs and swaps a GalleryPagerFragment into videoCreationFragmentContainer on
 * the back stack.
 */
package com.fenriro.sdk.gallery.domain

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.fenriro.sdk.core.domain.ProvideMediaContentContract
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.gallery.R
import com.fenriro.sdk.gallery.ui.GalleryPagerArgs
import com.fenriro.sdk.gallery.ui.GalleryPagerFragment
import java.lang.ref.WeakReference

/**
 * Provides to open Gallery screen
 */
class OpenFromGalleryMediaContentProvider : ContentFeatureProvider<List<Uri>, FragmentActivity> {

    override fun init(hostComponent: WeakReference<FragmentActivity>) {
        /* no-op */
    }

    override fun requestContent(context: Context, extras: Bundle): ContentFeatureProvider.Result<List<Uri>> {
        return ContentFeatureProvider.Result.RequestUi(
            Intent().apply { putExtras(extras) }
        )
    }

    override fun handleResult(
        hostComponent: WeakReference<FragmentActivity>,
        intent: Intent,
        block: (List<Uri>) -> Unit
    ) {
        // Returns without showing anything when extras are absent or the parameters cannot be
        // parsed.
        val extras = intent.extras ?: return
        val params = ProvideMediaContentContract.obtainParams(extras) ?: return
        val mode = params.mode
        val showVideos = params.types.contains(MediaType.Video)
        val showImages = params.types.contains(MediaType.Image)
        val showAll = params.types.contains(MediaType.All)
        val maxResources = params.maxCount
        val minResources = params.minCount
        val template = params.template
        val args = GalleryPagerArgs(
            showVideos,
            showImages,
            showAll,
            maxResources,
            minResources,
            mode,
            template
        )
        // A cleared weak reference makes this call do nothing.
        hostComponent.get()?.supportFragmentManager?.apply {
            // The transaction is skipped when a fragment tagged GalleryPagerFragment is already
            // present, so repeated results do not stack duplicate gallery screens.
            if (findFragmentByTag("GalleryPagerFragment") == null) {
                beginTransaction().apply {
                    replace(
                        R.id.videoCreationFragmentContainer,
                        GalleryPagerFragment.newInstance(args),
                        "GalleryPagerFragment"
                    )
                    // The back stack entry lets the back button undo the replace and restore the
                    // previous container content.
                    addToBackStack("GalleryPagerFragment")
                    commit()
                }
            }
        }
    }
}
