/*
 * Shows one template's name, duration and clip count from the template in the arguments, and hands
 * that template to the host when the action button is tapped. The host is the parent fragment if
 * it implements Callback, otherwise the activity, and it is cleared on detach. The view model only
 * supplies the duration formatter here.
 */
package com.fenriro.sdk.veui.ui.templates

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.templates.Template
import com.fenriro.sdk.veui.databinding.FragmentTemplatePreviewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shows a template chosen in the templates list; its action button goes on to pick the clips for it.
 */
class TemplatePreviewFragment : SdkBaseFragment(R.layout.fragment_template_preview) {

    interface Callback {
        fun onOpenGalleryWithTemplate(template: Template)
    }

    private val viewModel: TemplatePreviewViewModel by viewModel()

    private val binding by viewBinding(FragmentTemplatePreviewBinding::bind)

    private var callback: Callback? = null

    /**
     * Read from the arguments on every access; it throws if the fragment was not created through
     * newInstance.
     */
    private val template: Template
        get() = requireNotNull(requireArguments().getParcelable(EXTRA_TEMPLATE))

    override val viewsToApplyInsets: Sequence<View>
        get() = sequenceOf(binding.parentView)

    override fun getScreenOpenAnalyticsName(): String = "template_preview"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = parentFragment as? Callback ?: context as? Callback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once, so the click listener holds this same instance.
        val template = template
        with(binding.topContainer) {
            // This screen has no next step, so the top bar's next button is hidden.
            nextButton.isVisible = false
            backButton.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        }
        binding.nameView.text = template.name
        binding.durationView.text = viewModel.durationFormatter.format(template.duration)
        binding.numClipsView.text = template.clips.size.toString()
        // Nothing happens if no host implements Callback.
        binding.actionButton.setOnClickListener { callback?.onOpenGalleryWithTemplate(template) }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    companion object {
        private const val EXTRA_TEMPLATE = "template"

        fun newInstance(template: Template) = TemplatePreviewFragment().apply {
            arguments = bundleOf(EXTRA_TEMPLATE to template)
        }
    }
}
