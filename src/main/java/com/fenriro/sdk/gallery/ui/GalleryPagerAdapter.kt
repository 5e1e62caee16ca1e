/*
 * Builds one GalleryFragment per entry of mediaTypes for a ViewPager2. Each media type maps to the
 * matching GalleryMediaType, and every page's GalleryArgs shares the same mode and template
 * durations. FragmentStateAdapter calls createFragment when a page needs its fragment.
 */
package com.fenriro.sdk.gallery.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.media.MediaType

internal class GalleryPagerAdapter(
    private val mode: OpenGalleryMode,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    val mediaTypes: List<MediaType>,
    val templateDurations: List<Long>?
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * The page count follows the list, so the list order sets the page order, and an empty list
     * gives no pages.
     */
    override fun getItemCount(): Int = mediaTypes.size

    override fun createFragment(position: Int): Fragment {
        // The when has no else, so any new MediaType constant needs its own branch here. All maps
        // to MIX, which shows images and videos together.
        return when (mediaTypes[position]) {
            MediaType.Video -> {
                // supportsMultiChoice and addInsets stay at their defaults, true and false, for
                // every page.
                GalleryFragment.newInstance(
                    GalleryArgs(
                        mode = mode,
                        galleryMediaType = GalleryMediaType.VIDEO,
                        templateDurations = templateDurations
                    )
                )
            }
            MediaType.Image -> {
                GalleryFragment.newInstance(
                    GalleryArgs(
                        mode = mode,
                        galleryMediaType = GalleryMediaType.IMAGE,
                        templateDurations = templateDurations
                    )
                )
            }
            MediaType.All -> {
                GalleryFragment.newInstance(
                    GalleryArgs(
                        mode = mode,
                        galleryMediaType = GalleryMediaType.MIX,
                        templateDurations = templateDurations
                    )
                )
            }
        }
    }
}
