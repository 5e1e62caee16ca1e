/*
 * Checks two things about gallery items. The first is how filterByDuration and
 * markFilledInForTemplates set the available and selected flags that template slots read. The
 * second is that an image item keeps its fields after a Bundle carrying it is written to a Parcel
 * and read back. The video helper builds items that differ only in duration and content Uri.
 */
package com.fenriro.sdk.gallery

import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.gallery.data.ImageGalleryResource
import com.fenriro.sdk.gallery.data.VideoGalleryResource
import com.fenriro.sdk.gallery.data.filterByDuration
import com.fenriro.sdk.gallery.data.markFilledInForTemplates
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The gallery's items as the template slots filter them and as a Bundle carries them. */
@RunWith(RobolectricTestRunner::class)
class GalleryResourcesTest {

    /**
     * Positional arguments: the duration in ms comes first and the id only makes each content Uri
     * distinct, which the Uri-based marking later relies on.
     */
    private fun video(id: Int, durationMs: Long) = VideoGalleryResource(
        durationMs, 1f, Uri.parse("content://media/video/$id"), "Camera", 1280, 720, "video/mp4"
    )

    private val photo = ImageGalleryResource(
        sourceUri = Uri.parse("content://media/images/9"), height = 800, width = 600, mimeType = "image/jpeg",
        validationResult = MediaValidationResultType.VALID_FILE, selected = true
    )

    @Test
    fun aTemplateSlotTakesOnlyShorterVideosAndAFullTemplateMarksItsPicks() {
        val items = listOf(video(1, 3000), video(2, 5000), video(3, 8000), photo)

        // With a 5000 ms limit, the 3000 ms video stays available while the 5000 and 8000 ms ones
        // do not, so a video exactly at the limit is excluded; the photo stays available.
        val forSlot = items.filterByDuration(5000)
        assertEquals(listOf(true, false, false, true), forSlot.map { it.available })
        assertEquals(photo, forSlot[3])

        // Marking with the 5000 ms video's Uri makes every item available again and selects only
        // that video.
        val filled = forSlot.markFilledInForTemplates(setOf(items[1].sourceUri))
        assertEquals(listOf(true, true, true, true), filled.map { it.available })
        assertEquals(listOf(false, true, false), filled.take(3).map { it.selected })
    }

    @Test
    fun aPickedPhotoSurvivesTheBundle() {
        val parcel = Parcel.obtain()
        Bundle().apply { putParcelable("photo", photo) }.writeToParcel(parcel, 0)
        // Rewinds to the start of the written data; without it readBundle would begin reading at
        // the end.
        parcel.setDataPosition(0)
        // The gallery module's class loader lets the Bundle rebuild its own Parcelable type.
        val copy = parcel.readBundle(ImageGalleryResource::class.java.classLoader)!!
            .getParcelable<ImageGalleryResource>("photo")!!
        parcel.recycle()
        assertEquals(
            listOf(photo.sourceUri, photo.album, photo.width, photo.height, photo.validationResult, photo.selected),
            listOf(copy.sourceUri, copy.album, copy.width, copy.height, copy.validationResult, copy.selected)
        )
    }
}
