/*
 * Builds the audio browser's main page as one vertical RecyclerView: a single ConcatAdapter stacks
 * header rows, horizontal artist and playlist rows, a category grid and the trending tracks, and
 * the view model's content options decide which sections appear and in what order. The adapters
 * and options are created lazily, once per fragment instance. onViewCreated attaches that adapter
 * to the recycler before handleMainContent binds view-model LiveData to the sub-adapters, to the
 * loading and empty views, and to playback progress for the playing track row. Clicks on artists,
 * playlists and categories go through one shared OneTimeCaller, and onStart and onStop are
 * forwarded to the activity-scoped view model.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.databinding.FragmentAudioBrowserV2MainBinding
import com.fenriro.sdk.audiobrowser.domain.printShortForm
import com.fenriro.sdk.audiobrowser.ui.musiclibrary.AudioBrowserV2HeaderAdapter
import com.fenriro.sdk.audiobrowser.ui.musiclibrary.NoPredictiveAnimationsLinearLayoutManager
import com.fenriro.sdk.audiobrowser.ui.musiclibrary.TracksAdapter
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.OneTimeCaller
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf

class AudioBrowserV2MainFragment : Fragment(R.layout.fragment_audio_browser_v2_main) {

    private val binding by viewBinding(FragmentAudioBrowserV2MainBinding::bind)

    private val viewModel: AudioBrowserV2ViewModel by activityViewModel()

    /**
     * Koin's inject resolves lazily, so requireActivity() runs on first use of the loader rather
     * than at construction, when the fragment may not yet be attached.
     */
    private val imageLoader: ImageLoader by inject(parameters = {
        parametersOf(requireActivity().baseContext)
    })

    private val artistsHeaderAdapter: AudioBrowserV2HeaderAdapter by lazy(LazyThreadSafetyMode.NONE) {
        AudioBrowserV2HeaderAdapter(
            AudioBrowserV2HeaderAdapter.VIEW_TYPE_ARTIST_HEADER,
            true,
            false,
            true
        ) { viewModel.openAllArtists() }
    }

    /**
     * The lazy body runs only on first access, after construction, so referencing oneTimeCaller
     * here is valid even though it is declared further down.
     */
    private val artistsAdapter: PlaylistAdapter by lazy(LazyThreadSafetyMode.NONE) {
        PlaylistAdapter(
            imageLoader = imageLoader,
            defaultBgResource = R.drawable.bg_v2_artist,
            onClick = { category ->
                oneTimeCaller.handle {
                    viewModel.openPlaylist(category = category)
                }
            }
        )
    }

    private val horizontalArtistsAdapter: HorizontalConcatAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // The two horizontal rows get distinct viewType values (1000 here, 2000 for playlists)
        // because the outer ConcatAdapter does not isolate view types and uses each child's own
        // view type ids.
        HorizontalConcatAdapter(
            context = requireContext(),
            playlistAdapter = artistsAdapter,
            viewType = 1000
        )
    }

    private val playlistsHeaderAdapter: AudioBrowserV2HeaderAdapter by lazy(LazyThreadSafetyMode.NONE) {
        AudioBrowserV2HeaderAdapter(
            AudioBrowserV2HeaderAdapter.VIEW_TYPE_PLAYLISTS_HEADER,
            true,
            false,
            true
        ) { viewModel.openAllPlaylists() }
    }

    /**
     * A single caller with a 500 ms timeout is shared by the artist, playlist and category clicks,
     * so rapid taps across different sections are throttled together.
     */
    private val oneTimeCaller = OneTimeCaller(timeoutMs = 500)
    private val playlistsAdapter: PlaylistAdapter by lazy(LazyThreadSafetyMode.NONE) {
        PlaylistAdapter(
            imageLoader = imageLoader,
            defaultBgResource = R.drawable.ic_music_library_track_default,
            onClick = { category ->
                oneTimeCaller.handle {
                    viewModel.openPlaylist(category = category)
                }
            }
        )
    }

    private val horizontalPlaylistsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        HorizontalConcatAdapter(
            context = requireContext(),
            playlistAdapter = playlistsAdapter,
            viewType = 2000
        )
    }

    private val categoriesHeaderAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // The empty click lambda makes the categories header do nothing when tapped, unlike the
        // other headers, which open a full list.
        AudioBrowserV2HeaderAdapter(
            AudioBrowserV2HeaderAdapter.VIEW_TYPE_CATEGORIES_HEADER,
            false,
            false,
            true
        ) {}
    }

    private val categoriesAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CategoryAdapter(
            onClick = { category ->
                oneTimeCaller.handle {
                    viewModel.openCategory(category = category)
                }
            }
        )
    }

    private val gridCategoryConcatAdapter by lazy(LazyThreadSafetyMode.NONE) {
        GridConcatAdapter(categoryAdapter = categoriesAdapter)
    }

    private val trendingTacksAdapter: TracksAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // Favorites and the load-more button are turned off for this embedded list, and the
        // per-track callbacks and duration formatting come from the view model.
        TracksAdapter(
            imageLoader = imageLoader,
            defaultBgResource = viewModel.provideDefaultTrackImageResource(),
            trackCallback = viewModel.trackAdapterCallback,
            durationFormatter = viewModel.durationFormatter,
            supportsFavorite = false,
            showLoadMoreButton = false
        )
    }

    private val trendingTracksHeaderAdapter by lazy(LazyThreadSafetyMode.NONE) {
        AudioBrowserV2HeaderAdapter(
            AudioBrowserV2HeaderAdapter.VIEW_TYPE_TRENDING_SONGS,
            true,
            false,
            true
        ) { viewModel.openAllTrendingTracks() }
    }

    /**
     * The options are read once per fragment instance; changing them in the view model later does
     * not rebuild the section order.
     */
    private val mainContentOptions by lazy(LazyThreadSafetyMode.NONE) { viewModel.buildMainContentOptions() }

    /**
     * The section order depends on categoriesOnTop, and each enabled section adds two adapters, a
     * header and its content. For example, categories on top with every section enabled gives
     * categories, artists, playlists and the tracks header, seven adapters in all. The tracks
     * adapter is always appended last, even when its header is left out.
     */
    private val concatAdapter by lazy(LazyThreadSafetyMode.NONE) {
        val adapters = ArrayList<RecyclerView.Adapter<*>>()
        if (mainContentOptions.categoriesOnTop) {
            if (mainContentOptions.includeCategories) {
                adapters.add(categoriesHeaderAdapter)
                adapters.add(gridCategoryConcatAdapter)
            }
            if (mainContentOptions.includeArtists) {
                adapters.add(artistsHeaderAdapter)
                adapters.add(horizontalArtistsAdapter)
            }
            if (mainContentOptions.includePlaylists) {
                adapters.add(playlistsHeaderAdapter)
                adapters.add(horizontalPlaylistsAdapter)
            }
        } else {
            if (mainContentOptions.includeArtists) {
                adapters.add(artistsHeaderAdapter)
                adapters.add(horizontalArtistsAdapter)
            }
            if (mainContentOptions.includePlaylists) {
                adapters.add(playlistsHeaderAdapter)
                adapters.add(horizontalPlaylistsAdapter)
            }
            if (mainContentOptions.includeCategories) {
                adapters.add(categoriesHeaderAdapter)
                adapters.add(gridCategoryConcatAdapter)
            }
        }
        if (mainContentOptions.includesTracksHeader) {
            adapters.add(trendingTracksHeaderAdapter)
        }
        val config = ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(false)
            .build()
        ConcatAdapter(config, *adapters.toTypedArray(), trendingTacksAdapter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SdkLogger.debugInternal(TAG, "onViewCreated")

        // The click listener runs stop, cancel, then open, so playback and any download are halted
        // before search opens; the listener lets only one click through per interval.
        binding.searchButton.isVisible = mainContentOptions.includeSearch
        binding.searchButton.setOneFirePerIntervalClickListener {
            viewModel.stopPlayback()
            viewModel.cancelTrackDownloading()
            viewModel.openSearch()
        }

        with(binding.mainRecycler) {
            adapter = concatAdapter
            // Setting itemAnimator to null turns off item change animations.
            layoutManager = NoPredictiveAnimationsLinearLayoutManager(context)
            itemAnimator = null
            // The decorator is told categoriesOnTop because the section order it decorates differs
            // between the two layouts.
            addItemDecoration(
                AudioBrowserV2MainPageItemDecorator(
                    context = context,
                    categoriesOnTop = mainContentOptions.categoriesOnTop
                )
            )
        }

        handleMainContent()
    }

    private fun handleMainContent() {
        // Each observer is bound to viewLifecycleOwner, so it detaches in onDestroyView and is
        // attached again when the view is recreated.
        if (mainContentOptions.includeArtists) {
            viewModel.mainPageArtistsData.observe(viewLifecycleOwner) {
                artistsAdapter.submitList(it)
            }
        }

        if (mainContentOptions.includePlaylists) {
            viewModel.mainPagePlaylistsData.observe(viewLifecycleOwner) {
                playlistsAdapter.submitList(it)
            }
        }

        // Tracks are observed unconditionally because the tracks adapter is part of the
        // ConcatAdapter whatever the options are.
        viewModel.mainPageTracksData.observe(viewLifecycleOwner) {
            SdkLogger.debugInternal(
                TAG,
                "Received tracks count = ${it.size}, items = ${it.printShortForm()}"
            )
            trendingTacksAdapter.submitList(it)
        }

        if (mainContentOptions.includeCategories) {
            // Categories come from a predefined list built from resources and are submitted once,
            // synchronously, rather than observed.
            categoriesAdapter.submitList(viewModel.providePredefinedCategories(resources))
        }

        viewModel.audioContentLoadingStatusData.observe(viewLifecycleOwner) {
            SdkLogger.debug(TAG, "Received loading status = $it")
            // Empty hides both the list and the progress and shows the empty view. Any other
            // status shows the list, with the spinner visible only for First.
            if (it == AudioContentLoadingStatus.Empty) {
                binding.mainRecycler.isVisible = false
                binding.progress.isVisible = false
                binding.emptyView.isVisible = true
            } else {
                binding.mainRecycler.isVisible = true
                binding.progress.isVisible = it is AudioContentLoadingStatus.First
            }
        }

        // Every adapter before the tracks takes one layout position, so tracks start at (count - 1).
        val contentAdapters = concatAdapter.adapters.size

        // Progress is pushed straight into the bound view holder rather than through submitList.
        // For example, with eight adapters and the playing track at index 2, the holder at layout
        // position 8 + 2 - 1 = 9 is looked up.
        viewModel.trackPlaybackProgressData.observe(viewLifecycleOwner) { progress ->
            val playingPosition = trendingTacksAdapter.currentList.indexOfFirst { it.isPlaying }
            val playingViewHolder =
                binding.mainRecycler.findViewHolderForLayoutPosition(contentAdapters + playingPosition - 1)
            // The update is skipped when no track is playing, or when the holder at that position
            // is absent or not a TrackViewHolder, in which case the safe cast returns null.
            if (playingPosition != RecyclerView.NO_POSITION) {
                (playingViewHolder as? TracksAdapter.TrackViewHolder)?.updatePlayingProgress(
                    progress
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        SdkLogger.debugInternal(TAG, "onStart")
        // Starting and stopping are forwarded so the activity-scoped view model follows this
        // fragment's visible lifetime.
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        SdkLogger.debugInternal(TAG, "onStop")
        viewModel.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SdkLogger.debugInternal(TAG, "onDestroyView")
    }

    companion object {
        private const val TAG = "ABV2Main"

        @JvmStatic
        fun newInstance() = AudioBrowserV2MainFragment()
    }
}
