/*
 * Shows premium posts as a paged three-column grid with label and day-range filters. onCreateViews
 * wires the back button and builds the adapter and grid before anything reads postAdapter. It then
 * observes the view model's paged posts, labels and day-range filter, and calls onViewCreated
 * last, once those observers are in place. A chip or popup choice is only reported to the view
 * model. A tapped post opens MultiplePostFragment over the loaded Post items, starting at that
 * post.
 */
package com.zendedex.spotlight.presentation.premium_feed.premium_post_feed

import android.view.View
import android.widget.PopupMenu
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import com.zendedex.spotlight.R
import com.zendedex.spotlight.camera.chipscrollview.ChipAdapter
import com.zendedex.spotlight.databinding.FragmentPremiumPostFeedBinding
import com.zendedex.spotlight.notifications.GridLayoutManagerWrapper
import com.zendedex.spotlight.videofeeds.MultiplePostFragment
import com.zendedex.spotlight.videofeeds.Post
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * The premium posts feed, opened from the feed's premium tab, discover's premium section and the profile:
 * a three-column grid of premium posts filtered by label and day range; a tapped post opens the posts as a
 * swipeable feed from that one.
 */
@AndroidEntryPoint
class PremiumPostFeedFragment : Hilt_PremiumPostFeedFragment<FragmentPremiumPostFeedBinding>() {

    /**
     * Created through the factory that the Hilt base supplies, and scoped to this fragment.
     */
    private val viewModel: PremiumPostFeedViewModel by viewModels()

    /**
     * Assigned in setupRecyclerView; the span lookup, the load-state listener and the posts
     * observer all read it, so that setup must run first.
     */
    private lateinit var postAdapter: PremiumPostAdapter

    override fun getLayoutRes(): Int = R.layout.fragment_premium_post_feed

    override fun onCreateViews() {
        baseBinding.backButton.setOnClickListener { goBack() }
        setupRecyclerView()
        setupFilters()
        // submitData runs in the view lifecycle's coroutine scope, so it stops when the fragment's
        // view goes away.
        viewModel.obsPosts.observe(viewLifecycleOwner) { data ->
            viewLifecycleOwner.lifecycleScope.launch { postAdapter.submitData(data) }
        }
        viewModel.onViewCreated()
    }

    private fun setupRecyclerView() {
        // The click handler works on the currently loaded snapshot. A post that is not in it
        // (index -1) opens nothing.
        postAdapter = PremiumPostAdapter { item ->
            val items = postAdapter.snapshot()
            val index = items.indexOf(item)
            if (index >= 0) {
                val videoPosts = items.items.filterIsInstance<Post>()
                // The start index is counted among Post items only. If a snapshot held [A, x, B]
                // with x not a Post, tapping B gives 1, matching the list that is passed along.
                addFragmentToStack(MultiplePostFragment.newInstance(fragmentCount + 1, ArrayList(videoPosts), videoPosts.indexOf(item), true))
            }
        }
        val layoutManager = GridLayoutManagerWrapper(requireContext(), 3)
        // Titled premium items span the full row, as on the profile's grid.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // NORMAL and PREMIUM cells take one of the three columns; any other view type takes
            // all three, so it fills a row of its own.
            override fun getSpanSize(position: Int): Int =
                if (postAdapter.getItemViewType(position) == PremiumPostAdapter.PostViewType.NORMAL.typeId ||
                    postAdapter.getItemViewType(position) == PremiumPostAdapter.PostViewType.PREMIUM.typeId) 1 else 3
        }
        baseBinding.feedRecyclerView.layoutManager = layoutManager
        baseBinding.feedRecyclerView.adapter = postAdapter
        // Runs on every load-state change of the adapter, for refresh and append alike.
        postAdapter.addLoadStateListener { states ->
            val loading = states.refresh is LoadState.Loading
            baseBinding.loadingContainerView.visibility = if (loading) View.VISIBLE else View.GONE
            baseBinding.loadMoreIndicatorView.visibility = if (states.append is LoadState.Loading) View.VISIBLE else View.GONE
            // Shown whenever no refresh is loading and nothing is loaded, which includes a refresh
            // that ended in an error.
            baseBinding.emptyContainerView.visibility =
                if (!loading && postAdapter.itemCount == 0) View.VISIBLE else View.GONE
        }
    }

    private fun setupFilters() {
        // Each label list replaces the chip adapter. A list with no selected label gives -1, which
        // coerceAtLeast turns into 0, so the first chip is marked.
        viewModel.obsPostLabels.observe(viewLifecycleOwner) { labels ->
            baseBinding.labelListingView.recyclerView.adapter = ChipAdapter(
                labels.map { ChipAdapter.SelectableChipData(it.postLabel.label, it.postLabel.color) },
                labels.indexOfFirst { it.isSelected }.coerceAtLeast(0)
            ) { index -> viewModel.onLabelSelected(index) }
        }
        viewModel.obsDayRangeFilter.observe(viewLifecycleOwner) { filter ->
            baseBinding.dayRangeTitleTextView.text = (filter ?: PremiumPostFeedViewModel.DayRangeFilter.TODAY).displayName
        }
        baseBinding.dayRangeFilterButton.setOnClickListener { anchor ->
            val filters = PremiumPostFeedViewModel.DayRangeFilter.entries
            PopupMenu(requireContext(), anchor).apply {
                // Each item's id and order are its index in entries, so filters[item.itemId] maps
                // a tap back to its filter.
                filters.forEachIndexed { index, filter -> menu.add(0, index, index, filter.displayName) }
                setOnMenuItemClickListener { item ->
                    viewModel.onSelectedDayRangeFilter(filters[item.itemId])
                    // Returning true marks the menu click as handled.
                    true
                }
            }.show()
        }
    }
}
