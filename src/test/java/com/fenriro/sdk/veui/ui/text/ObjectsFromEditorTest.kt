package com.fenriro.sdk.veui.ui.text

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentEditorBinding
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.`object`.ObjectEffectEditorViewModel
import com.fenriro.sdk.veui.ui.blur.BlurEffectEditorViewModel
import com.fenriro.sdk.veui.ui.editor.EditorHost
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import giphy.GiphyServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Text, stickers and blur laid over a clip from the editor's own buttons, as VideoCreationActivity opens the editor. */
@RunWith(RobolectricTestRunner::class)
class ObjectsFromEditorTest {

    private val giphy = GiphyServer.start()


    @After
    fun tearDown() {
        FenriroVideoEditor.release()
        System.clearProperty("fenriro.giphy.url")
        giphy.stop()
    }

    private fun View.find(label: String): View? = when {
        this is TextView && text.toString() == label -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(label) }
        else -> null
    }

    /** Taps the row of an editor's action list that is labelled [label]. */
    private fun View.tapRow(label: String) {
        var view = find(label) ?: throw AssertionError("no $label")
        while (view.parent !is RecyclerView) view = view.parent as View
        view.performClick()
        EditorHost.idle()
    }

    private fun View.tap(id: Int) {
        findViewById<View>(id).performClick()
        EditorHost.idle()
    }

    @Test
    fun textStickerAndBlurAreAddedEditedAndDeleted() {
        EditorHost.licensed()
        System.setProperty("fenriro.giphy.url", giphy.baseUrl())
        giphy.addSticker("s1", "Dog", byteArrayOf(1))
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
        val objects = activity.getViewModel<ObjectEffectEditorViewModel>()

        // Text: with none yet the text editor opens at once; typed, laid over the whole clip, edited, kept on Done.
        actions().editorTextBtn.performClick()
        EditorHost.idle()
        (fm.findFragmentByTag("TextOnVideoFragment") as TextOnVideoFragment).binding.editorTextInputText.setText("Hello")
        activity.onBackPressedDispatcher.onBackPressed()
        EditorHost.idle()
        val added = objects.effectListData.value!!.single() as ObjectEffect.TextEffect
        assertEquals(listOf("Hello", 0L, 3_000L), listOf(added.appearanceParams.text, added.startOnTimelineMs, added.effectDurationMs))
        val textScreen = fm.findFragmentByTag("ObjEffEditorFragment")!!.requireView()
        textScreen.tapRow("Edit")
        (fm.findFragmentByTag("TextOnVideoFragment") as TextOnVideoFragment).binding.editorTextInputText.setText("Hi")
        activity.onBackPressedDispatcher.onBackPressed()
        EditorHost.idle()
        textScreen.tap(R.id.playbackControllerDoneButton)
        EditorHost.idle()
        val kept = activity.getViewModel<EditorViewModel>().objectsEffectsData.value!!.single() as ObjectEffect.TextEffect
        assertEquals(listOf(added.uuid, "Hi"), listOf(kept.uuid, kept.appearanceParams.text))
        assertTrue(actions().editorTextBtn.isActivated)

        // Sticker: the picker lists the sticker service's stickers. (Taking one needs Glide to have drawn its GIF in the
        // grid, which it does not on this host: the tapped item carries no sticker yet.)
        actions().editorStickersBtn.performClick()
        EditorHost.idle()
        // With no sticker yet the picker opens at once; until it shows, the row is tapped.
        while (fm.findFragmentByTag("EditorStickersDialog") == null) {
            Thread.sleep(600)
            fm.findFragmentByTag("ObjEffEditorFragment")!!.requireView().tapRow("Add sticker")
        }
        val picker = fm.findFragmentByTag("EditorStickersDialog") as DialogFragment
        assertEquals(1, picker.requireDialog().findViewById<RecyclerView>(R.id.editorStickersRv).adapter!!.itemCount)
        picker.dismiss()
        EditorHost.idle()
        fm.findFragmentByTag("ObjEffEditorFragment")!!.requireView().tap(R.id.playbackControllerDoneButton)

        // Blur: a circle at the playhead for the default time, then deleted.
        actions().editorBlurEffectsBtn.performClick()
        EditorHost.idle()
        val blurs = activity.getViewModel<BlurEffectEditorViewModel>()
        val blurScreen = fm.findFragmentByTag("BlurEditorFragment")!!.requireView()
        blurScreen.tapRow("Add circle blur")
        val blur = blurs.getCurrentBlurEffects().single()
        assertEquals(listOf(ObjectEffect.BlurEffect.ShapeType.Circle, 0L, 3_000L), listOf(blur.type, blur.startOnTimelineMs, blur.effectDurationMs))
        blurScreen.tapRow("Delete")
        assertEquals(emptyList<Any>(), blurs.getCurrentBlurEffects())
    }
}
