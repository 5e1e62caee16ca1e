/*
 * Shows the template categories as a list and turns the list view model's state into one of three
 * views: a progress bar, an error view with a retry button, or the list itself. A pick goes to the
 * view model, which may load the template's track first, and the one-shot event it then emits is
 * passed to the host's onTemplateSelected. Templates are requested only when the view model has no
 * state yet.
 */
package com.fenriro.sdk.veui.ui.templates

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.templates.Template
import com.fenriro.sdk.veui.databinding.FragmentTemplatesListBinding
import com.fenriro.sdk.veui.ui.templates.TemplatesListViewModel.State
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The templates by category; picking one hands it to the host through [Callback].
 */
class TemplatesListFragment : SdkBaseFragment(R.layout.fragment_templates_list) {

    interface Callback {
        fun onTemplateSelected(template: Template)
    }

    private val viewModel: TemplatesListViewModel by viewModel()

    private val binding by viewBinding(FragmentTemplatesListBinding::bind)

    /**
     * The fragment itself is passed as a parameter to the image loader's definition.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    /**
     * Built on first use on the main thread; the adapter reports picks straight to selectTemplate.
     */
    private val categoriesAdapter by lazy(LazyThreadSafetyMode.NONE) {
        TemplateCategoriesAdapter(imageLoader, viewModel.durationFormatter, viewModel::selectTemplate)
    }

    private var callback: Callback? = null

    override val viewsToApplyInsets: Sequence<View>
        get() = sequenceOf(binding.parentView)

    override fun getScreenOpenAnalyticsName(): String = "templates"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = parentFragment as? Callback ?: context as? Callback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.adapter = categoriesAdapter
        with(binding.topContainer) {
            nextButton.isVisible = false
            backButton.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        }
        binding.errorView.errorButton.setOnClickListener { viewModel.loadTemplates() }

        viewModel.state.observe(viewLifecycleOwner) { state ->
            binding.progressBar.isVisible = state is State.Loading
            binding.errorView.root.isVisible = state is State.Error
            binding.recyclerView.isVisible = state is State.Content
            // Only Content carries cells; in the other states the list is hidden and keeps its
            // last items.
            if (state is State.Content) categoriesAdapter.submitList(state.cells)
        }
        viewModel.selectedTemplate.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { callback?.onTemplateSelected(it) }
        }
        // A view model that already has a state keeps it across view recreation, so no new fetch
        // is made then.
        if (viewModel.state.value == null) viewModel.loadTemplates()
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    companion object {
        fun newInstance() = TemplatesListFragment()
    }
}
