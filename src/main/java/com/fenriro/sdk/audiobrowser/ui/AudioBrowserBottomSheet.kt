/*
 * Shows a bottom-sheet dialog where the user browses categories, track lists and the device
 * library, searches, previews, downloads and finally picks a track. The view model owns all state
 * and exposes it as LiveData. observeData renders that state through setLoadingStatus,
 * setContentData and setSearchQuery. User actions from the adapter, search field and buttons are
 * forwarded back to the view model. A picked or downloaded track goes through applyTrack: local
 * tracks are validated first, then the track is passed to the host's OnMusicTrackHandler and the
 * sheet dismisses. Views are wired in initViews, which runs from the dialog's show listener after
 * onViewCreated has created the footer adapter.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.data.AudioBrowserConfig
import com.fenriro.sdk.audiobrowser.data.BrowserTrackData
import com.fenriro.sdk.audiobrowser.data.ContentData
import com.fenriro.sdk.audiobrowser.data.LoadingStatus
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.databinding.FragmentAudioBrowserBinding
import com.fenriro.sdk.audiobrowser.domain.DurationTrackData
import com.fenriro.sdk.audiobrowser.domain.TrackSource
import com.fenriro.sdk.audiobrowser.ext.toTrackData
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getDescription
import com.fenriro.sdk.core.ext.whenStateAtLeast
import com.fenriro.sdk.core.ui.OnMusicTrackHandler
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.core.ui.ext.hide
import com.fenriro.sdk.core.ui.ext.removeDecorations
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.setVisibleOrGoneWithAlpha
import com.fenriro.sdk.core.ui.ext.setVisibleOrInvisibleWithAlpha
import com.fenriro.sdk.core.ui.ext.showInfoAlertDialog
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class AudioBrowserBottomSheet(): BottomSheetDialogFragment(R.layout.fragment_audio_browser) {
    companion object {
        const val TAG = "AudioBrowserBottomSheet"
        /**
         * Fraction of the display height used for the sheet, e.g. a 2400 px tall display gives a
         * 1680 px sheet and peek height.
         */
        private const val DISPLAY_HEIGHT_PERCENT = 0.7

        /**
         * The bundle key here must match the one read by the args delegate, or args throws when
         * first accessed.
         */
        fun newInstance(args: AudioBrowserArgs): AudioBrowserBottomSheet {
            return AudioBrowserBottomSheet().apply {
                arguments = bundleOf(
                    "EXTRA_AUDIO_BROWSER_ARGS" to args
                )
            }
        }
    }

    // Activities and fragments that use this fragment must implement this interface
    // in order to receive callbacks when track data changed
    private var trackDataHandler: OnMusicTrackHandler? = null

    /**
     * Assigned in onViewCreated; initViews puts it into a ConcatAdapter, so initViews must not run
     * before onViewCreated.
     */
    private lateinit var trackFooterAdapter: ReposLoadStateAdapter

    private val binding: FragmentAudioBrowserBinding by viewBinding(FragmentAudioBrowserBinding::bind)

    private val viewModel: AudioBrowserV1ViewModel by viewModel()

    /**
     * Resolved lazily with the activity's base context, so the first access needs an attached
     * activity; the track adapter is its first user.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(requireActivity().baseContext) }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is started. On denial the sheet closes only in LOCAL config; other
     * configs keep the sheet open.
     */
    private val requestLibraryPermissionsLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                viewModel.openLibrary()
            } else if (viewModel.audioBrowserConfig == AudioBrowserConfig.LOCAL) {
                dismiss()
            }
        }
    /**
     * Android 13 (API 33) and later use the granular audio permission; older versions need
     * external storage read access.
     */
    private val myLibraryPermission: String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE

    /**
     * Read once on first use and never reset; a missing parcelable fails fast with
     * IllegalArgumentException. NONE mode assumes main-thread access only.
     */
    private val args by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<AudioBrowserArgs>("EXTRA_AUDIO_BROWSER_ARGS")
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }

    /**
     * Bridges adapter row actions to the view model. A seek gesture is a three-step sequence:
     * playback pauses when the drag starts, the position updates while dragging, and playback
     * resumes when it stops.
     */
    private val trackAdapterCallback = object: AudioBrowserAdapter.ActionCallback {
        override fun onTrackSelected(data: BrowserTrackData.Track) {
            SdkLogger.debug(TAG, "onTrackSelected = $data")
            // Selection goes through the same validation and hand-off path as a finished download.
            applyTrack(data.durationTrackData)
        }

        override fun onStartDownloading(data: BrowserTrackData.Track) {
            viewModel.downloadTrack(data)
        }

        override fun onCancelDownloading(data: BrowserTrackData.Track) {
            viewModel.cancelDownloadingTrack(data)
        }

        override fun onOpenCategory(data: BrowserTrackData.Category) {
            viewModel.openCategory(data)
        }

        override fun onTogglePlayback(data: BrowserTrackData.Track) {
            // Local tracks that fail validation show a toast instead of starting playback.
            doIfTrackValid(data.durationTrackData) {
                viewModel.togglePlayback(data)
            }
        }

        override fun onStartCurrentTrackPositionChange() {
            viewModel.pauseSelectedTrack()
        }

        override fun onCurrentTrackPositionChanged(positionMs: Long) {
            viewModel.setSelectedTrackPosition(positionMs)
        }

        override fun onStopCurrentTrackPositionChange() {
            viewModel.resumeSelectedTrack()
        }
    }

    /**
     * Built lazily because it needs imageLoader, the view model and args, all of which require the
     * fragment to be attached.
     */
    private val trackDataAdapter: AudioBrowserAdapter by lazy(LazyThreadSafetyMode.NONE) {
        AudioBrowserAdapter(
            imageLoader,
            trackAdapterCallback,
            viewModel.durationFormatter,
            viewModel.trackDataValidator,
            args.minTrackDurationMs
        )
    }

    private val searchQueryTextListener: ((String) -> Unit) = { query ->
        viewModel.performSearch(query)
    }

    /**
     * Looks for the callback on the parent fragment first, then on the host context. If neither
     * implements it, the reason is logged and the handler stays null, so a chosen track is dropped
     * while the sheet still dismisses.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        trackDataHandler = if (parentFragment is OnMusicTrackHandler) {
            parentFragment as OnMusicTrackHandler
        } else if (this.context is OnMusicTrackHandler) {
            this.context as OnMusicTrackHandler
        } else {
            if (this.context == null){
                SdkLogger.error(javaClass.simpleName, "Fragment not attached to host")
            } else {
                SdkLogger.error(
                    javaClass.simpleName,
                    "Can not get ${OnMusicTrackHandler::class.java.simpleName} callback",
                )
            }
            null
        }
    }

    /**
     * Releases the host reference so the fragment does not hold it after detaching.
     */
    override fun onDetach() {
        super.onDetach()
        trackDataHandler = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        // Back presses go to the view model instead of closing the dialog directly. The close
        // button calls dialog.onBackPressed, so both take the same path.
        val bottomSheetDialog = object : BottomSheetDialog(requireContext(), theme) {
            override fun onBackPressed() {
                viewModel.handleBackPressed()
            }
        }
        // Runs each time the dialog is shown. It sizes the sheet, then wires the views, so
        // initViews also runs on every show.
        bottomSheetDialog.setOnShowListener {
            bottomSheetDialog.findViewById<View?>(com.google.android.material.R.id.design_bottom_sheet)
                ?.let { bottomSheet ->
                    // Make bottom sheet expanded from start
                    val displayHeight = bottomSheet.resources.displayMetrics.heightPixels
                    val expandedHeight = (displayHeight * DISPLAY_HEIGHT_PERCENT).toInt()
                     // Height and peekHeight are both set to the same value so the sheet opens
                     // fully at 70% of the screen rather than partly collapsed.
                     bottomSheet.layoutParams.height = expandedHeight
                    bottomSheet.requestLayout()
                    BottomSheetBehavior.from(bottomSheet).also {
                        it.peekHeight = expandedHeight
                    }
                }
            initViews()
        }
        return bottomSheetDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is initialised with resources before any observers are attached in
        // observeData.
        viewModel.onCreate(resources)
        // The footer's action asks the view model for the next page of tracks.
        trackFooterAdapter = ReposLoadStateAdapter {
            viewModel.loadMoreTracks()
        }
        observeData()
    }

    private fun initViews() {
        // Skips wiring entirely if the fragment is no longer attached when the dialog shows.
        context?.let { context ->
            binding.audioBrowserTrackList.run {
                layoutManager = LinearLayoutManager(context)
                // The track adapter comes first, so its item indexes equal layout positions; the
                // progress observer relies on this.
                adapter = ConcatAdapter(trackDataAdapter, trackFooterAdapter)
            }
            binding.audioBrowserTrackSearch.setTextListener(0L, searchQueryTextListener)
            binding.audioBrowserCloseView.setOneFirePerIntervalClickListener {
                dialog?.onBackPressed()
            }
            binding.audioBrowserLibraryView.setOneFirePerIntervalClickListener {
                viewModel.askLibraryPermissions()
            }
            // Disable item blink animation
            (binding.audioBrowserTrackList.itemAnimator as? SimpleItemAnimator)?.apply {
                addDuration = 0L
                removeDuration = 0L
                changeDuration = 0L
            }
            binding.audioBrowserCameraTrackResetBtn.setOneFirePerIntervalClickListener {
                viewModel.resetActiveAudioTrack()
            }
            binding.audioBrowserConnectionErrorBtn.setOneFirePerIntervalClickListener {
                viewModel.retryLastOperation()
            }
        }
    }

    private fun observeData() {
        // Each connectivity change is forwarded for the view model to react to, for example by
        // retrying.
        viewModel.connectionLiveData.observe(viewLifecycleOwner) { isConnected ->
            viewModel.handleInternetConnection(isConnected)
        }
        viewModel.currentStateData.observe(viewLifecycleOwner) { state ->
            if (state == null) {
                dismiss()
                return@observe
            }
            // Activated only at the root category level, where the category is null; there the
            // close button closes instead of going back.
            binding.audioBrowserCloseView.isActivated =
                state.contentData is ContentData.Categories && state.contentData.category == null
            setLoadingStatus(state.loadingStatus, state.contentData, state.lastChosenItem)
            setContentData(state.contentData)
            setSearchQuery(state.searchQuery)

            // A freshly downloaded track is applied as if the user had selected it, which
            // validates it, hands it off and dismisses.
            if (state.downloadedTrack != null) {
                applyTrack(state.downloadedTrack)
            }
        }
        viewModel.selectedTrackCurrentPosition.observe(viewLifecycleOwner) { positionMs ->
            trackDataAdapter.currentList.indexOfFirst {
                it is BrowserTrackData.Track && it.isPlaying
            }.let {
                binding.audioBrowserTrackList.findViewHolderForLayoutPosition(it) as? AudioBrowserAdapter.TrackViewHolder
            }?.updatePlayingProgress(positionMs)
        }
        viewModel.askLibraryPermissions.observe(viewLifecycleOwner) { event ->
            if (event?.contentIfNotHandled == true) {
                checkLibraryPermissions()
            }
        }
        // The active track banner is observed only when the caller asked for it. The banner hides
        // when there is no active track.
        if (args.observeActiveAudioTrack) {
            viewModel.activeAudioTrack.observe(viewLifecycleOwner) { activeTrackName ->
                binding.audioBrowserCameraTrackName.text = activeTrackName?.title
                binding.audioBrowserCameraTrackContainer.visibility =
                    if (activeTrackName != null) View.VISIBLE else View.GONE
            }
        }
        viewModel.connectionToastEvent.observe(viewLifecycleOwner) {
            // A one-shot event, so the toast is not shown again after re-observation.
            if (it?.contentIfNotHandled == true) {
                context?.let { context -> context.showTopToast(R.string.audio_browser_connection_error_toast) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the previewed track when the sheet returns to the foreground; it is stopped in
        // onPause.
        viewModel.resumeSelectedTrack()
    }

    override fun onPause() {
        // Playback stops before the superclass pause so no preview keeps playing once the sheet
        // leaves the foreground.
        viewModel.stopPlayback()
        super.onPause()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Notifies the view model before the superclass handles the dismissal.
        viewModel.onClose()
        super.onDismiss(dialog)
    }

    /**
     * Checks in a fixed order. If access is already granted, the library opens. If Android asks
     * for a rationale, an explanation dialog is shown first. Otherwise the system prompt is
     * launched.
     */
    private fun checkLibraryPermissions() {
        val context = requireContext()
        if (ContextCompat.checkSelfPermission(context, myLibraryPermission) == PackageManager.PERMISSION_GRANTED) {
            viewModel.openLibrary()
            return
        }
        if (requireActivity().shouldShowRequestPermissionRationale(myLibraryPermission)) {
            showPermissionDescriptionDialog()
            return
        }
        requestLibraryPermissionsLauncher.launch(myLibraryPermission)
    }

    /**
     * The positive button launches the system permission prompt. The negative button goes back,
     * but only in LOCAL config.
     */
    private fun showPermissionDescriptionDialog() {
        childFragmentManager.showInfoAlertDialog(
            getString(R.string.permission_library_description_message),
            getString(com.fenriro.sdk.core.ui.R.string.permission_dialog_allow),
            false,
            {
                requestLibraryPermissionsLauncher.launch(myLibraryPermission)
            },
            {
                if (viewModel.audioBrowserConfig == AudioBrowserConfig.LOCAL) {
                    dialog?.onBackPressed()
                }
            }
        )
    }

    /**
     * Connection errors show a retry panel and hide the search field. Any other error shows
     * errorView with the error's message and its icon drawn above the text.
     */
    private fun showError(error: TrackLoadingException) {
        binding.run {
            if (error is TrackLoadingException.ConnectionError) {
                errorView.visibility = View.GONE
                audioBrowserConnectionErrorView.setVisibleOrGoneWithAlpha(true)
                audioBrowserConnectionErrorBtn.visibility = View.VISIBLE
                audioBrowserConnectionErrorProgressBar.visibility = View.GONE
                audioBrowserTrackSearch.visibility = View.GONE
                return@run
            }
            audioBrowserConnectionErrorView.visibility = View.GONE
            errorView.setVisibleOrGoneWithAlpha(true)
            errorView.setText(error.messageResId)
            errorView.setCompoundDrawablesWithIntrinsicBounds(0, error.iconResId, 0, 0)
        }
    }


    /**
     * The sheet dismisses only after a successful hand-off attempt; an invalid track leaves it
     * open with a toast.
     */
    private fun applyTrack(track: DurationTrackData) {
        doIfTrackValid(track) {
            trackDataHandler?.handleMusicTrack(track.toTrackData())
            dismiss()
        }
    }

    private fun doIfTrackValid(track: DurationTrackData, action: (track: DurationTrackData) -> Unit) {
        // Only locally sourced tracks are checked, by URI against the configured minimum duration;
        // all other sources count as acceptable.
        val validationResult = if (track.source == TrackSource.LOCAL) {
            viewModel.trackDataValidator.validateByUri(track.uri, args.minTrackDurationMs)
        } else {
            TrackDataValidationResult.ACCEPTABLE
        }
        if (validationResult != TrackDataValidationResult.ACCEPTABLE) {
            val context = requireContext()
            // If the result has no description, the track is rejected silently.
            validationResult.getDescription(context)?.let {
                context.showTopToast(it)
            }
        } else {
            action.invoke(track)
        }
    }

    /**
     * Existing decorations are cleared first so dividers never stack across list changes. The
     * drawable is chosen from the first item's type: category items pick an attribute based on
     * hasSubCategories, tracks use the track divider attribute, and an empty list uses the default
     * divider.
     */
    private fun applyDivider(tracksType: BrowserTrackData?) {
        binding.audioBrowserTrackList.removeDecorations()
        val dividerIconRes = when (tracksType) {
            is BrowserTrackData.Category -> {
                if (tracksType.trackCategory.hasSubCategories)
                    requireContext().getResIdFromAttr(R.attr.audioBrowserCategoryItemDividerDrawable)
                else requireContext().getResIdFromAttr(R.attr.audioBrowserSubCategoryItemDividerDrawable)
            }
            is BrowserTrackData.Track ->
                requireContext().getResIdFromAttr(R.attr.audioBrowserTrackItemDividerDrawable)
            else ->
                R.drawable.bg_track_item_divider
        }
        // A resolved id of 0 means no drawable was found, and no divider is added.
        if (dividerIconRes != 0) {
            val context = requireContext()
            ResourcesCompat.getDrawable(context.resources, dividerIconRes, context.theme)
                ?.let { divider ->
                    val trackDecorator = DividerItemDecoration(
                        requireContext(),
                        DividerItemDecoration.VERTICAL
                    )
                    trackDecorator.setDrawable(divider)
                    binding.audioBrowserTrackList.addItemDecoration(trackDecorator)
                }
        }
    }

    private fun setLoadingStatus(loadingStatus: LoadingStatus, contentData: ContentData, lastChosenItem: BrowserTrackData?) {
        when (loadingStatus) {
            is LoadingStatus.InProgress -> {
                // The list is cleared first; the view updates run in the submit-completion
                // callback once the diff is applied. whenStateAtLeast guards against touching
                // binding after the view is gone. A retry only switches the connection error panel
                // to its progress bar. A fresh load hides both error views, shows the loading
                // footer and makes search visible but not activated.
                trackDataAdapter.submitList(emptyList()) {
                    whenStateAtLeast(Lifecycle.State.CREATED) {
                        if (loadingStatus.isRetry) {
                            binding.audioBrowserConnectionErrorProgressBar.visibility = View.VISIBLE
                            binding.audioBrowserConnectionErrorBtn.visibility = View.GONE
                        } else {
                            binding.errorView.setVisibleOrGoneWithAlpha(false)
                            binding.audioBrowserConnectionErrorView.setVisibleOrGoneWithAlpha(false)
                            trackFooterAdapter.placeholderState = PlaceholderState.Loading
                            binding.audioBrowserTrackSearch.visibility = View.VISIBLE
                            binding.audioBrowserTrackSearch.isActivated = false
                            binding.audioBrowserTrackList.removeDecorations()
                        }
                    }
                }
            }
            is LoadingStatus.Success -> {
                // The footer offers "load more" only for track lists outside the library. Library
                // tracks, categories and an empty result leave it Idle.
                trackFooterAdapter.placeholderState = (
                    loadingStatus.trackList.firstOrNull()?.let { firstItem ->
                        when (firstItem) {
                            is BrowserTrackData.Track -> {
                                if (contentData is ContentData.Library) PlaceholderState.Idle
                                else PlaceholderState.LoadMore
                            }
                            else -> PlaceholderState.Idle
                        }
                    } ?: PlaceholderState.Idle
                )
                // The old list is captured before submitting. After a genuinely new list arrives,
                // the view scrolls to the previously chosen item, or to the top if that item is
                // not found.
                val oldList = trackDataAdapter.currentList
                trackDataAdapter.submitList(loadingStatus.trackList) {
                    whenStateAtLeast(Lifecycle.State.CREATED) {
                        binding.errorView.setVisibleOrGoneWithAlpha(false)
                        binding.audioBrowserConnectionErrorView.setVisibleOrGoneWithAlpha(false)
                        binding.audioBrowserTrackSearch.visibility = View.VISIBLE
                        binding.audioBrowserTrackSearch.isActivated = true
                        applyDivider(loadingStatus.trackList.firstOrNull())
                        val newList = trackDataAdapter.currentList
                        if (loadingStatus.trackList != oldList) {
                            val indexPosition = findItemIndex(newList, lastChosenItem)
                            (binding.audioBrowserTrackList.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(indexPosition, 0)
                        }
                    }
                }
            }
            is LoadingStatus.Error -> {
                // Clears the list and footer before showing the error so no stale rows remain
                // under it.
                trackDataAdapter.submitList(emptyList())
                trackFooterAdapter.placeholderState = PlaceholderState.Idle
                showError(loadingStatus.error)
            }
            is LoadingStatus.SuccessLoadMore -> {
                // A paged append keeps the current scroll position, sets the footer to Loading and
                // leaves search visible but not activated.
                trackDataAdapter.submitList(loadingStatus.trackList) {
                    whenStateAtLeast(Lifecycle.State.CREATED) {
                        binding.errorView.setVisibleOrGoneWithAlpha(false)
                        binding.audioBrowserConnectionErrorView.setVisibleOrGoneWithAlpha(false)
                        trackFooterAdapter.placeholderState = PlaceholderState.Loading
                        binding.audioBrowserTrackSearch.visibility = View.VISIBLE
                        binding.audioBrowserTrackSearch.isActivated = false
                    }
                }
            }
        }
    }

    private fun setContentData(contentData: ContentData) {
        // Picks the title and search hint per content type. The library view is hidden on the
        // library screen and shown elsewhere.
        val (title, hintStringRes) = when(contentData){
            is ContentData.Library -> {
                visibilityLibraryView(false)
                getString(R.string.audio_browser_title_library) to R.string.audio_browser_hint_search_tracks
            }

            is ContentData.Categories -> {
                visibilityLibraryView(true)
                (contentData.category?.title ?: getString(R.string.audio_browser_title_category)) to
                if (contentData.category?.hasParent == true) {
                    R.string.audio_browser_hint_search_sub_categories
                } else {
                    R.string.audio_browser_hint_search_categories
                }
            }

            is ContentData.Tracks -> {
                visibilityLibraryView(true)
                (contentData.category?.title ?: getString(R.string.audio_browser_title_empty_category)) to R.string.audio_browser_hint_search_tracks
            }
        }

        binding.audioBrowserTitleView.text = title
        binding.audioBrowserTrackSearch.setHint(getString(hintStringRes))
    }

    private fun visibilityLibraryView(isVisible: Boolean) {
        // In REMOTE config the library entry is always hidden. Otherwise invisible keeps its
        // space, so the header layout does not shift.
        if (viewModel.audioBrowserConfig == AudioBrowserConfig.REMOTE) {
            binding.audioBrowserLibraryView.hide()
        } else {
            binding.audioBrowserLibraryView.setVisibleOrInvisibleWithAlpha(isVisible)
        }
    }

    private fun setSearchQuery(query: String?) {
        // Skip setting text that is already shown to avoid unwanted text change callbacks
        if (query != binding.audioBrowserTrackSearch.text) {
            binding.audioBrowserTrackSearch.text = query.orEmpty()
        }
    }

    /**
     * Tracks are matched by id because the new list may hold changed copies, such as different
     * download or playing flags. Other items are matched by equality. No match or a null item
     * gives 0, so the list scrolls to the top. Example: a chosen track with id 7 at index 3 in the
     * new list returns 3.
     */
    private fun findItemIndex(itemList: List<BrowserTrackData>, item: BrowserTrackData?): Int =
        itemList.withIndex().find {
            if (it.value is BrowserTrackData.Track && item is BrowserTrackData.Track) {
                (it.value as BrowserTrackData.Track).durationTrackData.id == item.durationTrackData.id
            } else {
               it.value == item
            }
        }?.index ?: 0

}
