package com.fenriro.sdk.veui.ui.drafts

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.ui.alert.EditorAlertDialogFragment
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.DraftNameGenerator
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.TestSession
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SDK's drafts start (behind the licence, set by the test) lists the saved drafts, newest first; one is deleted from its options, a tap goes on with another. */
@RunWith(RobolectricTestRunner::class)
class DraftsFromStartTest {

    private val app = ApplicationProvider.getApplicationContext<SpotlightApp>()


    @After
    fun tearDown() = FenriroVideoEditor.release()

    @Test
    fun theSavedDraftsAreListedOneIsDeletedAndATapOpensAnother() {
        TestLicence.grant("""{"veSdk": "*"}""")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.ACCESS_MEDIA_LOCATION)
        val drafts = GlobalContext.get().get<DraftManager>()
        // Each start makes a new draft current, as VideoCreationViewModel does; the one before is kept when it holds
        // clips (the first start's empty draft goes).
        fun started(previousHoldsClips: Boolean) = drafts.addNewDraft().also {
            it.dir.mkdirs()
            drafts.setCurrentDraft(it, cleanPreviousIfEmpty = !previousHoldsClips, extras = null)
            Thread.sleep(5)
        }
        val older = started(false)
        val newer = started(true)
        val newest = started(true)
        started(true)

        val activity = Robolectric.buildActivity(VideoCreationActivity::class.java, VideoCreationActivity.startFromDrafts(app)).setup().get()
        // The list takes its first drafts after a 2 s pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val list = activity.findViewById<RecyclerView>(R.id.draftsRecyclerView)
        val names = GlobalContext.get().get<DraftNameGenerator>()
        val rows = { (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView } }
        val shown = { rows().map { it.findViewById<TextView>(R.id.draftNameText).text.toString() } }
        // The current draft is not listed; the others are numbered in the order they were made.
        val named = { index: Int -> names.provide(index, older.creationTimestampMs) }
        assertEquals(listOf(3, 2, 1).map(named), shown())

        // The newest is deleted from its options, once confirmed.
        rows()[0].findViewById<View>(R.id.draftOptionsButton).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.draftOptionsDeleteButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = activity.supportFragmentManager.findFragmentByTag(DraftsFragment.TAG)!!.childFragmentManager
            .findFragmentByTag(EditorAlertDialogFragment.TAG)!!
        confirm.requireView().findViewById<View>(com.fenriro.sdk.core.ui.R.id.alertNegativeButton).performClick()
        // Its files go after the list is saved.
        TestSession.waitUntil("the draft deleted", Duration.ofMillis(100)) { drafts.allDraftsFlow.value.none { it.sameAs(newest) } && !newest.dir.exists() }
        // The two left keep their names.
        TestSession.waitUntil("the list without it", Duration.ofMillis(100)) { shown() == listOf(2, 1).map(named) }

        rows()[1].performClick()
        // The draft is opened off the main thread.
        val deadline = System.currentTimeMillis() + 15_000
        while (drafts.draftFlow.value.parent == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertTrue(drafts.draftFlow.value.parent!!.sameAs(older))
    }
}
