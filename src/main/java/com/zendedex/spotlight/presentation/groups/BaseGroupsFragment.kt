/*
 * Shows a paged, searchable list of groups with cancel and create actions; subclasses supply the
 * views, adapter, view model and LiveData sources. onCreateViews runs bindView, bindData and
 * getData in that order: listeners and load-state collection are wired first, then the paged data
 * and userHasGroup streams are observed, and finally the view model is asked to load. Each
 * load-state emission from the adapter is cached in viewModel.latestCachedLoadStates, which the
 * scroll listener reads to decide whether to show the load-more indicator. Search box focus goes
 * to viewModel.onSearchBoxFocusChange and returns through searchBoxHasFocus to swap the toolbar
 * for the cancel text.
 */
package com.zendedex.spotlight.presentation.groups

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.utils.BaseFragment
import com.zendedex.spotlight.utils.extensions.observe
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

/**
 * VB is the layout's data binding type and VM the view model that every abstract member is wired
 * against.
 */
abstract class BaseGroupsFragment<VB: ViewDataBinding, VM : BaseGroupsViewModel> : BaseFragment<VB>() {

    companion object {
        const val LOG_TAG = "BaseGroupsFragment"
    }

    abstract val logTag: String
    abstract val layoutResId: Int

    abstract val viewModel: VM
    abstract val adapter: PagingDataAdapter<Any, *>
    abstract val observableLiveData: LiveData<PagingData<Any>>
    abstract val userHasGroup: LiveData<Boolean>
    abstract val itemNavFragment: BaseFragment<*>
    abstract fun initAdapter(onGroupItemClickListener: (DTOGroup) -> Unit)
    abstract fun bindViewModel()
    abstract fun onGroupTapped(group: DTOGroup)

    abstract val toolbar: MaterialToolbar
    abstract val recyclerView: RecyclerView
    abstract val emptyView: TextView
    abstract val searchBox: EditText
    abstract val cancelTextView: TextView
    abstract val loadingView: View
    abstract val createButton: Button
    abstract val loadMoreIndicatorView: View
    abstract val createFragment: BaseFragment<*>

    override fun getLayoutRes(): Int {
        return layoutResId
    }

    /**
     * initAdapter must run inside bindView before bindData submits paging data, and loadData runs
     * last so every observer is registered before results arrive.
     */
    override fun onCreateViews() {
        bindView()
        bindData()
        getData()
    }

    private fun bindView() {
        initAdapter(onGroupItemClickListener = { group ->
            onGroupTapped(group)
        })

        val layoutManager = LinearLayoutManager(context)

        recyclerView.apply {
            this.layoutManager = layoutManager
            itemAnimator = null
            // Inside apply, the bare adapter is the RecyclerView's own property, so the fragment's
            // adapter is attached only when the list has none yet.
            adapter = adapter ?: this@BaseGroupsFragment.adapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Direction 1 means downward, so this is true once the list is at its bottom
                    // and scrolling has stopped.
                    val isNotBusy = !recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE
                    // Comparing with false makes a null cache, before any load state has been
                    // collected, count as not loading.
                    val isAppendLoading = viewModel.latestCachedLoadStates?.append?.endOfPaginationReached == false

                    loadMoreIndicatorView.visibility = if (isNotBusy && isAppendLoading) {
                        // When the indicator is shown, the list jumps to its last item.
                        recyclerView.scrollToPosition(this@BaseGroupsFragment.adapter.itemCount - 1)
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            })
        }

        // Collect load states from the adapter as a flow
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops a running block when newer load states arrive, so only the
            // latest state updates the views.
            adapter.loadStateFlow.collectLatest { loadStates ->
                viewModel.latestCachedLoadStates = loadStates
                // Only a refresh load counts here; appending more pages does not show the full
                // loading view.
                val isLoading = loadStates.refresh is LoadState.Loading
                Log.d("$LOG_TAG::$logTag", "Refresh state: $isLoading")

                // Update loading view visibility
                loadingView.visibility = if (isLoading) View.VISIBLE else View.GONE

                // Suppress layout while loading
                recyclerView.suppressLayout(isLoading)

                // Handle empty view visibility
                val isListEmpty = adapter.itemCount == 0
                // The empty view needs both an empty list and a finished append; for example,
                // itemCount 0 with endOfPaginationReached false keeps it hidden, because more
                // pages may still come.
                val isFinished = loadStates.append.let { it is LoadState.NotLoading && it.endOfPaginationReached == true }
                emptyView.visibility = if (isListEmpty && isFinished) View.VISIBLE else View.GONE
                Log.d("$LOG_TAG::$logTag", "Empty View Visible: ${emptyView.visibility == View.VISIBLE}")

                // This hides the indicator that the scroll listener shows, once appending stops.
                if (loadStates.append is LoadState.NotLoading) {
                    loadMoreIndicatorView.visibility = View.GONE
                }
            }
        }

        toolbar.setNavigationOnClickListener { goBack() }

        searchBox.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Every edit searches with the full current text, including an empty string once the
            // box is cleared.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    viewModel.search(it.toString()) {}
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        searchBox.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchText = v.text.toString()
                viewModel.search(searchText) {}
                searchBox.clearFocus()
                cancelTextView.visibility = View.GONE
                hideKeyboard(searchBox)
            }
            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs.
            false
        }

        // Focus is only forwarded; the visible change happens in the searchBoxHasFocus observer
        // below.
        searchBox.setOnFocusChangeListener { view, focused ->
            viewModel.onSearchBoxFocusChange(view, focused)
        }

        cancelTextView.setOnClickListener { view ->
            searchBox.clearFocus()
            // Clearing the text also fires the TextWatcher, which starts a search with an empty
            // string before loadData reloads the list.
            searchBox.text?.clear()
            cancelTextView.visibility = View.GONE
            hideKeyboard(view)
            viewModel.loadData {
                recyclerView.smoothScrollToPosition(0)
            }
        }

        createButton.setOnClickListener { addFragmentToStack(createFragment) }

        // Focus hides the toolbar and shows the cancel text; losing focus restores both.
        viewModel.searchBoxHasFocus.observe(viewLifecycleOwner) { hasFocus ->
            if (hasFocus) {
                toolbar.visibility = View.GONE
                cancelTextView.visibility = View.VISIBLE
            } else {
                toolbar.visibility = View.VISIBLE
                cancelTextView.visibility = View.GONE
            }
        }
    }

    private fun bindData() {
        bindViewModel()

        // submitData is a suspend function, so each emission is submitted from a coroutine tied to
        // the view lifecycle; null values are skipped.
        observe(observableLiveData) { data ->
            viewLifecycleOwner.lifecycleScope.launch {
                data?.let {
                    Log.d("$LOG_TAG::$logTag", "bindData() -> New data submitted: $it")
                    adapter.submitData(it)
                }
            }
        }

        observe(userHasGroup){ hasGroup ->
            viewLifecycleOwner.lifecycleScope.launch {
                hasGroup?.let {
                    Log.d("$LOG_TAG::$logTag", "Hiding the create button as hasGroup: $it")
                    // The create button is shown only when the user has no group.
                    createButton.visibility = if (!it) View.VISIBLE else View.GONE
                }
            }
        }
    }

    private fun getData() {
        // The initial load passes a no-op callback, unlike the cancel path, which scrolls to the
        // top when loading finishes.
        viewModel.loadData {}
    }

    private fun hideKeyboard(view: View) {
        // If no InputMethodManager is returned, the safe call skips hiding the keyboard.
        ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
