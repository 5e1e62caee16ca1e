package com.fenriro.sdk.veui.ui.aiclipping

import android.os.Bundle
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.gallery.ui.GalleryPagerFragment
import com.fenriro.sdk.ve.flow.R
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.ui.editor.EditorHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The SDK's AI clipping start (behind a licence with auto cut, set by the test): the gallery's two videos open in the auto cut screen. */
@RunWith(RobolectricTestRunner::class)
class AiClippingFromStartTest {

    @After
    fun tearDown() = FenriroVideoEditor.release()

    @Test
    fun galleryVideosOpenInTheAutoCutScreen() {
        EditorHost.licensed()
        TestLicence.grant("""{"veSdk": {"ppEffects": [], "supportAutoCut": true}}""")
        val videos = listOf(4_000L, 5_000L).mapIndexed { i, ms -> EditorHost.galleryVideo(i + 1L, ms) }
        val activity = EditorHost.open(VideoCreationActivity.startFromAiClipping(EditorHost.app))
        val screen = { activity.supportFragmentManager.findFragmentById(R.id.videoCreationFragmentContainer) }
        assertEquals(GalleryPagerFragment::class.java, screen()!!.javaClass)

        // The gallery's Next hands the picks on (GalleryPickTest takes the gallery's own steps).
        activity.handleGalleryResult(OpenGalleryMode.AI_CLIPPING, videos, Bundle.EMPTY)
        EditorHost.idle()
        val autoCut = screen() as AiClippingFragment
        val clips = autoCut.requireArguments().getParcelable<VideoRangeList>("videoList")!!.data
        assertEquals(videos.zip(listOf(4_000L, 5_000L)), clips.map { it.sourceUri to it.durationMs })
    }
}
