/*
 * Opens the editor through VideoCreationActivity with a 3 s clip, adds a text and taps Next. It
 * then waits for a saved draft other than the current one. That draft is opened again through the
 * drafts start, and the test checks the restored timeline length and text. A Koin factory supplies
 * DraftConfig.ENABLED_SAVE_BY_DEFAULT so that Next saves the draft. EditorHost and the companion
 * helpers supply the licence, the clip, idling and the editor's binding.
 */
package com.fenriro.sdk.veui.data.session

import androidx.core.os.bundleOf
import com.fenriro.sdk.core.domain.DraftConfig
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.EditorHost
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2FromVideoCreationTest.Companion.addText
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2FromVideoCreationTest.Companion.openedEditor
import com.zendedex.spotlight.TestSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The draft that the editor session keeps, opened again through VideoCreationActivity's drafts entry. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorDraftTest {

    @After
    fun tearDown() = FenriroVideoEditor.release()

    /** The app turns drafts off (SampleIntegrationKoinModule); here the SDK's own setting saves them on Next. */
    @Test
    fun leavingTheEditorKeepsTheDraftAndOpeningItRestoresItsText() {
        EditorHost.licensed()
        // Loaded before any activity is built, so the view models created afterwards receive this
        // config.
        loadKoinModules(module { factory { DraftConfig.ENABLED_SAVE_BY_DEFAULT } })
        // The same extras go to both starts, so the reopened draft also opens in the v2 editor.
        val v2 = bundleOf("EXTRA_USE_EDITOR_V2" to true)
        val intent = VideoCreationActivity.startFromEditor(EditorHost.app, arrayOf(EditorHost.clip("clip.mp4", 3_000)), extras = v2)
        val first = Robolectric.buildActivity(VideoCreationActivity::class.java, intent).create().start().postCreate(null).resume().visible()
        EditorHost.idle()
        val binding = openedEditor(first.get()).third
        addText(binding, "Kept")
        binding.topContainer.nextButton.performClick()
        EditorHost.idle()
        val drafts = first.get().viewModel.draftManager
        // singleOrNull keeps waiting while there is no non-current draft or more than one, so it
        // yields exactly the draft saved by Next.
        val saved = TestSession.waitFor("no draft saved") { drafts.allDraftsFlow.value.singleOrNull { !it.sameAs(drafts.draftFlow.value) } }
        first.pause().stop().destroy()

        val second = EditorHost.open(VideoCreationActivity.startFromDrafts(EditorHost.app, saved, v2))
        val viewModel = openedEditor(second).second
        // the restored texts are drawn again off the main thread
        val text = TestSession.waitFor("no text restored") {
            // Stays null until the timeline holds exactly one text effect, which keeps the wait
            // going while the texts are restored in the background.
            viewModel.contentData.value?.timelineEffects?.filterIsInstance<ObjectEffect.TextEffect>()?.singleOrNull()
        }
        // 3000 ms is the single clip's length, so the timeline was rebuilt from that clip.
        assertEquals(3_000, viewModel.getVideoTimelineDurationMs())
        assertEquals("Kept", text.appearanceParams.text)
    }
}
