/*
 * Builds an editing screen for one interaction on video and hands the result to the editor.
 * onViewCreated picks the interaction type, builds the matching view with createInteractionView,
 * and fills it with the edited effect's params. It then wires the appearance pager, the interest
 * list and the cancel and done buttons. The view is kept in interactionView from onViewCreated
 * until onDestroyView. Interest search goes from InterestView to
 * interactionViewModel.processQuery, and results come back through interestsData to
 * interestsAdapter. Done runs applyInteraction, which validates the view, renders it to a bitmap,
 * swaps the effect in the editor and pops this fragment.
 */
package com.fenriro.sdk.veui.ui.interaction

import android.os.Bundle
import android.os.ParcelUuid
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.drawToBitmap
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentEditorInteractionOnVideoBinding
import com.fenriro.sdk.veui.databinding.ViewInteractionQuizBinding
import com.fenriro.sdk.veui.domain.InteractionOnVideoType
import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.InteractionOnVideoAppearanceParamsProvider
import com.fenriro.sdk.veui.ui.SuggestedInterestsAdapter
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import com.fenriro.sdk.veui.ui.widget.InteractionOnVideoCallback
import com.fenriro.sdk.veui.ui.widget.InterestView
import com.fenriro.sdk.veui.ui.widget.PollView
import com.fenriro.sdk.veui.ui.widget.QuestionView

/**
 * Editor of one interaction on video (poll, question, quiz or interest) over the editor: a new one
 * of the type the editor has just picked, or the effect of [newInstance]'s uuid. Done puts the
 * interaction's picture with its params on the video, over the whole timeline.
 */
internal class InteractionOnVideoFragment : SdkBaseFragment(R.layout.fragment_editor_interaction_on_video) {

    companion object {
        private const val ARG_EFFECT_UUID = "EXTRA_EFFECT_UUID"
        /**
         * Passed with the appearance list to the pager adapter.
         */
        private const val APPEARANCE_COUNT_ON_PAGE = 6

        fun newInstance(effectUuid: ParcelUuid?) = InteractionOnVideoFragment().apply {
            arguments = bundleOf(ARG_EFFECT_UUID to effectUuid)
        }
    }

    private val binding by viewBinding(InteractionOnVideoBinder())
    private val viewModel by lazy(
        InteractionViewModelProvider(this, null, FragmentOwnerProvider(this), null, null)
    )
    private val editorViewModel by lazy(
        ActivityViewModelProvider(this, null, FragmentActivityProvider(this), null, null)
    )
    private val appearanceParamsProvider by lazy(AppearanceParamsResolver(this, null, null))
    private val interestsAdapter = SuggestedInterestsAdapter()

    private val fragmentBinding get() = binding as FragmentEditorInteractionOnVideoBinding
    private val interactionViewModel get() = viewModel as InteractionOnVideoViewModel
    private val editor get() = editorViewModel as EditorViewModel

    /**
     * Done reaches the view through this field. onDestroyView clears it, and applyInteraction then
     * returns early.
     */
    private var interactionView: InteractionOnVideoCallback? = null

    /** The effect being edited; null for a new interaction. */
    private val editedEffect: ObjectEffect.InteractionEffect? by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<ParcelUuid>(ARG_EFFECT_UUID)
            ?.let { editor.findObjectEffectByUuid(it) as? ObjectEffect.InteractionEffect }
    }

    override fun getScreenOpenAnalyticsName(): String = "interaction_on_video"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The edited effect's own type wins, then the type the editor has just posted, then
        // QUESTION. For example, editing a poll effect gives POLL even if the editor last posted
        // QUIZ.
        val type = editedEffect?.params?.type
            ?: editor.interactionOnVideoJustAdded.value?.peekContent()
            ?: InteractionOnVideoType.QUESTION
        val interaction = createInteractionView(type)
        // Params are set before startEdit at the end of this method, so editing begins with the
        // effect's existing values.
        editedEffect?.let { interaction.params = it.params }
        interactionView = interaction
        fragmentBinding.editorInteractionViewContainer.addView(interaction as View)

        val appearance = appearanceParamsProvider.provideAppearanceParams()
        // The `when` in createInteractionView has no else branch, so the type has exactly four
        // values. The pager therefore shows only for QUESTION and QUIZ, and only when appearances
        // exist.
        fragmentBinding.editorInteractionDrawableViewPager.isVisible =
            appearance.isNotEmpty() && type != InteractionOnVideoType.POLL && type != InteractionOnVideoType.INTEREST
        fragmentBinding.editorInteractionDrawableViewPager.adapter =
            EditorInteractionAppearanceAdapter(appearance, APPEARANCE_COUNT_ON_PAGE).apply {
                // A picked appearance goes straight to the interaction view.
                onColorPickerClicked = { interaction.setAppearanceParams(it) }
            }

        // Only INTEREST shows the list, yet the adapter, click handler and observer below are
        // wired for every type.
        fragmentBinding.interactionInterestRecyclerView.isVisible = type == InteractionOnVideoType.INTEREST
        fragmentBinding.interactionInterestRecyclerView.layoutManager = LinearLayoutManager(context)
        fragmentBinding.interactionInterestRecyclerView.adapter = interestsAdapter
        // Tapping an interest replaces the whole params of the view with that interest.
        interestsAdapter.onInterestClick = { interaction.params = InteractionParams.Interest(it) }
        // Any result other than Success submits an empty list, so earlier suggestions are cleared
        // rather than kept.
        interactionViewModel.interestsData.observe(viewLifecycleOwner) { result ->
            interestsAdapter.submitList((result as? InterestResult.Success)?.interests.orEmpty())
        }

        // Cancel only pops the fragment and leaves the editor's effects untouched.
        fragmentBinding.editorInteractionCancelBtn.setOneFirePerIntervalClickListener { close() }
        fragmentBinding.editorInteractionDoneBtn.setOneFirePerIntervalClickListener { applyInteraction() }
        interaction.startEdit()
    }

    override fun onDestroyView() {
        interactionView = null
        super.onDestroyView()
    }

    private fun createInteractionView(type: InteractionOnVideoType): InteractionOnVideoCallback {
        val container = fragmentBinding.editorInteractionViewContainer
        return when (type) {
            InteractionOnVideoType.POLL -> PollView(requireContext())
            InteractionOnVideoType.QUESTION ->
                QuestionView(requireContext()).apply { setBackgroundResource(R.drawable.bg_interaction_quiz_question) }
            // The container supplies layout params without attaching the view, because
            // onViewCreated adds it to the container itself.
            InteractionOnVideoType.QUIZ ->
                ViewInteractionQuizBinding.inflate(LayoutInflater.from(context), container, false).root
            InteractionOnVideoType.INTEREST -> InterestView(requireContext()).apply {
                // Query text goes to the view model, and the matching interests come back through
                // interestsData.
                setQueryListener(object : InterestQueryListener {
                    override fun sendQuery(query: String) = interactionViewModel.processQuery(query)
                })
            }
        }
    }

    /**
     * A valid interaction replaces the edited effect (at its place) or is put at the centre of the
     * video; an invalid one stays open with its message.
     */
    private fun applyInteraction() {
        val interaction = interactionView ?: return
        // On success, finishEdit runs before drawToBitmap, so the bitmap shows the view after
        // editing ends. For a new interaction the position centres the bitmap: a preferred width
        // of 1080 and a bitmap width of 400 give x = (1080 − 400) / 2 = 340. The old effect is
        // removed before the new one is put, so only one copy remains. A null failure message
        // shows no snackbar.
        interaction.validate(
            doOnSuccess = {
                interaction.finishEdit()
                val view = interaction as View
                val bitmap = view.drawToBitmap()
                val old = editedEffect
                val size = editor.getPreferredVideoSize()
                val x = old?.coordinatesParams?.x ?: ((size.width - bitmap.width) / 2f)
                val y = old?.coordinatesParams?.y ?: ((size.height - bitmap.height) / 2f)
                old?.let { editor.removeObjectEffect(it) }
                editor.putFullRangedInteractionEffect(x, y, bitmap, interaction.params)
                close()
            },
            doOnFailure = { message ->
                message?.let { fragmentBinding.editorRootView.showSnackbar(it) }
            }
        )
    }

    private fun close() {
        // Both cancel and a successful done leave through this pop.
        parentFragmentManager.popBackStack()
    }
}
