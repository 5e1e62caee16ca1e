package com.fenriro.sdk.gallery

import android.app.Application
import android.graphics.Rect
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Started from the gallery: the media store's photos are listed, two are picked and handed on to the import; the
 * albums open from the title and close on a pick and on Back.
 */
// Native graphics: the photos are decoded as on a device.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class GalleryPickTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun tearDown() = FenriroVideoEditor.release()

    private val photos = mutableListOf<Uri>()
    private lateinit var activity: VideoCreationActivity

    /** The media store holds a photo of each title in its album; the gallery is started and shows its photos' page. */
    private fun openGallery(vararg titlesInAlbums: Pair<String, String>): GalleryPagerFragment {
        // Behind the licence check (its stand-in refuses): the test puts a licence in, as LicenseTest does.
        TestLicence.grant("""{"veSdk": {}}""")
        shadowOf(app).grantPermissions(*permissionsAllMediaStorage)
        MediaStoreRows.install()
        titlesInAlbums.forEachIndexed { i, (title, album) ->
            val file = File(app.cacheDir, "$title.png")
            ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file)
            photos += MediaStoreRows.add(i + 1L, file, "image/png", MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), columns = mapOf(
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME to album, MediaStore.MediaColumns.WIDTH to 40,
                    MediaStore.MediaColumns.HEIGHT to 30, MediaStore.MediaColumns.ORIENTATION to 0, "title" to title,
                    MediaStore.Files.FileColumns.MEDIA_TYPE to MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE))
        }
        activity = Robolectric.buildActivity(VideoCreationActivity::class.java,
            VideoCreationActivity.startFromGallery(app)).setup().get()
        val pager = waitFor { activity.supportFragmentManager.findFragmentByTag("GalleryPagerFragment") as? GalleryPagerFragment }
        val tabs = pager.requireView().findViewById<TabLayout>(R.id.galleryTabs)
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        return pager
    }

    /** The photos' grid once it lists [count] items. */
    private fun grid(pager: GalleryPagerFragment, count: Int): RecyclerView = waitFor {
        pager.childFragmentManager.fragments.filterIsInstance<GalleryFragment>()
            .mapNotNull { it.view?.findViewById<RecyclerView>(R.id.galleryRecyclerView) }
            .firstOrNull { it.adapter?.itemCount == count }
    }

    @Test
    fun twoPhotosArePickedAndHandedOnToTheImport() {
        val pager = openGallery("Beach" to "Camera", "Hill" to "Camera")
        val grid = grid(pager, 2)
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

    @Test
    fun theAlbumsOpenOnTheTitleAndCloseOnAPickAndOnBack() {
        val pager = openGallery("Beach" to "Camera", "Sea" to "Camera", "Hill" to "Trips")
        val view = pager.requireView()
        val title = view.findViewById<View>(R.id.galleryTitleViewContainer)
        val panel = view.findViewById<View>(R.id.albumsParentView)
        val container = view.findViewById<View>(R.id.galleryAlbumsListContainer)
        val albums = view.findViewById<RecyclerView>(R.id.albumsRecyclerView)
        grid(pager, 3)
        assertEquals("All media", view.findViewById<TextView>(R.id.galleryTitleView).text.toString())
        // The title's container takes no tap while the panel slides, and takes taps again once it is in place.
        fun slid() = waitFor { title.takeIf { it.isClickable } }
        fun where(view: View) = Rect().also { view.getGlobalVisibleRect(it) }

        // The first tap on the title opens the albums: the panel slides down into its place, filling its container.
        tap(title)
        slid()
        assertTrue("albums not on screen", TestSession.onScreen(panel))
        assertEquals(where(container), where(panel))
        val trips = (0 until 3).map { TestSession.row(albums, it) }.single { "Trips" in TestSession.texts(it) }

        // Picking the other album closes the panel and lists that album's photo.
        tap(trips)
        slid()
        assertFalse("albums still shown", panel.isShown)
        assertEquals("Trips", view.findViewById<TextView>(R.id.galleryTitleView).text.toString())
        assertTrue(TestSession.onScreen(TestSession.row(grid(pager, 1), 0)))

        // Opened again, Back closes it; with the albums closed, Back is the gallery's again and leaves it.
        tap(title)
        slid()
        assertEquals(where(container), where(panel))
        activity.onBackPressedDispatcher.onBackPressed()
        slid()
        assertFalse("albums still shown after Back", panel.isShown)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { activity.takeIf { it.isFinishing } }
    }

    /** A tap once the clock has moved on (the gallery takes one tap per interval). */
    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
    }

    private fun <T : Any> waitFor(find: () -> T?): T = TestSession.waitFor("not shown in time", Duration.ofMillis(100), find)
}
