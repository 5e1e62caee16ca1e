package com.fenriro.sdk.veui.ui.interaction

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.databinding.FragmentEditorBinding
import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import com.fenriro.sdk.veui.ui.editor.EditorHost
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import com.zendedex.spotlight.TestSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Interactions from the editor's start, with a host's EditorConfig that offers polls and quizzes (the SDK's default
 * and the app's leave every interaction off; the test's Koin setup gives it as a host's module would): the editor's
 * interactions button opens the list, a poll is written and put on the video.
 */
@RunWith(RobolectricTestRunner::class)
class InteractionFromEditorTest {

    @After
    fun tearDown() = FenriroVideoEditor.release()

    /** The editor from the host's start, with interaction [position] of its list (0 poll, 1 quiz) picked: its screen. */
    private fun openInteraction(position: Int): VideoCreationActivity {
        EditorHost.licensed()
        loadKoinModules(module { single { EditorConfig(supportsInteractionPoll = true, supportsInteractionQuiz = true) } })
        val clip = EditorHost.clip("clip.mp4", 3_000)
        val activity = Robolectric.buildActivity(VideoCreationActivity::class.java,
            VideoCreationActivity.startFromEditor(EditorHost.app, arrayOf(clip))).setup().get()
        EditorHost.idle()
        val editor = activity.supportFragmentManager.findFragmentByTag("EditorFragment") as EditorFragment
        EditorHost.tap { FragmentEditorBinding.bind(editor.requireView()).editorOverlayView.binding.editorActionsView.binding.editorInteractionsBtn }
        EditorHost.idle()

        val list = activity.supportFragmentManager.findFragmentByTag("EditorInteractionsDialog")!!.requireView()
            .findViewById<RecyclerView>(R.id.editorInteractionsRecyclerView)
        assertEquals(2, list.adapter!!.itemCount) // poll, quiz
        TestSession.tapTarget(list.findViewHolderForAdapterPosition(position)!!.itemView).performClick()
        EditorHost.idle()
        return activity
    }

    @Test
    fun aPollIsPickedWrittenAndPutOnTheVideo() {
        val activity = openInteraction(0)
        val poll = activity.supportFragmentManager.findFragmentByTag("InteractionOnVideoFragment")!!.requireView()
        poll.findViewById<EditText>(R.id.pollQuestionView).setText("Coffee?")
        poll.findViewById<EditText>(R.id.pollPositiveEditView).setText("Yes")
        poll.findViewById<EditText>(R.id.pollNegativeEditView).setText("No")
        poll.findViewById<android.view.View>(R.id.editorInteractionDoneBtn).performClick()
        EditorHost.idle()

        val effects = activity.getViewModel<EditorViewModel>().objectsEffectsData.value.orEmpty()
        val params = effects.filterIsInstance<ObjectEffect.InteractionEffect>().single().params as InteractionParams.Poll
        assertEquals(listOf("Coffee?", "Yes", "No"), listOf(params.question, params.positiveAnswer, params.negativeAnswer))
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("InteractionOnVideoFragment"))
    }

    /** A quiz's answers: only the right one (the second, picked as the first two are written) shows the green mark. */
    @Test
    fun aQuizMarksOnlyItsRightAnswer() {
        val quiz = openInteraction(1).supportFragmentManager.findFragmentByTag("InteractionOnVideoFragment")!!.requireView()
        val answers = quiz.findViewById<RecyclerView>(R.id.answersRecyclerView)
        quiz.findViewById<EditText>(R.id.quizQuestionEditView).setText("Best colour?")
        for ((i, text) in listOf("Red", "Blue").withIndex()) {
            TestSession.row(answers, i).findViewById<EditText>(R.id.answerEditView).setText(text)
            EditorHost.idle(1)
        }
        val marks = (0 until 3).map { (TestSession.row(answers, it).findViewById<View>(R.id.answerSelectionView).background.current as ColorDrawable).color }
        assertEquals(listOf(false, true, false), marks.map { it == 0xFF2E7D32.toInt() })
    }
}
