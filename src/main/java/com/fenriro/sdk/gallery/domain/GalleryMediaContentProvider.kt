/*
 * Opens the gallery pager screen when media content is requested from a fragment host.
 * requestContent only wraps the incoming extras in an Intent and asks for UI. handleResult then
 * reads the media request parameters from that intent, builds GalleryPagerArgs and places a
 * GalleryPagerFragment in the videoCreationFragmentContainer of the host's activity. It replaces
 * the container's content when external is true and adds on top of it otherwise.
 */
package com.fenriro.sdk.gallery.domain

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.fenriro.sdk.core.domain.ProvideMediaContentContract
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.ext.addFragment
import com.fenriro.sdk.core.ui.ext.replaceFragment
import com.fenriro.sdk.gallery.R
import com.fenriro.sdk.gallery.ui.GalleryPagerArgs
import com.fenriro.sdk.gallery.ui.GalleryPagerFragment
import java.lang.ref.WeakReference

/**
 * Provides to open Gallery screen
 */
class GalleryMediaContentProvider(
    private val external: Boolean,
    private val mediaTypes: List<MediaType>? = null
) : ContentFeatureProvider<List<Uri>, Fragment> {

    override fun init(hostComponent: WeakReference<Fragment>) {
        /* no-op */
    }

    override fun requestContent(context: Context, extras: Bundle): ContentFeatureProvider.Result<List<Uri>> {
        return ContentFeatureProvider.Result.RequestUi(
            Intent().apply { putExtras(extras) }
        )
    }

    override fun handleResult(
        hostComponent: WeakReference<Fragment>,
        intent: Intent,
        block: (List<Uri>) -> Unit
    ) {
        // Missing extras or unparseable parameters end the call without showing anything.
        val extras = intent.extras ?: return

        val params = ProvideMediaContentContract.obtainParams(extras) ?: return

        val mode = params.mode
        // A non-null mediaTypes from the constructor overrides the requested types, even when it
        // is empty. Example: mediaTypes [Image] with requested [Video] gives showVideos false and
        // showImages true.
        val showVideos = (mediaTypes ?: params.types).contains(MediaType.Video)
        val showImages = (mediaTypes ?: params.types).contains(MediaType.Image)
        val showAll = (mediaTypes ?: params.types).contains(MediaType.All)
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

        if (external) {
            // If the weak reference was cleared nothing happens; requireActivity throws if the
            // fragment is no longer attached to an activity.
            hostComponent.get()
                ?.requireActivity()
                ?.supportFragmentManager
                ?.replaceFragment(
                    GalleryPagerFragment.newInstance(args),
                    "GalleryPagerFragment",
                    R.id.videoCreationFragmentContainer,
                    true
                )
        } else {
            hostComponent.get()
                ?.requireActivity()
                ?.supportFragmentManager
                ?.addFragment(
                    GalleryPagerFragment.newInstance(args),
                    "GalleryPagerFragment",
                    R.id.videoCreationFragmentContainer,
                    true
                )
        }
    }
}
