/*
 * Opens the editing step for a template whose clips were already picked: newInstance packs the
 * template and the clips into the arguments, onViewCreated reads them back and has the view model
 * lay the template over the clips, and the next button asks the view model to prepare export. The
 * view model answers through its next-action data, which this fragment observes for the view's
 * lifetime. The lambda given to prepareExport passes the save-only flag to the host. The host is
 * the parent fragment if it implements OnActionCallback, otherwise the activity, and it is dropped
 * on detach.
 */
package com.fenriro.sdk.veui.ui.templates

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.TemplateVideoRecord
import com.fenriro.sdk.ve.domain.videos
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.EditorNextAction
import com.fenriro.sdk.veui.data.templates.Template
import com.fenriro.sdk.veui.databinding.FragmentTemplateEditorBinding
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Edits the clips picked for a template; next goes on to export.
 */
class TemplateEditorFragment : SdkBaseFragment(R.layout.fragment_template_editor) {

    interface OnActionCallback {
        fun onExportFromTemplates(skipExport: Boolean)
    }

    private val viewModel: TemplateEditorViewModel by viewModel()

    private val binding by viewBinding(FragmentTemplateEditorBinding::bind)

    private var actionCallback: OnActionCallback? = null

    override val viewsToApplyInsets: Sequence<View>
        get() = sequenceOf(binding.parentView)

    override fun getScreenOpenAnalyticsName(): String = "template_editor"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment wins over the activity; if neither implements the interface, next
        // still prepares export but no host is told.
        actionCallback = parentFragment as? OnActionCallback ?: context as? OnActionCallback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireArguments()
        val template: Template = requireNotNull(arguments.getParcelable(EXTRA_TEMPLATE))
        val videoRanges: List<VideoRecordRange> = arguments.getParcelableArrayList(EXTRA_VIDEO_RANGES) ?: emptyList()
        // The view model outlives the view, so this shared map makes load run once per view model
        // instance: after a rotation, put returns the earlier value and loading is skipped. Weak
        // keys let a cleared view model be collected from the map.
        if (loadedModels.put(viewModel, Unit) == null) viewModel.load(template, videoRanges)
        // Export goes on when the posted action runs: at once, or from the drafts dialog.
        viewModel.nextActionData.observe(viewLifecycleOwner) { event ->
            when (val action = event.contentIfNotHandled) {
                is EditorNextAction.Next -> action.onActionNext()
                is EditorNextAction.Dialog -> viewModel.confirmationDialogProvider.show(
                    contextRef = WeakReference(requireContext()), fragmentManager = childFragmentManager,
                    alertType = action.alertType, doOnPositive = action.positiveBlock, doOnNegative = action.negativeBlock
                )
                else -> Unit
            }
        }
        with(binding.topContainer) {
            titleView.text = template.name
            backButton.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
            nextButton.setOnClickListener {
                // The draft handed to the lambda is not used; only the save-only flag reaches the
                // host.
                viewModel.prepareExport(videoRanges) { saveOnly, _ -> actionCallback?.onExportFromTemplates(saveOnly) }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        actionCallback = null
    }

    companion object {
        private const val EXTRA_TEMPLATE = "template"
        private const val EXTRA_VIDEO_RANGES = "videoRanges"

        private val loadedModels = WeakHashMap<TemplateEditorViewModel, Unit>()

        fun newInstance(videoRanges: List<TemplateVideoRecord>, template: Template) = TemplateEditorFragment().apply {
            arguments = bundleOf(EXTRA_TEMPLATE to template, EXTRA_VIDEO_RANGES to ArrayList(videoRanges.videos()))
        }
    }
}
