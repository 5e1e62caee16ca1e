/*
 * Runs track search inside the audio browser, sharing an activity-scoped view model with sibling
 * screens. Each edit immediately flags search progress and hides the no-matches view, while the
 * query handed to searchQueryTextListener (with SEARCH_DELAY) stops playback and downloads and
 * then starts a fresh search. Results from tracksData feed a TracksAdapter whose load-more button
 * requests further pages for the stored query. onStart installs a window-insets listener that pads
 * the layout above the keyboard and onStop removes it; onResume refocuses the search box and
 * reopens the keyboard, and onDestroy tells the view model that search has closed.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.databinding.FragmentAudioBrowserV2SearchBinding
import com.fenriro.sdk.audiobrowser.ui.musiclibrary.NoPredictiveAnimationsLinearLayoutManager
import com.fenriro.sdk.audiobrowser.ui.musiclibrary.TracksAdapter
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.hideKeyboard
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf

class AudioBrowserV2SearchFragment : Fragment(R.layout.fragment_audio_browser_v2_search) {

    companion object {
        @JvmStatic
        fun newInstance() = AudioBrowserV2SearchFragment()

        /**
         * Delay in milliseconds handed to setTextListener together with searchQueryTextListener.
         */
        private const val SEARCH_DELAY = 300L
    }

    private val binding by viewBinding(FragmentAudioBrowserV2SearchBinding::bind)

    private val viewModel by activityViewModel<AudioBrowserV2ViewModel>()

    private var searchHasFocus = false

    /**
     * Last query delivered to the text listener; onLoadMore reuses it so later pages follow the
     * active search, not text still being typed.
     */
    private var searchQuery = ""

    /**
     * Resolved lazily through Koin with the activity's base context, so requireActivity only runs
     * on first use in setupSearchView, after the fragment is attached.
     */
    private val imageLoader by inject<ImageLoader>(parameters = { parametersOf(requireActivity().baseContext) })

    /**
     * Playback and downloads tied to the previous results are stopped before the new query is
     * stored and searched; this call passes true, while the load-more path omits that argument.
     */
    private val searchQueryTextListener = { query: String ->
        viewModel.stopPlayback()
        viewModel.cancelTrackDownloading()
        searchQuery = query
        viewModel.searchTracks(query, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.debug("ABV2", "Search: onViewCreated")
        setupSearchView()

        viewModel.audioContentLoadingStatusData.observe(viewLifecycleOwner) {
            // The spinner shows only for the First status; every other status hides it.
            binding.searchProgress.isVisible = it == AudioContentLoadingStatus.First

            // Any non-Idle status hides the no-matches view during loading; only the tracksData
            // observer can show it again.
            if (it != AudioContentLoadingStatus.Idle) {
                binding.noMatchesView.isVisible = false
            }
        }

        viewModel.noConnectionState.observe(viewLifecycleOwner) { isConnectionError ->
            if (isConnectionError) {
                context?.let { it.hideKeyboard(binding.searchView) }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        SdkLogger.debug("ABV2", "Search: onStart")
        viewModel.onStart()

        activity?.window?.decorView?.let {
            // Attached to the decor view so IME insets for the whole window are seen.
            ViewCompat.setOnApplyWindowInsetsListener(it) { v, insets ->
                val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
                val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

                if (imeVisible) {
                    // The navigation bar height is subtracted from the keyboard inset; e.g. an IME
                    // inset of 900 px with a 48 px bar gives 852 px of bottom padding.
                    binding.root.setPadding(0, 0, 0, (imeHeight - systemBars))
                } else {
                    binding.root.setPadding(0, 0, 0, 0)
                }

                // Insets are returned unconsumed, so other views still receive them.
                insets
            }
        }
    }

    override fun onResume() {
        super.onResume()
        SdkLogger.debug("ABV2", "Search: onResume")
        restoreKeyboardState()
    }

    override fun onStop() {
        super.onStop()
        SdkLogger.debug("ABV2", "Search: onStop")
        searchHasFocus = binding.searchView.hasFocus()

        activity?.window?.decorView?.let {
            // Cleared while stopped so the decor view stops driving this fragment's binding;
            // onStart installs it again.
            ViewCompat.setOnApplyWindowInsetsListener(it, null)
        }

        viewModel.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        SdkLogger.debug("ABV2", "Search: onDestroy")
        // Called from onDestroy rather than onDestroyView, so it fires only when the fragment
        // itself is destroyed.
        viewModel.onSearchClose()
    }

    private fun restoreKeyboardState() {
        binding.run {
            // The keyboard and cancel button are shown only if the focus request succeeds.
            if (searchView.requestFocus()) {
                val imm =
                    activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(binding.searchView.getEditText(), 0)
                searchView.setCancelButtonVisibility(true)
            }
        }
    }

    private fun setupSearchView() {
        // Init UI
        binding.searchView.setHint(resources.getString(R.string.soundstripe_search_hint))
        binding.searchView.setTextListener(SEARCH_DELAY, searchQueryTextListener)

        // Propagate text changes immediately to show progress loader for every text change.
        binding.searchView.getEditText().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit, ahead of the delayed search, so progress appears at once.
                viewModel.setSearchProgress(s.toString())
                binding.noMatchesView.isVisible = false
            }
        })

        binding.searchView.setCancelButtonClickListener {
            // Keyboard padding is cleared straight away, then playback and downloads stop before
            // the view model cancels the search.
            binding.root.setPadding(0, 0, 0, 0)
            viewModel.stopPlayback()
            viewModel.cancelTrackDownloading()
            viewModel.onCancelSearch()
        }

        binding.searchView.setDeleteButtonClickListener {
            // Only downloads are cancelled here; playback keeps running and no search starts.
            viewModel.cancelTrackDownloading()
        }

        // Setup Track RecyclerView
        val adapterCallback = viewModel.trackAdapterCallback
        val durationFormatter = viewModel.durationFormatter
        val defaultImageResId = viewModel.provideDefaultTrackImageResource()
        // Favorites are off and load-more is on; onListUpdated lets the view model refresh the
        // load-more state after each list update.
        val tracksAdapter = TracksAdapter(
            imageLoader = imageLoader,
            defaultBgResource = defaultImageResId,
            trackCallback = adapterCallback,
            durationFormatter = durationFormatter,
            supportsFavorite = false,
            showLoadMoreButton = true,
            useGridLayoutManager = false,
            onLoadMore = { viewModel.searchTracks(searchQuery) },
            onListUpdated = { viewModel.setupLoadMoreButton() }
        )
        binding.searchRecycler.adapter = tracksAdapter
        binding.searchRecycler.layoutManager =
            NoPredictiveAnimationsLinearLayoutManager(requireContext())

        observeSearchTracks(tracksAdapter)
    }


    private fun observeSearchTracks(tracksAdapter: TracksAdapter) {
        viewModel.tracksData.observe(viewLifecycleOwner) { newList ->
            tracksAdapter.showLoadMoreButton(viewModel.existsNextPage())
            tracksAdapter.submitList(newList)

            // No-matches needs an empty list, non-empty search text and Idle status; an empty list
            // while loading, or with an empty box, keeps it hidden.
            val isEmptyResult = newList.isEmpty() && binding.searchView.getText().isNotEmpty()
            val isIdleStatus =
                viewModel.audioContentLoadingStatusData.value == AudioContentLoadingStatus.Idle

            binding.noMatchesView.isVisible = isEmptyResult && isIdleStatus
        }

        viewModel.trackPlaybackProgressData.observe(viewLifecycleOwner) { progress ->
            val playingIndex = tracksAdapter.currentList.indexOfFirst { it.isPlaying }
            val playingVh =
                binding.searchRecycler.findViewHolderForLayoutPosition(playingIndex) as? TracksAdapter.TrackViewHolder
            if (playingIndex != RecyclerView.NO_POSITION && playingVh != null) {
                playingVh.updatePlayingProgress(progress)
            }
        }

        viewModel.audioContentLoadingStatusData.observe(viewLifecycleOwner) { status ->
            tracksAdapter.placeholderState = status
        }
    }
}
