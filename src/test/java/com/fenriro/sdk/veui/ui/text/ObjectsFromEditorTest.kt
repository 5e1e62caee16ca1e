package com.fenriro.sdk.veui.ui.text

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.ui.widget.EditorSearchView
import com.fenriro.sdk.core.ui.widget.RoundedBackgroundColorSpan
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentEditorBinding
import com.fenriro.sdk.veui.databinding.TextStyleBottomSheetBinding
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.ActionButtonsAdapter
import com.fenriro.sdk.veui.ui.`object`.ObjectEffectEditorViewModel
import com.fenriro.sdk.veui.ui.blur.BlurEffectEditorViewModel
import com.fenriro.sdk.veui.ui.editor.EditorHost
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import com.fenriro.sdk.veui.ui.sticker.EditorStickersDialog
import com.zendedex.spotlight.TestSession
import giphy.GiphyServer
import java.time.Duration
import java.util.HexFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Text, stickers and blur laid over a clip from the editor's own buttons, as VideoCreationActivity opens the editor. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sticker's timeline row decodes its GIF through ImageDecoder
class ObjectsFromEditorTest {

    private val giphy = GiphyServer.start()

    @After
    fun tearDown() {
        FenriroVideoEditor.release()
        System.clearProperty("fenriro.giphy.url")
        giphy.stop()
    }

    /** Runs the main looper, its clock moving on, until [find] gives a value (the state the code reaches). */
    private fun <T : Any> waitFor(what: String, find: () -> T?): T = TestSession.waitFor(what, Duration.ofMillis(100), find)

    /** The row of an editor's action list labelled [label], as laid out, once it takes taps (enabled, the list's last tap settled). */
    private fun View.row(label: String): View? = TestSession.textView(this, label)?.let {
        var view: View = it
        while (view.parent !is RecyclerView) view = view.parent as View
        view.takeIf { view.isEnabled && ((view.parent as RecyclerView).adapter as ActionButtonsAdapter).isClickable }
    }

    /** The block of [effect] on the timeline of the editor screen [screen], shown with a size inside the window. */
    private fun block(screen: View, effect: TimedEffect): View = waitFor("${effect.javaClass.simpleName}'s block on the timeline") {
        TestSession.find(screen) { (it.getTag(R.id.tag_timed_effect) as? TimedEffect)?.uuid == effect.uuid && TestSession.onScreen(it) }
    }

    /** The text and the blur show as blocks on their editors' timelines; a sticker whose GIF has not loaded is not placed. */
    @Test
    fun textStickerAndBlurAreAddedEditedAndDeleted() {
        EditorHost.licensed()
        System.setProperty("fenriro.giphy.url", giphy.baseUrl())
        // A sticker whose file is no GIF (it never loads), then a 1x1 GIF, as the sticker service serves them.
        giphy.addSticker("s0", "Cat", "not a gif".toByteArray())
        giphy.addSticker("s1", "Dog", HexFormat.of().parseHex("47494638396101000100800000000000ffffff2c00000000010001000002024401003b"))
        val connectivity = EditorHost.app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        val clip = EditorHost.clip("clip.mp4", 3_000)
        val activity = EditorHost.open(VideoCreationActivity.startFromEditor(EditorHost.app, arrayOf(clip)), visible = true)
        val fm = activity.supportFragmentManager
        // The editor's view is made again each time the user comes back to it.
        fun actions() = FragmentEditorBinding.bind(fm.findFragmentByTag("EditorFragment")!!.requireView())
            .editorOverlayView.binding.editorActionsView.binding
        fun textEditor() = waitFor("text editor") { fm.findFragmentByTag("TextOnVideoFragment")?.takeIf { it.isResumed } as TextOnVideoFragment? }
        val objects = activity.getViewModel<ObjectEffectEditorViewModel>()
        val editor = activity.getViewModel<EditorViewModel>()

        // Text: with none yet the text editor opens at once; typed, laid over the whole clip, edited, kept on Done.
        EditorHost.tap { actions().editorTextBtn }
        textEditor().binding.editorTextInputText.setText("Hello")
        // on its ground: the fill (by default white under the black text) lies under all of it, not the bare dim screen
        val typed = textEditor().binding.editorTextInputText.text!!
        assertEquals(listOf(0, 5), typed.getSpans(0, 5, RoundedBackgroundColorSpan::class.java).flatMap { listOf(typed.getSpanStart(it), typed.getSpanEnd(it)) })
        // its colour row fits the screen: several colours side by side, not one a screen
        textEditor().binding.editorTextActionsView.binding.editorTextColorBtn.performClick()
        val colours = textEditor().binding.editorTextColorRecyclerView
        val width = activity.resources.displayMetrics.widthPixels
        TestSession.waitUntil("colours laid out") { colours.isShown && colours.childCount > 0 }
        assertTrue((0 until colours.childCount).count { colours.getChildAt(it).right <= width } >= 5)
        activity.onBackPressedDispatcher.onBackPressed()
        val added = waitFor("text added") { objects.effectListData.value?.singleOrNull() as? ObjectEffect.TextEffect }
        assertEquals(listOf("Hello", 0L, 3_000L), listOf(added.appearanceParams.text, added.startOnTimelineMs, added.effectDurationMs))
        val textScreen = fm.findFragmentByTag("ObjEffEditorFragment")!!.requireView()
        assertNotNull(TestSession.textView(block(textScreen, added), "Hello"))
        val edit = waitFor("Edit row") { textScreen.row("Edit") }
        assertNotNull("Edit shows no icon", edit.findViewById<ImageView>(R.id.actionBtnIconView).drawable)
        edit.performClick()
        textEditor().binding.editorTextInputText.setText("Hi")
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("text edited") { objects.effectListData.value?.singleOrNull()?.takeIf { (it as ObjectEffect.TextEffect).appearanceParams.text == "Hi" } }
        // Style: its sheet shows the style groups over the chosen group's styles; a group tapped is chosen, Done closes it.
        waitFor("Style row") { textScreen.row("Style") }.performClick()
        val styles = TextStyleBottomSheetBinding.bind(waitFor("text style sheet") { fm.findFragmentByTag("TextStyleBottomSheet")?.view })
        TestSession.row(styles.textStyleList, 0)
        TestSession.tapTarget(waitFor("style groups") { TestSession.textView(styles.textStyleGroupList, "Multicolor") }).performClick()
        waitFor("Multicolor chosen") { TestSession.row(styles.textStyleGroupList, 1).findViewById<View>(R.id.selectionIndicator).takeIf { it.isShown } }
        waitFor("style sheet's Done") { styles.doneButton.takeIf { TestSession.onScreen(it) } }.performClick()
        TestSession.waitUntil("style sheet closed") { fm.findFragmentByTag("TextStyleBottomSheet") == null }
        textScreen.findViewById<View>(R.id.playbackControllerDoneButton).performClick()
        val kept = waitFor("text in the editor after Done") {
            (editor.objectsEffectsData.value?.singleOrNull() as? ObjectEffect.TextEffect)?.takeIf { actions().editorTextBtn.isActivated }
        }
        assertEquals(listOf(added.uuid, "Hi"), listOf(kept.uuid, kept.appearanceParams.text))

        // Sticker: with none yet the picker opens at once, listing the sticker service's stickers. A tap on one whose GIF
        // has not loaded closes it with none (the editor is left with Back); the one taken from the picker opened again
        // is laid over the clip and kept on Done.
        EditorHost.tap { actions().editorStickersBtn }
        fun grid() = waitFor("sticker grid") {
            (fm.findFragmentByTag(EditorStickersDialog.TAG) as EditorStickersDialog?)?.dialog?.findViewById<RecyclerView>(R.id.editorStickersRv)
        }
        waitFor("stickers listed") { TestSession.row(grid(), 0).takeIf { it is ImageView } }.performClick()
        TestSession.waitUntil("sticker picker closed", Duration.ofMillis(100)) { fm.findFragmentByTag(EditorStickersDialog.TAG) == null }
        assertTrue(objects.effectListData.value.orEmpty().none { it is ObjectEffect.StickerEffect })
        activity.onBackPressedDispatcher.onBackPressed()
        TestSession.waitUntil("sticker editor closed", Duration.ofMillis(100)) { fm.findFragmentByTag("ObjEffEditorFragment") == null }
        EditorHost.tap { actions().editorStickersBtn }
        val grid = grid()
        waitFor("sticker loaded") { TestSession.row(grid, 1).takeIf { it.getTag(R.id.tag_editor_sticker_data) != null } }.performClick()
        val sticker = waitFor("sticker placed") { objects.effectListData.value?.filterIsInstance<ObjectEffect.StickerEffect>()?.singleOrNull() }
        assertEquals("Dog", sticker.title)
        fm.findFragmentByTag("ObjEffEditorFragment")!!.requireView().findViewById<View>(R.id.playbackControllerDoneButton).performClick()
        waitFor("sticker in the editor after Done") {
            editor.objectsEffectsData.value?.filterIsInstance<ObjectEffect.StickerEffect>()?.singleOrNull()?.takeIf { actions().editorStickersBtn.isActivated }
        }

        // Blur: a circle at the playhead for the default time, then deleted.
        EditorHost.tap { actions().editorBlurEffectsBtn }
        val blurs = activity.getViewModel<BlurEffectEditorViewModel>()
        val blurScreen = waitFor("blur editor") { fm.findFragmentByTag("BlurEditorFragment")?.view }
        waitFor("blur rows") { blurScreen.row("Add circle blur") }.performClick()
        val blur = waitFor("blur added") { blurs.getCurrentBlurEffects().singleOrNull() }
        assertEquals(listOf(ObjectEffect.BlurEffect.ShapeType.Circle, 0L, 3_000L), listOf(blur.type, blur.startOnTimelineMs, blur.effectDurationMs))
        block(blurScreen, blur)
        waitFor("Delete row") { blurScreen.row("Delete") }.performClick()
        TestSession.waitUntil("blur deleted") { blurs.getCurrentBlurEffects().isEmpty() }
    }

    /** The sticker picker's search, the picker opened from the editor's Stickers button. */
    private fun stickerSearch(): EditorSearchView {
        EditorHost.licensed()
        System.setProperty("fenriro.giphy.url", giphy.baseUrl())
        val activity = EditorHost.open(VideoCreationActivity.startFromEditor(EditorHost.app, arrayOf(EditorHost.clip("clip.mp4", 3_000))), visible = true)
        val fm = activity.supportFragmentManager
        EditorHost.tap { FragmentEditorBinding.bind(fm.findFragmentByTag("EditorFragment")!!.requireView()).editorOverlayView.binding.editorActionsView.binding.editorStickersBtn }
        return waitFor("sticker search") {
            (fm.findFragmentByTag(EditorStickersDialog.TAG) as EditorStickersDialog?)?.dialog?.findViewById<EditorSearchView>(R.id.editorStickersSearch)
        }
    }

    /** A search set longer than the sticker picker's limit is cut to the limit, the cursor at its end. */
    @Test
    fun aSearchLongerThanTheLimitIsCutWithTheCursorAtItsEnd() {
        val search = stickerSearch()
        search.text = "a".repeat(60)
        val field = search.findViewById<EditText>(com.fenriro.sdk.core.ui.R.id.editorSearchTextView)
        assertEquals(listOf("a".repeat(50), 50), listOf(search.text, field.selectionEnd))
    }

    /** The sticker picker's layout gives its search no background tint, so its field is left untinted. */
    @Test
    fun aSearchWithNoTintInItsLayoutIsLeftUntinted() {
        val field = stickerSearch().findViewById<EditText>(com.fenriro.sdk.core.ui.R.id.editorSearchTextView)
        assertNull(field.backgroundTintList)
    }
}
