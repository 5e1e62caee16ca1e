/*
 * Hosts a full-height Material bottom sheet that holds a child-fragment back stack (main, search,
 * categories, tracks, error) in R.id.fragment_container, and shows the top entry's name as the
 * header. Navigation runs on one-shot actions observed from an activity-scoped view model; the
 * search, category and track openers first stop playback, cancel downloading and clear the target
 * list before pushing a fragment. A chosen track that passes validation either goes to a
 * TrackCutBottomSheet, when the args ask for cutting, or goes straight to the host's
 * OnMusicTrackHandler before the sheet closes. Loading starts when the dialog is shown and may
 * wait on an audio-read permission, and dismissal notifies the host and releases the player.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.databinding.FragmentAudioBrowserV2BottomSheetBinding
import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.audiobrowser.domain.AudioSource
import com.fenriro.sdk.audiobrowser.domain.TrackSource
import com.fenriro.sdk.audiobrowser.domain.Type
import com.fenriro.sdk.audiobrowser.ext.toTrackData
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.domain.SoundRawData
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getDescription
import com.fenriro.sdk.core.ui.OnAudioBrowserContentCloseHandler
import com.fenriro.sdk.core.ui.OnMusicTrackHandler
import com.fenriro.sdk.core.ui.ext.addFragment
import com.fenriro.sdk.core.ui.ext.navigationBarHeightPx
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.showInfoAlertDialog
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * Implements OnMusicTrackHandler itself so the nested TrackCutBottomSheet can return its result
 * here, and DismissListener so a cut sheet closed without a result clears the view model's
 * processing state.
 */
class AudioBrowserV2BottomSheet : BottomSheetDialogFragment(R.layout.fragment_audio_browser_v2_bottom_sheet),
    OnMusicTrackHandler, TrackCutBottomSheet.DismissListener {

    private val binding by viewBinding(FragmentAudioBrowserV2BottomSheetBinding::bind)

    /**
     * Scoped to the activity, so its state outlives this sheet; this is why onDismiss has to
     * cancel processing, release the player and hide the no-connection state explicitly.
     */
    private val viewModel: AudioBrowserV2ViewModel by activityViewModel()

    /**
     * Read on first use only, from the main thread. It fails fast if the fragment was not built
     * through newInstance, because requireArguments or requireNotNull will throw.
     */
    private val args: AudioBrowserV2Args by lazy(LazyThreadSafetyMode.NONE) {
        requireNotNull(requireArguments().getParcelable<AudioBrowserV2Args>(BUNDLE_KEY)) { "'parcelable' data must be set!" }
    }

    private var contentCloseHandler: OnAudioBrowserContentCloseHandler? = null
    private var trackHandler: OnMusicTrackHandler? = null

    /**
     * Chosen once at construction and used for the check, the rationale query and the launcher, so
     * all three always ask about the same permission.
     */
    private val localProviderPermissions: String

    init {
        // --> starting from android 13 READ_EXTERNAL_STORAGE is taken over READ_MEDIA_AUDIO
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            localProviderPermissions = Manifest.permission.READ_MEDIA_AUDIO
        } else {
            localProviderPermissions = Manifest.permission.READ_EXTERNAL_STORAGE
        }
    }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created. On denial the top entry is replaced by an error screen that
     * keeps that entry's header.
     */
    private val requestLocalProviderPermissionsLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            viewModel.loadMain()
        } else {
            val description = requireContext().getString(R.string.audio_browser_v2_no_permission_description)
            showErrorFlow(getLastFragmentHeader(), description, true)
        }
    }

    companion object {
        private const val BUNDLE_KEY = "EXTRA_MUSIC_LIBRARY_ARGS"

        /**
         * Passes the args only through the bundle under BUNDLE_KEY, which is where the lazy args
         * property reads them back.
         */
        fun newInstance(args: AudioBrowserV2Args): AudioBrowserV2BottomSheet =
            AudioBrowserV2BottomSheet().apply {
                arguments = bundleOf(BUNDLE_KEY to args)
            }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Sends system back through handleBackClick so it walks the child back stack instead of
        // closing the whole dialog at once.
        dialog.onBackPressedDispatcher.addCallback {
            SdkLogger.debug("ABV2", "onBackPressed")
            handleBackClick()
        }

        dialog.setOnShowListener {
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { bottomSheet ->
                val navigationBarHeight = requireContext().navigationBarHeightPx()
                val screenHeight = bottomSheet.resources.displayMetrics.heightPixels
                // Sheet height is the screen height minus the navigation bar, e.g. 2400 px − 126
                // px = 2274 px; using this as the peek height too makes the sheet open at its full
                // height instead of half-collapsed.
                val rootHeight = screenHeight - navigationBarHeight

                bottomSheet.layoutParams.height = rootHeight
                bottomSheet.requestLayout()

                BottomSheetBehavior.from(bottomSheet).peekHeight = rootHeight
            }

            // Content loading is deferred until the dialog is actually shown, and is gated by the
            // permission flow only when the view model says local sources need it.
            if (viewModel.requirePermissions()) {
                checkLocalProviderPermissions()
            } else {
                viewModel.loadMain()
            }

            viewModel.observePlaybackProgress()
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the license check fails, only the error screen is pushed, under the music header,
        // and nothing is loaded from the main screen.
        if (viewModel.isAllowed()) {
            openMain()
        } else {
            SdkLogger.warning("ABV2", "!!! THE LICENSE DOES NOT SUPPORT AUDIO BROWSER V2 !!!")
            val header = getString(R.string.music_library_header_music)
            showErrorFlow(header)
        }

        with(binding) {
            musicLibraryCloseView.setOneFirePerIntervalClickListener {
                handleBackClick()
            }

            // Retry is delegated entirely to the view model; the no-connection group is hidden
            // again only through the noConnectionState observer.
            tryAgain.setOneFirePerIntervalClickListener {
                viewModel.proceedTryAgain()
            }
        }

        observeActions()
    }

    override fun getTheme(): Int = R.style.Theme_MusicLibraryBottomSheetTheme

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Lookup order is parent fragment first, then the host context; if neither implements the
        // handler, it stays null and the track result is dropped without an error.
        trackHandler = if (parentFragment is OnMusicTrackHandler) {
            parentFragment as OnMusicTrackHandler
        } else if (context is OnMusicTrackHandler) {
            context
        } else {
            if (context == null) {
                SdkLogger.error(javaClass.simpleName, "Fragment not attached to host")
            } else {
                SdkLogger.error(
                    javaClass.simpleName, "Can not get ${OnMusicTrackHandler::class.java.simpleName} callback"
                )
            }
            null
        }

        // Resolved the same way as trackHandler. It is never cleared in onDetach, unlike
        // trackHandler.
        contentCloseHandler = if (parentFragment is OnAudioBrowserContentCloseHandler) {
            parentFragment as OnAudioBrowserContentCloseHandler
        } else if (context is OnAudioBrowserContentCloseHandler) {
            context
        } else {
            if (context == null) {
                SdkLogger.error(javaClass.simpleName, "Fragment not attached to host")
            } else {
                SdkLogger.error(
                    javaClass.simpleName,
                    "Can not get ${OnAudioBrowserContentCloseHandler::class.java.simpleName} callback"
                )
            }
            null
        }
    }

    private fun observeActions() {
        // contentIfNotHandled makes each action run once, so a view recreated and observing again
        // does not replay navigation.
        viewModel.audioContentActionData.observe(viewLifecycleOwner) { event ->
            val action = event?.contentIfNotHandled ?: return@observe

            when (action) {
                is AudioContentAction.OpenSearch -> {
                    openSearchFragment()
                }
                is AudioContentAction.ApplyTrack -> {
                    applyTrack(action.track, action.soundRawData)
                }
                is AudioContentAction.Error -> {
                    // Replaces the failing top entry with an error screen while keeping its
                    // header, so the title does not change.
                    showErrorFlow(header = getLastFragmentHeader(), popBackStack = true)
                }
                is AudioContentAction.OpenAllPlaylists -> {
                    openCategoriesFragment(type = Type.PLAYLIST)
                }
                is AudioContentAction.OpenAllArtists -> {
                    openCategoriesFragment(type = Type.ARTIST)
                }
                is AudioContentAction.OpenAllPopular -> {
                    openTracksFragment()
                }
                is AudioContentAction.OpenTracks -> {
                    openTracksFragment(action.category)
                }
                is AudioContentAction.OpenCategory -> {
                    // The fragment type comes from the category itself, so one action can open
                    // either a playlist or an artist list.
                    openCategoriesFragment(action.category, action.category.type)
                }
                is AudioContentAction.OpenTracksByCategory -> {
                    // The tag is passed as the artist argument, so its title becomes the header
                    // whenever no playlist is given.
                    openTracksFragment(action.category, action.soundstripeTag)
                }
                is AudioContentAction.BrokenOrUnsupported -> {
                    // Missing playback or track problems only show a snackbar above
                    // snackbarAnchor; when the result has no description, nothing is shown.
                    val errorText = action.result.getDescription(requireContext())
                    if (errorText != null) {
                        dialog?.window?.decorView?.let {
                            showSnackbar(it, binding.snackbarAnchor, errorText, Snackbar.LENGTH_LONG)
                        }
                    }
                }
                else -> SdkLogger.warning("ABV2", "unhandled bottom sheet action $action")
            }

            // Skipped for BrokenOrUnsupported because that branch leaves the back stack unchanged.
            if (action !is AudioContentAction.BrokenOrUnsupported) {
                invalidateHeader()
            }
        }

        viewModel.noConnectionState.observe(viewLifecycleOwner) { show ->
            binding.noConnectionGroup.isVisible = show
        }

        // Cancelling search behaves exactly like pressing back, so the search entry is popped
        // through the same path.
        viewModel.searchCancelEvent.observe(viewLifecycleOwner) { event ->
            if (event.contentIfNotHandled == true) {
                handleBackClick()
            }
        }
    }

    /**
     * Requires at least one back-stack entry; it returns an empty string when the top entry has no
     * name.
     */
    private fun getLastFragmentHeader(): String {
        return childFragmentManager
            .getBackStackEntryAt(childFragmentManager.backStackEntryCount - 1)
            .name.orEmpty()
    }

    private fun openSearchFragment() {
        viewModel.stopPlayback()
        viewModel.cancelTrackDownloading()
        viewModel.clearTracksList()
        openSearch()
    }

    private fun openCategoriesFragment(category: AudioContentCategory? = null, type: Type) {
        viewModel.stopPlayback()
        viewModel.cancelTrackDownloading()
        viewModel.clearCategoriesList()
        // Artist lists always use the fixed artists title. Other types use the category title, and
        // fall back to the playlists header when the category is null, as with OpenAllPlaylists.
        val header = if (type == Type.ARTIST) {
            getString(R.string.soundtripe_artists)
        } else {
            category?.title ?: getString(R.string.soundstripe_playlists_header)
        }
        openCategories(header, category, type)
    }

    private fun openTracksFragment(playlist: AudioContentCategory? = null, artist: AudioContentCategory? = null) {
        viewModel.stopPlayback()
        viewModel.cancelTrackDownloading()
        viewModel.clearTracksList()
        // The header is chosen in this order: playlist title, then artist title, then the trending
        // title, which OpenAllPopular gets by passing neither.
        val header = if (playlist != null) {
            playlist.title
        } else if (artist != null) {
            artist.title
        } else {
            resources.getString(R.string.soundtripe_trending_songs)
        }
        openTracks(header, playlist, artist)
    }

    override fun onDetach() {
        super.onDetach()
        trackHandler = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Playback stops whenever the view is torn down, even when the dialog is only being
        // recreated.
        viewModel.stopPlayback()
    }

    private fun handleBackClick() {
        val processingTrack = viewModel.isProcessingTrack()
        val fragmentCount = childFragmentManager.backStackEntryCount
        SdkLogger.debug("ABV2", "handleBackClick = $processingTrack, fragments count = $fragmentCount")
        // Back is ignored while a track is being processed, so a download or cut in progress
        // cannot leave the stack half-popped.
        if (processingTrack) return

        // Example: main plus tracks gives 2 entries, so tracks is popped and main shows; with main
        // alone (1 entry) the sheet dismisses.
        if (fragmentCount > 1) {
            // Keeps viewModel.lastAction in step with the stack, so invalidateHeader picks the
            // close or back icon correctly after the pop.
            viewModel.removeActionFromHistory() // Remove action that leads to new fragment
            val lastFragment = childFragmentManager.fragments.lastOrNull()
            if (lastFragment is AudioBrowserV2SearchFragment) {
                viewModel.onSearchClose()
            }
            viewModel.stopPlayback()
            viewModel.cancelTrackProcessing()
            // Popped immediately so the invalidateHeader call that follows reads the new top
            // entry's name.
            childFragmentManager.popBackStackImmediate()
            invalidateHeader()
        } else {
            SdkLogger.debug("ABV2", "handleBackClick : dismiss")
            dismiss()
        }
    }

    override fun onTrackCutDismiss() {
        viewModel.setTrackProceeded()
    }

    /**
     * Clearing trackHandler before dismiss keeps onDismiss from also sending a null track to the
     * host after the real one.
     */
    override fun handleMusicTrack(trackData: TrackData?) {
        SdkLogger.debug("ABV2", "handleMusicTrack = $trackData")
        trackHandler?.handleMusicTrack(trackData)
        trackHandler = null
        dismiss()
    }

    /**
     * When cutting is required, a dismissal without a chosen track sends no null; the host hears
     * only through contentCloseHandler.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        contentCloseHandler?.handleAudioBrowserContentClose()
        if (!args.requireCutting) {
            trackHandler?.handleMusicTrack(null)
        }
        viewModel.cancelTrackProcessing()
        viewModel.releasePlayer()
        viewModel.hideNoConnection()
    }

    private fun openMain() {
        val res = resources
        // The view model is prepared with resources before the main fragment is added, so the
        // first screen can use it.
        viewModel.onCreate(res)

        val fragment = AudioBrowserV2MainFragment.newInstance()
        val tag = res.getString(R.string.music_library_header_music)
        childFragmentManager.addFragment(fragment, tag, R.id.fragment_container, true)
    }

    private fun showErrorFlow(header: String, message: String = "", popBackStack: Boolean = false) {
        // The pop is queued rather than run immediately and is executed before the following add,
        // so the error screen takes the popped entry's place.
        if (popBackStack) {
            childFragmentManager.popBackStack()
        }
        childFragmentManager.addFragment(
            AudioBrowserV2ErrorFragment.newInstance(AudioContentAction.Error(message)),
            header,
            R.id.fragment_container, true
        )
    }

    private fun openSearch() {
        val fragment = AudioBrowserV2SearchFragment.newInstance()
        val tag = getString(R.string.music_library_header_music)
        childFragmentManager.addFragment(fragment, tag, R.id.fragment_container, true)
        // Run now so the header refresh in the action observer, which runs right after this,
        // already sees the new entry.
        childFragmentManager.executePendingTransactions()
    }

    private fun openCategories(header: String, category: AudioContentCategory?, type: Type) {
        val fragment = AudioBrowserV2CategoriesFragment.newInstance(category, type)
        childFragmentManager.addFragment(fragment, header.orEmpty(), R.id.fragment_container, true)
        childFragmentManager.executePendingTransactions()
    }

    private fun openTracks(header: String?, category: AudioContentCategory? = null, soundstripeTag: AudioContentCategory? = null) {
        childFragmentManager.addFragment(
            AudioBrowserV2TracksFragment.newInstance(category, soundstripeTag),
            header.orEmpty(), R.id.fragment_container, true
        )
        childFragmentManager.executePendingTransactions()
    }

    private fun invalidateHeader() {
        val lastAction = viewModel.lastAction
        binding.musicLibraryCloseView.setImageResource(
            if (lastAction is AudioContentAction.OpenMain) {
                R.drawable.ic_music_library_close
            } else {
                R.drawable.ic_music_library_back
            }
        )
        binding.musicLibraryHeader.text = getLastFragmentHeader()
    }

    private fun applyTrack(track: AudioSource, soundRawData: SoundRawData?) {
        doIfTrackValid(track) { validTrack ->
            if (args.requireCutting) {
                // The view model is put into its cut state before the cut sheet opens;
                // onTrackCutDismiss clears it again.
                viewModel.prepareTrackCut()
                TrackCutBottomSheet.newInstance(
                    TrackCutArgs(
                        track = validTrack,
                        videoDurationMs = args.videoDurationMs,
                        fromPositionMs = args.fromPositionMs,
                        soundRawData = soundRawData,
                        defaultCoverRes = viewModel.provideDefaultTrackImageResource()
                    )
                ).show(childFragmentManager, "TrackCutBottomSheet")
            } else {
                // Without cutting, the whole track is used: toMs is set to its full duration.
                handleMusicTrack(
                    validTrack.toTrackData().copy(
                        toMs = validTrack.durationMs,
                    )
                )
            }
        }
    }

    private fun doIfTrackValid(track: AudioSource, action: (AudioSource) -> Unit) {
        // Only local tracks not already marked ACCEPTABLE are checked again by URI against the
        // minimum duration; all other tracks pass without a check.
        val validationResult = if (
                track.trackSource == TrackSource.LOCAL &&
                track.validationResult != TrackDataValidationResult.ACCEPTABLE
            ) {
                viewModel.trackDataValidator.validateByUri(track.uri, args.minTrackDurationMs)
            } else {
                TrackDataValidationResult.ACCEPTABLE
            }

        // An invalid track is dropped with a top toast, and with no message at all when the result
        // has no description.
        if (validationResult != TrackDataValidationResult.ACCEPTABLE) {
            val context = requireContext()
            val description = validationResult.getDescription(context)
            if (description != null) {
                context.showTopToast(description)
            }
        } else {
            action.invoke(track)
        }
    }

    private fun checkLocalProviderPermissions() {
        val context = requireContext()
        if (ContextCompat.checkSelfPermission(
                context, localProviderPermissions
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            viewModel.loadMain()
        } else {
            // Order: already granted loads right away; otherwise the rationale dialog is shown
            // when the system asks for one, and the permission is requested directly when it does
            // not.
            if (requireActivity().shouldShowRequestPermissionRationale(localProviderPermissions)) {
                showPermissionDescriptionDialog()
            } else {
                requestLocalProviderPermissionsLauncher.launch(localProviderPermissions)
            }
        }
    }

    private fun showPermissionDescriptionDialog() {
        childFragmentManager.showInfoAlertDialog(
            getString(R.string.permission_library_description_message),
            getString(com.fenriro.sdk.core.ui.R.string.permission_dialog_allow),
            false,
            {
                requestLocalProviderPermissionsLauncher.launch(localProviderPermissions)
            },
            {
                // Declining goes through the dialog's back dispatcher to handleBackClick, which
                // dismisses the sheet when only the main entry is on the stack.
                dialog?.onBackPressed()
            },
        )
    }
}
