/*
 * Shows a list of tracks in a RecyclerView backed by TracksAdapter, either for the main page or
 * for an optional category and tag. All data comes from the activity-scoped
 * AudioBrowserV2ViewModel. onViewCreated attaches the adapter, asks for the first page, then
 * observes the track list, the loading status and the playback progress for as long as the view
 * lives. Later pages are requested through the adapter's load-more callback with the same category
 * and tag, and onStart and onStop are passed on to the view model.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import by.kirich1409.viewbindingdelegate.viewBinding

import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.databinding.FragmentAudioBrowserV2TracksBinding
import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.audiobrowser.ui.musiclibrary.NoPredictiveAnimationsLinearLayoutManager
import com.fenriro.sdk.audiobrowser.ui.musiclibrary.TracksAdapter
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.SdkLogger

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf

internal class AudioBrowserV2TracksFragment : Fragment(R.layout.fragment_audio_browser_v2_tracks) {
    companion object {
        private const val TAG = "AudioBrowserV2Tracks"

        private const val ARG_CATEGORY = "category"
        private const val ARG_TAG = "tag"

        /**
         * Arguments are written only when category is non-null, so a tag passed without a category
         * is not stored, and both later read back as null.
         */
        fun newInstance(category: AudioContentCategory? = null, tag: AudioContentCategory? = null): AudioBrowserV2TracksFragment =
            AudioBrowserV2TracksFragment().apply {
                category?.let {
                    arguments = Bundle().apply {
                        putParcelable(ARG_CATEGORY, it)
                        putParcelable(ARG_TAG, tag)
                    }
                }
            }
    }


    private val binding by viewBinding(FragmentAudioBrowserV2TracksBinding::bind)
    /**
     * Scoped to the hosting activity, so other fragments in that activity share the same track and
     * loading state.
     */
    private val viewModel by activityViewModel<AudioBrowserV2ViewModel>()
    /**
     * Koin resolves this lazily on first use, passing the activity's base context, so the fragment
     * must be attached by then.
     */
    private val imageLoader by inject<ImageLoader> { parametersOf(requireActivity().baseContext) }

    /**
     * Null when the fragment was created without arguments.
     */
    private val category by lazy { if (arguments != null) requireArguments().getParcelable<AudioContentCategory>(ARG_CATEGORY) else null }
    private val tag by lazy { if (arguments != null) requireArguments().getParcelable<AudioContentCategory>(ARG_TAG) else null }


    /**
     * Built on first access in onViewCreated; its callbacks capture this fragment's category and
     * tag.
     */
    private val tracksAdapter: TracksAdapter by lazy {
        // Load-more asks for the next page with the same filters but passes only the tag's
        // internalId. Every list update asks the view model to set up the load-more button again.
        TracksAdapter(
            imageLoader = imageLoader,
            defaultBgResource = viewModel.provideDefaultTrackImageResource(),
            trackCallback = viewModel.trackAdapterCallback,
            durationFormatter = viewModel.durationFormatter,
            supportsFavorite = false,
            showLoadMoreButton = true,
            useGridLayoutManager = false,
            onLoadMore = {
                viewModel.loadTracks(category = category, tag = tag?.internalId)
            },
            onListUpdated = {
                viewModel.setupLoadMoreButton()
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.debug("ABV2", "Tracks: onViewCreated")
        binding.featuredRecycler.apply {
            adapter = tracksAdapter
            layoutManager = NoPredictiveAnimationsLinearLayoutManager(this@AudioBrowserV2TracksFragment.requireContext())
        }
        // loadFirstPage = true starts paging from the beginning; later pages are requested only by
        // onLoadMore.
        viewModel.loadTracks(loadFirstPage = true, category = category, tag = tag?.internalId) // load tracks for main page or category and tag
        observeFeaturedData()
    }

    private fun observeFeaturedData() {
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // do not touch a stale binding.
        viewModel.tracksData.observe(viewLifecycleOwner) { data ->
            data.let {
                tracksAdapter.submitList(it)
                // For an empty list, the load-more button state is left as it was. Otherwise the
                // button is shown only when existsNextPage reports another page.
                if ( data.isNotEmpty()) {
                    tracksAdapter.showLoadMoreButton(viewModel.existsNextPage())
                }
            }
        }
        viewModel.audioContentLoadingStatusData.observe(viewLifecycleOwner) {
            // The spinner shows only for the First status, and every status is also passed to the
            // adapter as placeholderState.
            binding.progress.isVisible = it is AudioContentLoadingStatus.First
            tracksAdapter.placeholderState = it
        }

        // Only the first track flagged isPlaying gets the progress, and only when its view holder
        // is currently laid out. With no playing track, indexOfFirst returns -1 and nothing is
        // updated.
        viewModel.trackPlaybackProgressData.observe(viewLifecycleOwner) { progressInfo ->
            val playingTrackPosition = tracksAdapter.currentList.indexOfFirst { it.isPlaying }
            (binding.featuredRecycler.findViewHolderForLayoutPosition(playingTrackPosition) as? TracksAdapter.TrackViewHolder)?.run {
                if (playingTrackPosition != -1) {
                    updatePlayingProgress(progressInfo)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Passes start and stop on to the view model as the fragment becomes visible and hidden.
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }
}
