/*
 * Shows a two-column grid that lists either the categories of a given type or the tag values of
 * one category, depending on whether a category argument was supplied. Both paths share the
 * activity-scoped view model. They build an adapter whose clicks call back into that model, start
 * a load, and then render whatever `playlistsData` emits. The progress indicator is shown while
 * that data is null or empty.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.databinding.FragmentAudioBrowserV2CategoriesBinding
import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.audiobrowser.domain.Type
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.SdkLogger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf

internal class AudioBrowserV2CategoriesFragment :
    Fragment(R.layout.fragment_audio_browser_v2_categories) {

    /**
     * Bound to the view inflated from the constructor's layout, so it is touched only from
     * onViewCreated and from observers tied to viewLifecycleOwner.
     */
    private val binding: FragmentAudioBrowserV2CategoriesBinding by viewBinding(FragmentAudioBrowserV2CategoriesBinding::bind)

    /**
     * Scoped to the host activity, so clicks and loads go to the same instance other screens of
     * that activity use, and its data outlives this fragment's view.
     */
    private val viewModel: AudioBrowserV2ViewModel by activityViewModel()

    /**
     * Resolved lazily on first use, which happens inside initWithType. By then the fragment is
     * attached, so requireActivity does not throw.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(requireActivity().baseContext) }

    /**
     * Read only on the main thread, hence no locking. It is null when the argument is absent or
     * stored as null, and that selects the type path.
     */
    private val category: AudioContentCategory? by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getParcelable(ARG_CATEGORY)
    }

    /**
     * Throws IllegalArgumentException if the argument is missing or not a Type. It is only read on
     * the type path, so the category path never depends on it.
     */
    private val type: Type by lazy(LazyThreadSafetyMode.NONE) {
        requireNotNull(
            arguments?.getSerializable(ARG_TYPE) as? Type
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.debug("ABV2", "Categories: onViewCreated")
        if (category != null) {
            initWithCategory()
        } else {
            initWithType()
        }
    }

    private fun initWithType() {
        SdkLogger.debug("ABV2", "Categories: init with type = $type")

        val adapter = GridContentCategoryAdapter(
            imageLoader = imageLoader,
            defaultBgResource = R.drawable.bg_v2_artist
        ) { category ->
            viewModel.openPlaylist(category)
        }

        with(binding.categoriesRecycler) {
            setAdapter(adapter)
            setLayoutManager(GridLayoutManager(requireContext(), COLUMNS_NUMBER))
            val margin =
                resources.getDimensionPixelSize(R.dimen.soundstripe_playlist_side_margin)
            addItemDecoration(
                GridRecyclerItemDecorator(
                    outerMargin = margin,
                    spanCount = COLUMNS_NUMBER
                )
            )
        }

        viewModel.loadCategoriesByType(type)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not stack duplicate observers on the shared LiveData.
        viewModel.playlistsData.observe(viewLifecycleOwner) { categories ->
            adapter.submitList(categories)
            // Progress stays visible until there is content to show
            binding.progress.isVisible = categories.isNullOrEmpty()
        }
    }

    private fun initWithCategory() {
        SdkLogger.debug("ABV2", "Categories: init with category = $category")
        // Copies the property into a local so the lambda below captures a non-null value.
        val category = category ?: return

        val adapter = ContentCategoryValueAdapter { tag ->
            viewModel.openTracksByTag(category, tag)
        }

        with(binding.categoriesRecycler) {
            setAdapter(adapter)
            setLayoutManager(GridLayoutManager(requireContext(), COLUMNS_NUMBER))
            addItemDecoration(
                CategoryRecyclerItemDecorator(
                    outerMargin = resources.getDimensionPixelSize(R.dimen.soundstripe_category_outer_margin),
                    innerMargin = resources.getDimensionPixelSize(R.dimen.soundstripe_category_inner_margin),
                    spanCount = COLUMNS_NUMBER
                )
            )
        }

        viewModel.loadTags(category.internalId)
        // Reads the same `playlistsData` LiveData as the type path, so whichever load ran last
        // determines what this grid shows.
        viewModel.playlistsData.observe(viewLifecycleOwner) { values ->
            adapter.submitList(values)
            binding.progress.isVisible = values.isNullOrEmpty()
        }
    }

    companion object {

        private const val ARG_CATEGORY = "category"
        private const val ARG_TYPE = "type"
        private const val COLUMNS_NUMBER = 2

        @JvmStatic
        fun newInstance(category: AudioContentCategory?, type: Type) =
            AudioBrowserV2CategoriesFragment().apply {
                // A null category is stored as-is and read back as null, which routes
                // onViewCreated to initWithType.
                arguments = Bundle().apply {
                    putParcelable(ARG_CATEGORY, category)
                    putSerializable(ARG_TYPE, type)
                }
            }
    }
}
