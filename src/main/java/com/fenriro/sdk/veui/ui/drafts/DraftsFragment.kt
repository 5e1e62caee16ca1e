/*
 * Shows saved drafts in a grid, reports the draft the user picks to a parent fragment or the host,
 * and asks for confirmation before deleting one. The view model's draftsFlow feeds handleDrafts,
 * which fills the adapter and switches between the list and the empty view. Taps on a draft or its
 * options menu go back to the view model. The view model answers with DraftAction events: Pick
 * goes to resultHandler, Remove opens the confirmation dialog, and Error shows a snackbar.
 * resultHandler is set in onAttach and cleared in onDetach, so it is null outside that window.
 */
package com.fenriro.sdk.veui.ui.drafts

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.OnDraftResultHandler
import com.fenriro.sdk.core.domain.DraftAlertType
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getColumnsNumber
import com.fenriro.sdk.core.ui.EqualGridSpacingDecoration
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentDraftsBinding
import com.fenriro.sdk.veui.ui.drafts.DraftsViewModel.DraftAction
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class DraftsFragment : SdkBaseFragment(R.layout.fragment_drafts) {

    companion object {

        @JvmStatic
        fun newInstance() = DraftsFragment()

        const val TAG = "DraftsFragment"
    }

    private val binding by viewBinding(FragmentDraftsBinding::bind)

    private val imageLoader: ImageLoader by inject { parametersOf(requireActivity()) }

    internal val viewModel: DraftsViewModel by viewModel()

    /**
     * The adapter is built on first use in initView, because it needs the view model's formatter
     * and name provider. NONE skips locking, so it must only be touched from the main thread.
     */
    private val draftsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DraftAdapter(
            imageLoader,
            viewModel.durationFormatter,
            viewModel.draftNameProvider,
            onDraftClick = this::onDraftClicked,
            onDraftOptionsClick = this::onDraftOptionsClicked
        )
    }

    private var resultHandler: OnDraftResultHandler? = null

    override fun getScreenOpenAnalyticsName(): String = "drafts"
    override val viewsToApplyInsets: Sequence<View>
        get() = sequenceOf(binding.draftsParentView)

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The result handler is either the parent fragment or the host
        resultHandler = if (parentFragment is OnDraftResultHandler) {
            parentFragment as OnDraftResultHandler
        } else if (getContext() is OnDraftResultHandler) {
            getContext() as OnDraftResultHandler
        } else {
            // When neither the parent fragment nor the context implements the callback, the null
            // check decides which error is logged. resultHandler stays null, and picks are then
            // ignored through the safe call.
            val isFragmentAttachedToHost = getContext() != null
            val errorMsg = if (isFragmentAttachedToHost) {
                "Can not get ${OnDraftResultHandler::class.java.simpleName} callback"
            } else {
                "Fragment not attached to host"
            }
            SdkLogger.error(javaClass.simpleName, errorMsg)
            null
        }

        // The callback is registered with this fragment as its lifecycle owner, so the dispatcher
        // removes it once the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.debugInternal(TAG, "onViewCreated")

        initView()
        // If no analytics event is built, viewModel.onCreate is not called for this view.
        buildScreenOpenAnalyticsEvent()?.let(viewModel::onCreate)
        observeData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with onCreate, so the view model is told once per view instance.
        viewModel.onDestroy()
        SdkLogger.debugInternal(TAG, "onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        resultHandler = null
    }

    private fun initView() {
        binding.apply {
            // Sends the back tap through the dispatcher, so backPressedCallback handles it the
            // same way as a system back press.
            backView.setOneFirePerIntervalClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }

            draftsRecyclerView.apply {
                // With no animator, submitted list changes appear without item animations.
                itemAnimator = null
                layoutManager = GridLayoutManager(
                    context,
                    context.getColumnsNumber(R.attr.draftColumnsNumber)
                )

                val spacing = resources.getDimensionPixelSize(R.dimen.grid_spacing)
                addItemDecoration(EqualGridSpacingDecoration(spacing))

                adapter = draftsAdapter
            }
        }
    }

    private fun observeData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while resumed and restarts on each resume, so drafts are
            // resubmitted when the screen returns.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.draftsFlow.collect {
                    handleDrafts(it)
                }
            }
        }

        viewModel.draftActionData.nonNull().observe(viewLifecycleOwner, {
            // Only content that getContentIfNotHandled returns is acted on. A null result skips
            // the event.
            it.getContentIfNotHandled()?.let { draftAction ->
                when (draftAction) {
                    is DraftAction.Pick -> {
                        resultHandler?.handleDraftChanged(draftAction.draft)
                    }
                    is DraftAction.Remove -> {
                        confirmDraftRemoval(draftAction.draft)
                    }
                    DraftAction.Error -> {
                        showSnackbar(binding.draftsParentView, R.string.error_open_draft)
                    }
                }
            }
        })
    }

    internal fun onDraftClicked(draft: Draft) {
        SdkLogger.debugInternal(TAG, "onDraftClicked = $draft")
        viewModel.setCurrent(draft)
    }

    internal fun onDraftOptionsClicked(draft: Draft, anchor: View) {
        SdkLogger.debugInternal(TAG, "onDraftOptionsClicked = $draft")
        // The first menu action selects the draft, just like a plain click. The second action only
        // asks the view model to remove it; the dialog itself opens when a Remove action arrives.
        viewModel.draftOptionsDialogProvider.show(requireView(), anchor,
            doOnFirstAction = {
                viewModel.setCurrent(draft)
            },
            doOnSecondAction = {
                viewModel.sendDraftRemoveIntentEvent(draft)
            }
        )
    }

    private fun confirmDraftRemoval(draft: Draft) {
        viewModel.confirmationDialogProvider.show(
            contextRef = WeakReference(requireContext()),
            fragmentManager = childFragmentManager,
            alertType = DraftAlertType.REMOVE,
            doOnNegative = {
                SdkLogger.debug(TAG, "Remove draft = $draft")
                viewModel.delete(draft)
            },
            doOnPositive = {}
        )
    }

    // Disables itself and lets the activity handle the back press
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Disabling first matters because activity.onBackPressed dispatches back to enabled
            // callbacks, so this one would catch its own call again.
            isEnabled = false
            activity?.onBackPressed()
        }
    }

    internal fun handleDrafts(drafts: List<Draft>) {
        draftsAdapter.submitList(drafts)

        binding.apply {
            // The spinner is hidden on the first result, even an empty one. For example, an empty
            // list shows the empty description and hides the grid.
            progressBar.isGone = true
            emptyDescriptionView.isVisible = drafts.isEmpty()
            draftsRecyclerView.isVisible = drafts.isNotEmpty()
        }
    }
}
