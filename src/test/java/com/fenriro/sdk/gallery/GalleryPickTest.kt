package com.fenriro.sdk.gallery

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.MediaStoreRows
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.core.ui.ext.permissionsAllMediaStorage
import com.fenriro.sdk.gallery.ui.GalleryFragment
import com.fenriro.sdk.gallery.ui.GalleryPagerFragment
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.ve.flow.VideoCreationViewModel
import com.google.android.material.tabs.TabLayout
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import com.zendedex.spotlight.TestSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Started from the gallery: the media store's photos are listed, two are picked and handed on to the import. */
// Native graphics: the photos are decoded as on a device.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class GalleryPickTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun tearDown() = FenriroVideoEditor.release()

    @Test
    fun twoPhotosArePickedAndHandedOnToTheImport() {
        // Behind the licence check (its stand-in refuses): the test puts a licence in, as LicenseTest does.
        TestLicence.grant("""{"veSdk": {}}""")
        shadowOf(app).grantPermissions(*permissionsAllMediaStorage)
        MediaStoreRows.install()
        val photos = listOf("Beach", "Hill").mapIndexed { i, title ->
            val file = File(app.cacheDir, "$title.png")
            ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file)
            MediaStoreRows.add(i + 1L, file, "image/png", MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), columns = mapOf(
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME to "Camera", MediaStore.MediaColumns.WIDTH to 40,
                    MediaStore.MediaColumns.HEIGHT to 30, MediaStore.MediaColumns.ORIENTATION to 0, "title" to title,
                    MediaStore.Files.FileColumns.MEDIA_TYPE to MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE))
        }

        val activity = Robolectric.buildActivity(VideoCreationActivity::class.java,
            VideoCreationActivity.startFromGallery(app)).setup().get()
        val pager = waitFor { activity.supportFragmentManager.findFragmentByTag("GalleryPagerFragment") as? GalleryPagerFragment }
        val tabs = pager.requireView().findViewById<TabLayout>(R.id.galleryTabs)
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        val grid = waitFor {
            pager.childFragmentManager.fragments.filterIsInstance<GalleryFragment>()
                .mapNotNull { it.view?.findViewById<RecyclerView>(R.id.galleryRecyclerView) }
                .firstOrNull { it.adapter?.itemCount == 2 }
        }
        // Each photo is checked (validated) before it can be picked; then both are tapped.
        for (position in 0..1) {
            waitFor { grid.findViewHolderForAdapterPosition(position)?.itemView
                ?.takeIf { it.findViewById<View>(R.id.selectRadioBtnContainer).isShown } }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The picks show in the strip of selected items.
        assertEquals(2, pager.requireView().findViewById<RecyclerView>(R.id.normalModeRecyclerView).adapter!!.itemCount)

        // Next hands the picks to the import at once (its progress screen and result follow on the main looper).
        pager.requireView().findViewById<TextView>(R.id.galleryNextButtonView).performClick()
        val viewModel = VideoCreationActivity::class.java.getDeclaredField("viewModel").apply { isAccessible = true }
            .get(activity) as VideoCreationViewModel
        assertEquals(photos, viewModel.videoImportSources)
    }

    private fun <T : Any> waitFor(find: () -> T?): T = TestSession.waitFor("not shown in time", Duration.ofMillis(100), find)
}
