package com.fenriro.sdk.veui.ui.captions

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import captions.CaptionsServer
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.captions.CaptionsApiService
import com.fenriro.sdk.veui.databinding.CaptionsBottomSheetBinding
import com.fenriro.sdk.veui.databinding.CaptionsEditingBottomSheetBinding
import com.fenriro.sdk.veui.databinding.BasePopupWindowLayoutBinding
import com.fenriro.sdk.veui.databinding.FragmentEditorBinding
import com.fenriro.sdk.core.ui.ActionItemAdapter
import com.fenriro.sdk.veui.databinding.CaptionsDeleteDialogFragmentBinding
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editing.CaptionAction
import com.fenriro.sdk.veui.ui.editing.EffectType
import com.fenriro.sdk.veui.ui.editing.EffectTypeAdapter
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2FromVideoCreationTest
import com.fenriro.sdk.veui.ui.editor.EditorHost
import com.google.android.material.shape.MaterialShapeDrawable
import com.zendedex.spotlight.TestSession
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.sin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Captions as the user reaches them: VideoCreationActivity's editor, its captions button, the transcription stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the captions take their typefaces from the system fonts
class CaptionsFromEditorTest {

    private val server = CaptionsServer.start()

    @After
    fun tearDown() {
        server.stop()
        FenriroVideoEditor.release()
    }

    /** The licensed editor with captions, over a clip whose speech the stand-in transcribes, as the start's extras set it up. */
    private fun openWithSpeech(extras: Bundle = bundleOf(), visible: Boolean = false): VideoCreationActivity {
        EditorHost.licensed()
        TestLicence.grant("""{"veSdk": {"ppEffects": [101, 125], "supportClosedCaptions": true}}""")
        val connectivity = EditorHost.app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        val clip = EditorHost.clip("speech.mp4", 2_000)
        recording(File(clip.path!!), List(20) { it in 3..7 || it in 12..14 })
        // The integrator's captions settings point the service at the stand-in.
        extras.putAll(bundleOf(CaptionsApiService.ARG_API_KEY to "key", CaptionsApiService.ARG_CAPTIONS_UPLOAD_URL to server.uploadUrlV1(),
            CaptionsApiService.ARG_CAPTIONS_TRANSCRIBE_URL to server.transcribeUrlV1()))
        return EditorHost.open(VideoCreationActivity.startFromEditor(EditorHost.app, arrayOf(clip), extras = extras), visible)
    }

    /** The clip's audio is uploaded as the editor opens; its words come back as captions, shown and edited. */
    @Test
    fun theClipsSpeechIsShownAsCaptionsAndEdited() {
        val activity = openWithSpeech(visible = true)
        val editor = activity.supportFragmentManager.findFragmentByTag("EditorFragment")!!
        tap(FragmentEditorBinding.bind(editor.requireView()).editorOverlayView.binding.editorActionsView.binding.editorCaptionsBtn)

        val fm = activity.supportFragmentManager
        val sheet = CaptionsBottomSheetBinding.bind(waitFor { fm.findFragmentByTag("CaptionsBottomSheet")?.view })
        shownAndEdited(activity, sheet, "CaptionsEditingBottomSheet") { fm.findFragmentByTag("CaptionsBottomSheet") }
    }

    /** In the v2 editor: Text, then Add captions in its popup, opens the captions sheet with the clip's words, which takes an edit. */
    @Test
    fun theV2EditorsCaptionsSheetShowsTheSpeechAndTakesAnEdit() {
        val activity = openWithSpeech(bundleOf("EXTRA_USE_EDITOR_V2" to true), visible = true)
        val (editor, _, binding) = VideoEditorV2FromVideoCreationTest.openedEditor(activity)
        val types = binding.effectsRecyclerView
        val text = (types.adapter as EffectTypeAdapter).currentList.indexOfFirst { it.data == EffectType.TEXT }
        waitFor { types.findViewHolderForAdapterPosition(text)?.itemView }.performClick()
        val popup = waitFor { shadowOf(EditorHost.app).latestPopupWindow?.takeIf { it.isShowing } }
        BasePopupWindowLayoutBinding.bind(popup.contentView).secondButton.performClick()

        val sheet = CaptionsBottomSheetBinding.bind(waitFor { editor.childFragmentManager.findFragmentByTag("CaptionsBottomSheet")?.view })
        shownAndEdited(activity, sheet, "CaptionsV2BottomSheet") { editor.childFragmentManager.findFragmentByTag("CaptionsBottomSheet") }
    }

    /** In the v2 editor the applied captions go at once from a caption's Delete, Delete all, and Undo brings them back. */
    @Test
    fun theV2EditorsCaptionsAreAllDeletedAndTheDeletionUndone() {
        val activity = openWithSpeech(bundleOf("EXTRA_USE_EDITOR_V2" to true), visible = true)
        val (editor, viewModel, binding) = VideoEditorV2FromVideoCreationTest.openedEditor(activity)
        val types = binding.effectsRecyclerView
        tap(TestSession.row(types, (types.adapter as EffectTypeAdapter).currentList.indexOfFirst { it.data == EffectType.TEXT }))
        val popup = waitFor { shadowOf(EditorHost.app).latestPopupWindow?.takeIf { it.isShowing } }
        TestSession.touch(BasePopupWindowLayoutBinding.bind(popup.contentView).secondButton)
        val sheet = CaptionsBottomSheetBinding.bind(waitFor { editor.childFragmentManager.findFragmentByTag("CaptionsBottomSheet")?.view })
        waitFor { (TestSession.row(sheet.captionsPreviewList, 0) as TextView).text.takeIf { it == "word1 word2" } }
        tap(sheet.doneButton)
        fun captions() = viewModel.contentData.value!!.timelineEffects.filterIsInstance<ObjectEffect.TextEffect>()
        val applied = waitFor { captions().takeIf { it.isNotEmpty() } }.size

        val actions = binding.captionsRecyclerView
        tap(TestSession.row(actions, (actions.adapter as ActionItemAdapter).currentList.indexOfFirst { it is CaptionAction.Delete }))
        val dialog = CaptionsDeleteDialogFragmentBinding.bind(waitFor { editor.childFragmentManager.findFragmentByTag("CaptionsDeleteDialog")?.view })
        tap(dialog.alertDeleteAllButton)
        TestSession.waitUntil("the captions deleted", Duration.ofMillis(100)) { captions().isEmpty() }
        tap(binding.undoViewContainer)
        TestSession.waitUntil("the captions back", Duration.ofMillis(100)) { captions().size == applied }
    }

    /**
     * The captions [sheet] shows the clip's words; Style opens its style mode, which Close leaves; Edit opens the editing
     * sheet [editingTag], whose change it then shows; Done closes it ([shown] gone).
     */
    private fun shownAndEdited(activity: VideoCreationActivity, sheet: CaptionsBottomSheetBinding, editingTag: String, shown: () -> Fragment?) {
        fun caption() = (TestSession.row(sheet.captionsPreviewList, 0) as TextView).text.toString()
        assertEquals("word1 word2", caption())
        // The panel lies wholly in the window, and its caption reads on it.
        assertEquals(sheet.container.height, Rect().also { sheet.container.getGlobalVisibleRect(it) }.height())
        val row = TestSession.row(sheet.captionsPreviewList, 0) as TextView
        assertTrue(ColorUtils.calculateContrast(row.currentTextColor, backdrop(row)!!) >= 4.5)
        // Above the panel the sheet lays no ground of its own: the editor shows through.
        assertNull(backdrop(sheet.background))

        tap(sheet.styleButton)
        TestSession.row(sheet.captionsTextTypefaceRecyclerView, 0)
        tap(sheet.closeButton)
        assertEquals("word1 word2", caption())
        tap(sheet.editButton)
        val editing = CaptionsEditingBottomSheetBinding.bind(waitFor {
            activity.supportFragmentManager.findFragmentByTag(editingTag)?.view
        })
        val segment = TestSession.row(editing.listOfCaptions, 0).findViewById<EditText>(R.id.captionsSegment)
        segment.setText("hello world")
        // The caption being edited reads on the sheet it lies on.
        assertTrue(ColorUtils.calculateContrast(segment.currentTextColor, backdrop(segment)!!) >= 4.5)
        editing.saveChanges.performClick()
        assertEquals("hello world", waitFor { caption().takeIf { it != "word1 word2" } })
        tap(sheet.doneButton)
        TestSession.waitUntil("captions sheet closed", Duration.ofMillis(100)) { shown() == null }
    }

    /** A finger's tap on the middle of [button] as its sheet lays it out, handed to whatever the window has there. */
    private fun tap(button: View) = EditorHost.tap { button }

    /** The colour that [view] is drawn on: the first solid background of it or of the views it lies in (none: the window's). */
    private fun backdrop(view: View): Int? = generateSequence(view) { it.parent as? View }.firstNotNullOfOrNull {
        when (val background = it.background) {
            is ColorDrawable -> background.color
            is MaterialShapeDrawable -> background.fillColor?.defaultColor
            else -> null
        }?.takeIf { color -> Color.alpha(color) == 255 }
    }

    /** AAC audio in MP4 (Debian's ffmpeg) of a tone where [voiced] says so, in 100 ms steps. */
    private fun recording(mp4: File, voiced: List<Boolean>) {
        val samples = voiced.size * 1600
        val data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        data.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(16000).putInt(32000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) data.putShort(if (voiced[i / 1600]) (8000 * sin(i * 0.2)).toInt().toShort() else 0)
        val wav = File(mp4.parentFile, "speech.wav").apply { writeBytes(data.array()) }
        val ffmpeg = ProcessBuilder(System.getProperty("fenriro.ffmpeg", "ffmpeg"), "-v", "quiet", "-y", "-i", wav.path, "-c:a", "aac", "-f", "mp4", mp4.path)
        assertEquals(0, ffmpeg.start().waitFor())
    }

    private fun <T : Any> waitFor(find: () -> T?): T = TestSession.waitFor("not shown in time", Duration.ofMillis(100), find)
}
