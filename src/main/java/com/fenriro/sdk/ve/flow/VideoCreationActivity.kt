/*
 * Hosts the whole video-creation flow inside one fragment container: it reads the entry point,
 * media, draft and option extras from the launching Intent, checks the license and runtime
 * permissions, and then swaps screens as the hosted fragments call back into it through the
 * interfaces it implements. Import and export progress arrive from VideoCreationViewModel as
 * LiveData and drive a small ViewState machine that shows loading screens and blocks back presses
 * while work runs. Session restore and drafts go through confirmation dialogs and permission
 * launchers before the back stack is rebuilt. The view model is only created in startEditorFlow
 * after the license check, so lifecycle callbacks first check that it is initialized. Callers
 * build the launching Intent with the companion's start functions.
 */
package com.fenriro.sdk.ve.flow

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelUuid
import android.os.Parcelable
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.fenriro.sdk.cameraui.data.PipConfig
import com.fenriro.sdk.cameraui.session.CameraSessionType
import com.fenriro.sdk.cameraui.ui.CameraFragment
import com.fenriro.sdk.core.analytics.InternalSdkAnalytics
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.OnDraftResultHandler
import com.fenriro.sdk.core.data.OnGalleryResultHandler
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.ActionPerIntervalHandler
import com.fenriro.sdk.core.domain.AlertType
import com.fenriro.sdk.core.domain.DraftAlertType
import com.fenriro.sdk.core.domain.MediaNavigationProcessor
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.domain.handleOneActionPerInterval
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.isNotNullOrEmpty
import com.fenriro.sdk.core.ext.startApplicationSettings
import com.fenriro.sdk.core.ext.supportsEditorV2
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.ui.CameraPermissionRequestConsumer
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.GalleryPermissionRequestConsumer
import com.fenriro.sdk.core.ui.InfoAlertDialogFragment
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.makeSystemWindowsTransparent
import com.fenriro.sdk.core.ui.ext.permissionsAllMediaStorage
import com.fenriro.sdk.core.ui.ext.permissionsForCamera
import com.fenriro.sdk.core.ui.ext.permissionsGranted
import com.fenriro.sdk.core.ui.ext.removeAllFragmentsImmediate
import com.fenriro.sdk.core.ui.ext.replaceFragment
import com.fenriro.sdk.core.ui.ext.addFragment
import com.fenriro.sdk.core.ui.ext.showInfoAlertDialog
import com.fenriro.sdk.core.ui.ext.shouldShowRequestPermissionsRationale
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.core.ui.ext.setVisibleOrGoneWithAlpha
import com.fenriro.sdk.export.data.ExportResult
import com.fenriro.sdk.export.data.ExportStopReason
import com.fenriro.sdk.ve.analytics.VideoEditorAnalyticsEvent
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.domain.EntryPoint
import com.fenriro.sdk.ve.domain.buildTemplateVideoRecords
import com.fenriro.sdk.ve.domain.containsPipVideo
import com.fenriro.sdk.ve.domain.isDrafts
import com.fenriro.sdk.ve.domain.toVideoRecordRange
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.ext.VideoEditorLicenceUtils
import com.fenriro.sdk.ve.flow.VideoCreationViewModel.VideoImportProcess
import com.fenriro.sdk.ve.flow.databinding.ActivityVideoCreationBinding
import com.fenriro.sdk.ve.flow.session.RestoreSessionArgs
import com.fenriro.sdk.veui.data.CoverActionCallback
import com.fenriro.sdk.veui.data.NoSpaceLeftException
import com.fenriro.sdk.veui.data.templates.Template
import com.fenriro.sdk.veui.domain.CoverProvider
import com.fenriro.sdk.veui.domain.EditorAlertType
import com.fenriro.sdk.veui.domain.EditorArgs
import com.fenriro.sdk.veui.domain.LoadingType
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.ext.popFragmentByTag
import com.fenriro.sdk.veui.ui.OnExportHandler
import com.fenriro.sdk.veui.ui.OnObjectEffectEditorActionHandler
import com.fenriro.sdk.veui.ui.OnStickerEffectChangeHandler
import com.fenriro.sdk.veui.ui.OnTextEffectChangeHandler
import com.fenriro.sdk.veui.ui.aiclipping.AiClippingFragment
import com.fenriro.sdk.veui.ui.blur.BlurEffectEditorFragment
import com.fenriro.sdk.veui.ui.cover.ExtendedCoverImageFragment
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import com.fenriro.sdk.veui.ui.editor.v2.CropVideoV2Fragment
import com.fenriro.sdk.veui.ui.editor.v2.AdjustAudioV2Fragment
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2Fragment
import com.fenriro.sdk.veui.ui.editor.v2.VideoPreviewV2Fragment
import com.fenriro.sdk.veui.ui.interaction.EditorInteractionsDialog
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoFragment
import com.fenriro.sdk.veui.ui.sticker.EditorStickersDialog
import com.fenriro.sdk.veui.ui.templates.TemplateEditorFragment
import com.fenriro.sdk.veui.ui.templates.TemplatePreviewFragment
import com.fenriro.sdk.veui.ui.templates.TemplatesListFragment
import com.fenriro.sdk.veui.ui.text.TextOnMaskFragment
import com.fenriro.sdk.veui.ui.text.TextOnVideoFragment
import com.fenriro.sdk.veui.ui.trimmer.VideoTrimmerFragment
import java.lang.ref.WeakReference
import java.util.Deque
import java.util.LinkedList
import kotlin.properties.Delegates
import kotlin.reflect.KClass
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Main Video Editor activity which controls all the fragments of Video Editor
 */
class VideoCreationActivity : AppCompatActivity(),
    VideoTrimmerFragment.ActionCallback,
    CameraFragment.OnActionCallback,
    EditorFragment.OnActionCallback,
    AiClippingFragment.OnActionCallback,
    VideoPreviewV2Fragment.OnActionCallback,
    CoverActionCallback,
    OnObjectEffectEditorActionHandler,
    OnTextEffectChangeHandler,
    OnStickerEffectChangeHandler,
    OnGalleryResultHandler,
    OnDraftResultHandler,
    TemplatesListFragment.Callback,
    TemplatePreviewFragment.Callback,
    TemplateEditorFragment.OnActionCallback {
    /**
     * Read from EXTRA_THEME inside the nested extras bundle in onCreate; Bundle.getInt returns 0
     * when the key is absent, and 0 keeps the theme the activity already has.
     */
    var themeId = 0
    /**
     * Assigned only in startEditorFlow, which runs after the license check, so onStart, onStop and
     * onDestroy test isInitialized first; every other method reached from a fragment callback
     * assumes the flow has started.
     */
    internal lateinit var viewModel: VideoCreationViewModel
    private var selectedTemplate: Template? = null // save selected template for access after Gallery permission is granted

    /**
     * Koin-injected; called with the Success result after a normal export, and with no result when
     * export is skipped or runs in the background.
     */
    private val exportResultHandler: ExportResultHandler by inject()
    /**
     * Its process call decides, in shouldGoToTrimmer, whether a NORMAL gallery import moves on to
     * the trimmer.
     */
    private val navigationToTrimHandler: MediaNavigationProcessor by inject()

    /**
     * The cast throws if the extra is missing or of another type, so every launch must go through
     * the companion builders; the unsynchronized lazy is enough because it is only read from
     * main-thread callbacks.
     */
    private val entryPoint: EntryPoint by lazy(LazyThreadSafetyMode.NONE) {
        intent.getSerializableExtra(EXTRA_ENTRY_POINT) as EntryPoint
    }

    /**
     * Handed unchanged to viewModel.startExport each time an export starts, including restarts
     * after an interruption.
     */
    private val additionalExportData: Parcelable? by lazy(LazyThreadSafetyMode.NONE) {
        intent.getParcelableExtra(EXTRA_ADDITIONAL_EXPORT_DATA)
    }

    /**
     * The key literal must match the one written in buildIntentInternal.
     */
    private val audioTrack: TrackData? by lazy(LazyThreadSafetyMode.NONE) {
        intent.getParcelableExtra("EXTRA_AUDIO_TRACK_DATA")
    }

    @Suppress("UNCHECKED_CAST")
    private val predefinedVideos: Array<Uri> by lazy(LazyThreadSafetyMode.NONE) {
        // Each element is cast to Uri. A missing extra yields an empty array, and then the trimmer
        // and editor entry points open nothing.
        intent.getParcelableArrayExtra(EXTRA_PREDEFINED_VIDEOS)?.map { it as Uri }?.toTypedArray()
            ?: emptyArray()
    }

    // Enables the recording without mask feature in editor sessions
    private val enableRecordingWithoutMask: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        // Read from the nested EXTRA_BUNDLE rather than the top-level extras; a missing flag
        // counts as enabled.
        val bundle: Bundle = intent.extras?.getBundle(EXTRA_BUNDLE) ?: Bundle()
        bundle.getBoolean("ENABLE_RECORDING_WITHOUT_MASK", true)
    }

    /**
     * Checked by verifyProtectedFeatures and passed into each CameraFragment that openCamera
     * creates.
     */
    private val pictureInPictureConfig: PipConfig? by lazy(LazyThreadSafetyMode.NONE) {
        intent.getParcelableExtra("EXTRA_PICTURE_IN_PICTURE_CONFIG")
    }

    // Prevents applying the predefined draft more than once
    private var isPredefinedDraftAlreadySet = false
    /**
     * When present, onDraftsPermissionsGranted applies it instead of showing the drafts screen,
     * and addDraftsToBackStackIfNeeded no longer puts the drafts screen into history.
     */
    private val predefinedDraft: Draft? by lazy(LazyThreadSafetyMode.NONE) {
        intent.getParcelableExtra(EXTRA_PREDEFINED_DRAFT)
    }

    /**
     * A no-op until restoreSession replaces it with a closure that rebuilds the saved screens; it
     * is run either directly, from the restore dialog, or from the permission callback once all
     * missing permissions are granted.
     */
    private var restoreSessionAction: (() -> Unit) = {}

    /**
     * Launchers are registered as field initializers because registerForActivityResult must be
     * called before the activity reaches STARTED. The request counts as granted only if every
     * entry is true, and the current fragment is told the outcome before any dialog or template
     * follow-up.
     */
    private val requestGalleryPermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grantResults: Map<String, Boolean> ->
            val isGranted = grantResults.values.all { it }
            (currentFragment as? GalleryPermissionRequestConsumer)?.onGalleryPermissionsGranted(
                isGranted
            )
            // A denial here offers only the settings screen, since the fragment that asked has
            // already been told of the refusal.
            if (!isGranted) {
                // Show fullscreen permission denied message
                supportFragmentManager.showInfoAlertDialog(
                    getString(com.fenriro.sdk.veui.R.string.permission_gallery_description_message),
                    getString(com.fenriro.sdk.core.ui.R.string.permission_dialog_settings),
                    onBtnClick = { startApplicationSettings() }
                )
            }
            if (isGranted) {
                // Resumes the template that onOpenGalleryWithTemplate stored while it waited for
                // permission; the stored value is cleared only after a grant.
                selectedTemplate?.let(::openGallery)
                selectedTemplate = null
            }
        }

    /**
     * Mirrors the gallery launcher, but a grant leads to no navigation here: the consuming
     * fragment reacts to the callback itself.
     */
    private val requestCameraPermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grantResults: Map<String, Boolean> ->
            val isGranted = grantResults.values.all { it }
            (currentFragment as? CameraPermissionRequestConsumer)?.onCameraPermissionsGranted(
                isGranted
            )
            if (!isGranted) {
                // Show fullscreen permission denied message
                supportFragmentManager.showInfoAlertDialog(
                    getString(com.fenriro.sdk.veui.R.string.permission_camera_description_message),
                    getString(com.fenriro.sdk.core.ui.R.string.permission_dialog_settings),
                    onBtnClick = { startApplicationSettings() }
                )
            }
        }

    // Required permissions by Video Editor entry point
    private val requestRequiredPermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grantResults: Map<String, Boolean> ->
            if (grantResults.containsValue(false)) {
                // Only the refused names are passed on, e.g. {CAMERA=true, RECORD_AUDIO=false}
                // gives [RECORD_AUDIO], so the rationale check in onRequiredPermissionsDenied
                // looks only at those.
                val deniedPermissions = grantResults.filter { !it.value }.keys.toTypedArray()
                onRequiredPermissionsDenied(deniedPermissions)
            } else {
                // Every requested permission was granted, so the entry-point flow starts the same
                // way onStart would start it.
                onRequiredPermissionsGranted()
            }
        }

    /**
     * Only an explicit WRITE_EXTERNAL_STORAGE refusal stops the export; a refused
     * POST_NOTIFICATIONS alone, or a result without the storage key (null is not false), still
     * leads to startExport.
     */
    private val requestExportPermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result[Manifest.permission.WRITE_EXTERNAL_STORAGE] == false) {
                (currentFragment as? OnExportHandler)?.onExportStopped(true)
            } else {
                startExport()
            }
        }

    /**
     * Shared by every restore attempt; it runs whichever closure restoreSessionAction holds at the
     * time the result arrives.
     */
    private val requestPermissionsToRestoreSession =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result.containsValue(false)) { // permission has been denied
                // Any refusal abandons the saved session and opens a fresh camera instead.
                discardRestoreAction()
            } else {
                restoreSessionAction.invoke()
            }
        }

    /**
     * One shared observer with a mutable mode: importGalleryResources sets mode just before
     * observing, so results are always handled for the most recent import mode.
     */
    private val videoImportProcessObserver =
        object : Observer<Event<VideoImportProcess>> {
            // Must be set before the first event arrives; reading it before that throws.
            lateinit var mode: OpenGalleryMode

            override fun onChanged(event: Event<VideoImportProcess>) {
                // A null content or an unknown state falls to the else branch and is only logged.
                when (val process = event.contentIfNotHandled) {
                    is VideoImportProcess.InProgress -> {
                        // The first InProgress moves the state from Normal and shows the import
                        // loading screen; later progress values only replace the state without
                        // showing it again.
                        viewState = ViewState.ImportVideo(process.progress)
                    }
                    is VideoImportProcess.Success -> {
                        viewState = ViewState.Normal
                        // The state returns to Normal before navigation, so the blur overlay is
                        // hidden before the next screen appears.
                        handleVideoImportResult(process.videoRangeList, process.bundle, mode)
                    }
                    is VideoImportProcess.Failure -> {
                        viewState = ViewState.Normal
                        // Failure first resets the state, then picks a snackbar or retry dialog
                        // and cleans up according to mode.
                        handleVideoCreationFailed(process, mode)
                    }
                    else -> SdkLogger.warning(
                        TAG,
                        message = "Unhandled video import state - $process"
                    )
                }
            }
        }

    /**
     * Compares each result with the previous one kept in exportResult and with the view state
     * captured before this result changed it; that captured state tells whether an export screen
     * was really showing.
     */
    private val videoExportProcessObserver = Observer<ExportResult> { result ->
        val currentFragment = currentFragment
        val exportHandler = currentFragment as? OnExportHandler
        val state = viewState

        // Calls onExportStopped only if the state before this result was ExportVideo, so an
        // Inactive or Stopped result with no export running does not reach the screen.
        fun stopExport() {
            if (state is ViewState.ExportVideo) {
                exportHandler?.onExportStopped()
            }
        }

        when (result) {
            is ExportResult.Progress -> {
                // Update export progress
                viewState = ViewState.ExportVideo(result.percentage)

                // Fires onExportStarted only on the first Progress after a non-Progress result:
                // Inactive, Progress(0), Progress(40) calls it once, at Progress(0).
                if (exportResult !is ExportResult.Progress) {
                    // Notify the current screen that an export has started
                    exportHandler?.onExportStarted()
                }
            }
            is ExportResult.Success -> {
                // The links are read from the nested "export_output" bundle and are only logged.
                val links = result.additionalExportData.getBundle("export_output")
                    ?.getParcelableArray("links")
                    ?.toList()
                SdkLogger.debug(TAG, "Exported links $links")

                viewState = ViewState.Normal

                // Preview exports show a toast instead of handing the result to
                // exportResultHandler, and clear the flag so the next export is treated normally.
                if (!isPreviewExport) {
                    // Handle export result after completion
                    exportResultHandler.doAction(this, result)
                } else {
                    showTopToast(R.string.preview_saved)
                    isPreviewExport = false
                }

                // Checks the state from before this Success, so the finish-or-continue step runs
                // only when the export loading screen was up.
                if (state is ViewState.ExportVideo) {
                    // The view model decides from the result whether the activity closes or
                    // editing continues through onExportFinished.
                    if (viewModel.forceFinishAfterExport(result)) {
                        SdkLogger.debug(TAG, "Export completed successfully -> FINISH")
                        finish()
                    } else {
                        SdkLogger.debug(TAG, "Export completed successfully -> PROCEED EDITING")
                        // Allow the export screen to perform operations after successful export
                        exportHandler?.onExportFinished()
                    }
                }
            }
            is ExportResult.Error -> {
                viewState = ViewState.Normal
                // The error type carries the message resource shown in the snackbar.
                binding.videoCreationParentView.showSnackbar(result.type.messageResId)
                stopExport()
            }
            is ExportResult.Stopped -> {
                viewState = ViewState.Normal
                stopExport()

                // Only an interruption offers to restart the export; a user cancel from the
                // loading screen ends quietly.
                if (result.reason == ExportStopReason.INTERRUPT) {
                    showExportInterruptedConfirmationDialog()
                }
            }
            is ExportResult.Inactive -> {
                viewState = ViewState.Normal
                stopExport()
            }
        }
        // Stored last, so the Progress check on the next result compares against this one.
        exportResult = result
    }

    /**
     * True when the activity was recreated from saved state; onStart then only reveals the
     * container instead of running the entry-point flow again, since the fragment manager has
     * restored the screens.
     */
    private var isStateRestored = false
    /**
     * Work that could not run while the fragment state was saved. Deque.push adds to the head and
     * pop takes from it, so tasks run last-queued-first when onStart drains them.
     */
    private val pendingOnStartTasks: Deque<() -> Unit> = LinkedList()

    private var isPreviewExport: Boolean = false

    /**
     * Throttles the revoked-license button so rapid taps trigger one action per interval.
     */
    private val actionHandler by lazy(LazyThreadSafetyMode.NONE) { ActionPerIntervalHandler() }

    /**
     * Both arguments are ignored, so every transition of this activity uses the same slide pair.
     */
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        // Always use the editor slide animations
        super.overridePendingTransition(com.fenriro.sdk.veui.R.anim.slide_down, com.fenriro.sdk.veui.R.anim.slide_up)
    }

    override fun attachBaseContext(newBase: Context?) {
        // The flag defaults to true, so unless the caller passes false the font scale is pinned: a
        // system font scale of 1.3 becomes 1.0 for this activity.
        if (shouldKeepSystemFontsScale()) {
            // In order to prevent font scale change we need
            // to override fontScale in new configuration and
            // then apply it as override configuration.
            SdkLogger.debug(TAG, "Keep system fonts scale")
            val configuration = Configuration(newBase?.resources?.configuration)
            configuration.fontScale = 1f
            applyOverrideConfiguration(configuration)
        }
        // The override configuration is applied before super.attachBaseContext so it is in place
        // when the activity's resources are created.
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        SdkLogger.debug(TAG, message = "onCreate")
        // The theme must be set before super.onCreate and before the layout is inflated, or views
        // would be built with the previous theme.
        themeId = extractExtrasBundle().getInt(EXTRA_THEME)
        if (themeId != 0) {
            setTheme(themeId)
        }

        super.onCreate(savedInstanceState)
        binding = ActivityVideoCreationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A synchronous gate before any view model exists; the activity finishes and onStart then
        // skips its work because viewModel stays uninitialized.
        if (!VideoEditorLicenceUtils.supportsVeSdk) {
            SdkLogger.error(TAG, "!!! THE LICENSE DOES NOT SUPPORT VIDEO EDITOR SDK !!!")
            finish()
            return
        }

        // Analytics are reported before the license check, and reading entryPoint here requires
        // the entry-point extra to be present.
        onVideoEditorOpened()

        // Runs in the lifecycle scope; if the license check suspends, onStart can run before
        // startEditorFlow and does nothing that time because viewModel is not yet initialized.
        lifecycleScope.launch {
            if (FenriroLicenseManager.isLicenseValid()) {
                startEditorFlow(savedInstanceState)
            } else {
                showRevokedLicenseState()
            }
        }
    }

    /**
     * The revoked view covers the screen and its button only closes the activity; no view model is
     * created on this path.
     */
    private fun showRevokedLicenseState() {
        binding.revokedLicenseParentView.root.isVisible = true
        val revokedLicenseButton = binding.revokedLicenseParentView.revokedLicenseButton
        revokedLicenseButton.handleOneActionPerInterval(actionHandler) {
            finish()
        }
    }

    private fun startEditorFlow(savedInstanceState: Bundle?) {
        // Obtained through Koin and initialised with the nested extras bundle before anything else
        // reads it.
        viewModel = getViewModel<VideoCreationViewModel>()
        viewModel.onCreate(extractExtrasBundle())

        makeSystemWindowsTransparent()

        // A refused PIP check calls finish, but the rest of this method still runs.
        verifyProtectedFeatures {
            finish()
        }

        if (!permissionsGranted(permissions = requiredPermissions)) {
            // Without the permissions, fragments restored by the system are removed so no screen
            // appears before onStart asks for them.
            supportFragmentManager.removeAllFragmentsImmediate()
        }

        // The export flow is refreshed before observeData attaches the export observer, so that
        // observer starts from the refreshed flow.
        viewModel.refreshExportFlow()
        observeData()

        // Set last; onStart reads it to choose between revealing restored screens and running the
        // entry-point flow.
        isStateRestored = savedInstanceState != null
    }

    override fun onStop() {
        SdkLogger.debug(TAG, message = "onStop")
        if (::viewModel.isInitialized) {
            // Passes the current view state so the view model knows whether an import or export
            // was running when the activity stopped.
            viewModel.onStop(viewState)
        }
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        SdkLogger.debug(TAG, message = "onDestroy")
        if (::viewModel.isInitialized) {
            // Only cleared when the flow actually started; a license failure leaves the effect
            // repository untouched.
            viewModel.resetEffectRepository()
        }
    }

    /**
     * Pops the camera first, then returns the Success under "EXTRA_EXPORTED_SUCCESS" with
     * RESULT_OK and finishes.
     */
    fun closeWithResult(result: ExportResult.Success) {
        SdkLogger.debug(TAG, message = "Close Video Editor with result")
        if (cameraFragment != null) {
            supportFragmentManager.popFragmentByTag("CameraFragment")
        }

        val intent = Intent()
        intent.putExtra("EXTRA_EXPORTED_SUCCESS", result)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun verifyProtectedFeatures(onFailure: () -> Unit) {
        // Only a PIP entry with a non-empty video is checked against viewModel.supportsPip; every
        // other case passes without calling onFailure.
        if (entryPoint == EntryPoint.PIP) {
            pictureInPictureConfig?.video?.let {
                if (it.isNotNullOrEmpty) {
                    if (!viewModel.supportsPip) {
                        binding.videoCreationParentView.showSnackbar(R.string.pip_not_supported)
                        onFailure()
                    }
                }
            }
        }
    }

    /**
     * Runs on every start, including returning from settings, so each branch guards against
     * opening a screen twice.
     */
    override fun onStart() {
        super.onStart()
        if (::viewModel.isInitialized) {
            if (viewModel.supportsEditor()) {
                if (permissionsGranted(permissions = requiredPermissions)) {
                    // Restored fragments already exist, so running the entry flow again would
                    // stack duplicates.
                    if (isStateRestored) {
                        // The state has been restored, only show the UI
                        showFragmentContainer()
                    } else {
                        // Perform the entry point initialization
                        onRequiredPermissionsGranted()
                    }
                } else if (shouldShowRequestPermissionsRationale(requiredPermissions)) {
                    // Show extra description why this permission is required
                    val permissionDescriptionMessage = getAlertMessageOnDeniedPermissions()
                    // The rationale dialog either asks again or finishes the activity on back.
                    supportFragmentManager.showInfoAlertDialog(
                        msg = permissionDescriptionMessage,
                        btnTitle = getString(com.fenriro.sdk.core.ui.R.string.permission_dialog_allow),
                        onBtnClick = { requestRequiredPermissions() },
                        onBack = { finish() }
                    )
                } else {
                    // No explanation needed, we can request the permission.
                    requestRequiredPermissions()
                }
            } else {
                // An unsupported device gets a dialog whose button and back both finish the
                // activity.
                showSdkNotSupportedDialog()
            }

            // Run all pending onStart tasks
            while (pendingOnStartTasks.isNotEmpty()) {
                // Pops from the head, so tasks queued with push run newest first; the loop ends
                // when none remain.
                pendingOnStartTasks.pop().invoke()
            }
        }
    }

    /**
     * Handles camera permissions granting.
     */
    private fun onCameraPermissionsGranted() {
        // Acts only when no screen is present yet; the session itself comes back asynchronously
        // through lastSessionData and is handled by restoreSession.
        if (cameraFragment == null && editorFragment == null && trimmerFragment == null && currentFragment == null) {
            // Restore the last not completed session on VideoEditor screens.
            viewModel.restoreSession(enableRecordingWithoutMask)

            // Remove error dialogs
            for (fragment in supportFragmentManager.fragments) {
                // Removes denial dialogs left from earlier refusals now that access is granted.
                if (fragment is InfoAlertDialogFragment) {
                    supportFragmentManager.beginTransaction().remove(fragment).commit()
                }
            }
        }
    }

    /**
     * Handles Video Trimmer permissions granding.
     */
    private fun onTrimmerPermissionsGranted() {
        // With no predefined videos nothing opens and the progress bar stays visible.
        if (predefinedVideos.isNotEmpty()) {
            // somebody already pass already shot videos to the Video Trimmer
            openTrimmerWithPredefinedVideos()
        }
    }

    /**
     * Handles Video Editor permissions granding.
     */
    private fun onEditorPermissionsGranted() {
        if (predefinedVideos.isNotEmpty()) {
            // somebody already pass already shot videos to the Editor
            openEditorWithPredefinedVideos()
        }
    }

    /**
     * Handles Gallery permissions granding.
     */
    private fun onGalleryPermissionsGranted() {
        // The container is revealed right after the gallery request, whether the gallery is shown
        // as a screen or handled by the content provider.
        openGallery()
        showFragmentContainer()
    }

    /**
     * Chooses the mode: AI_CLIPPING entry wins over a template; a TEMPLATES entry or any template
     * gives TEMPLATE, e.g. a GALLERY entry with a template yields TEMPLATE; anything else is
     * NORMAL.
     */
    private fun openGallery(template: Template? = null) {
        if (galleryFragment == null) {
            // Prepare before the gallery is opened
            viewModel.prepareBeforeOpeningGallery(entryPoint)
        }
        val mode = when {
            entryPoint == EntryPoint.AI_CLIPPING -> OpenGalleryMode.AI_CLIPPING
            entryPoint == EntryPoint.TEMPLATES || template != null -> OpenGalleryMode.TEMPLATE
            else -> OpenGalleryMode.NORMAL
        }
        // RequestUi hands the intent to the view model, which returns picked URIs through the
        // lambda; Content returns them directly. A null list becomes empty, and an empty list in
        // NORMAL mode calls onBackPressed.
        when (val contentResult = viewModel.requestMediaContent(this, mode, template)) {
            is ContentFeatureProvider.Result.RequestUi -> {
                viewModel.handleMediaData(WeakReference(this), contentResult.intent) { uris ->
                    handleGalleryResult(mode, uris ?: emptyList(), Bundle.EMPTY)
                }
            }
            is ContentFeatureProvider.Result.Content<*> -> {
                @Suppress("UNCHECKED_CAST")
                handleGalleryResult(mode, contentResult.content as List<Uri>? ?: emptyList(), Bundle.EMPTY)
            }
            else -> SdkLogger.warning(TAG, "Cannot open gallery - FeatureProvider result is NULL")
        }
    }

    /**
     * Handles Drafts permissions granding.
     */
    private fun onDraftsPermissionsGranted() {
        // The thumbnail cache is cleared before any draft is shown or applied.
        viewModel.clearThumbCollectorsCache()
        SdkLogger.debug(TAG, message = "onDraftsPermissionsGranted = $predefinedDraft")

        // Predefined draft has higher priority than showing draft screen.
        predefinedDraft?.let { draft ->
            if (!isPredefinedDraftAlreadySet) {
                // Applied at most once, because this method runs again on later onStart calls
                // while permissions stay granted.
                viewModel.setCurrentDraft(draft, enableRecordingWithoutMask)
                isPredefinedDraftAlreadySet = true
            }
        } ?: run {
            // Only runs when there is no predefined draft; a draft picked on the drafts screen
            // arrives later through handleDraftChanged.
            when (val contentResult = viewModel.draftsContentProvider.requestContent(applicationContext, bundleOf())) {
                is ContentFeatureProvider.Result.RequestUi -> {
                    viewModel.draftsContentProvider.handleResult(WeakReference(this), contentResult.intent) {/* will be processed by [handleDraftChanged]*/}
                    showFragmentContainer()
                }
                is ContentFeatureProvider.Result.Content<*> -> {
                    contentResult.content as Draft
                }
                else -> SdkLogger.warning(TAG, "Unhandled state with drafts. Result - $contentResult")
            }
        }
    }

    /**
     * Launches the flow for the current [entryPoint].
     */
    private fun onRequiredPermissionsGranted() {
        // Exhaustive over the entry points; PIP and CAMERA share the camera path, GALLERY and
        // AI_CLIPPING the gallery path.
        when (entryPoint) {
            EntryPoint.PIP ->
                onCameraPermissionsGranted()
            EntryPoint.CAMERA -> // Open the camera immediately
                onCameraPermissionsGranted()
            EntryPoint.GALLERY, EntryPoint.AI_CLIPPING -> // Open the gallery immediately
                onGalleryPermissionsGranted()
            EntryPoint.DRAFTS -> // Open Draft Screen
                onDraftsPermissionsGranted()
            EntryPoint.TEMPLATES ->
                if (!templatesVisible) startTemplates().also { showFragmentContainer() }
            EntryPoint.TRIMMER -> // Open Video Trimmer with predefined short videos (if set)
                onTrimmerPermissionsGranted()
            EntryPoint.EDITOR -> // Open Video Editor with shot videos (if set)
                onEditorPermissionsGranted()
        }
    }

    /**
     * Computed on every read. The DRAFTS branch reads viewModel.hasDrafts, so this may only be
     * read once the view model exists; with no drafts, DRAFTS needs no permissions, and TEMPLATES
     * never does.
     */
    private val requiredPermissions: Array<String>
        get() = when (entryPoint) {
            EntryPoint.PIP, EntryPoint.CAMERA -> permissionsForCamera
            EntryPoint.DRAFTS ->
                if (viewModel.hasDrafts) {
                    // Drafts makes sense only if there is at least one draft
                    permissionsAllMediaStorage
                } else {
                    emptyArray()
                }

            EntryPoint.TEMPLATES -> emptyArray()
            else -> permissionsAllMediaStorage
        }

    /**
     * Sets the active track before the camera is created, then commits at once with
     * executePendingTransactions so cameraFragment lookups right after this call find the new
     * fragment.
     */
    private fun openCamera(sessionType: CameraSessionType = CameraSessionType.NEW_SESSION) {
        viewModel.setActiveAudioTrack(audioTrack)

        val cameraV2Fragment = CameraFragment.newInstance(
            audioTrack,
            pictureInPictureConfig,
            sessionType,
            bundleOf(
                "ENABLE_RECORDING_WITHOUT_MASK" to enableRecordingWithoutMask,
                "EXTRA_USE_EDITOR_V2" to extractExtrasBundle().supportsEditorV2()
            )
        )
        supportFragmentManager.replaceFragment(
            cameraV2Fragment,
            "CameraFragment",
            R.id.videoCreationFragmentContainer,
            addToBackStack = true
        )
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * The null check keeps repeated onStart calls from opening a second trimmer; if preparation
     * yields no records nothing opens.
     */
    private fun openTrimmerWithPredefinedVideos() {
        if (trimmerFragment == null) {
            val videos = viewModel.preparePredefinedRecords(predefinedVideos, entryPoint)
            if (videos.isNotEmpty()) {
                showVideoTrimmer(VideoRangeList(videos), audioTrack)
                showFragmentContainer()
            }
        }
    }

    /**
     * Saves the session and aspect ratio before opening, so a later restore or export sees the
     * same records; the second EditorArgs value is true here but false on the camera, trimmer and
     * AI clipping paths.
     */
    private fun openEditorWithPredefinedVideos() {
        if (editorFragment == null) {
            val videos = viewModel.preparePredefinedRecords(predefinedVideos, entryPoint)
            if (videos.isNotEmpty()) {
                viewModel.saveEditorSession(videos)
                viewModel.saveAspectRatio(videos)
                val videoRangeList = VideoRangeList(videos)
                showVideoEditor(EditorArgs(videoRangeList, true, videoRangeList.containsPipVideo(), enableRecordingWithoutMask))
                showFragmentContainer()
            }
        }
    }

    /**
     * The editor-V2 flag in the extras bundle chooses between the new editor and EditorFragment.
     */
    private fun showVideoEditor(args: EditorArgs) {
        if (extractExtrasBundle().supportsEditorV2()) {
            showNewVideoEditor(args.videoRanges.data, args.enableRecordingWithoutMask)
        } else {
            showEditor(args)
        }
    }

    /**
     * With editor V2 the trimmer step is replaced by the new editor, so track data and aspect
     * settings are not passed and recording without mask is forced on.
     */
    private fun showVideoTrimmer(videoRanges: VideoRangeList, trackData: TrackData?, aspectSettings: AspectSettings? = null) {
        if (extractExtrasBundle().supportsEditorV2()) {
            showNewVideoEditor(videoRanges.data, true)
        } else {
            showTrimmer(videoRanges, trackData, aspectSettings)
        }
    }

    private fun showNewVideoEditor(videoRecords: List<VideoRecordRange>, enableRecordingWithoutMask: Boolean) {
        // Looked up by tag; if the V2 editor already exists this call does nothing, so no new
        // session is started.
        val videoEditorV2Fragment = supportFragmentManager.findFragmentByTag("VEV2EditorFragment")
        if (videoEditorV2Fragment == null) {
            val videoEditorArgs = viewModel.startEditorSessionV2(videoRecords, enableRecordingWithoutMask)
            supportFragmentManager.replaceFragment(
                fragment = VideoEditorV2Fragment.newInstance(videoEditorArgs),
                tag = "VEV2EditorFragment",
                containerId = R.id.videoCreationFragmentContainer,
                addToBackStack = true,
                animate = true
            )
        }
    }

    /**
     * Hides the progress bar and reveals the container; screens that load asynchronously call it
     * when ready.
     */
    private fun showFragmentContainer() {
        showProgressBar(false)
        binding.videoCreationFragmentContainer.isVisible = true
    }

    private fun showProgressBar(visible: Boolean) {
        SdkLogger.debug(TAG, message = "showProgressBar = $visible")
        binding.progressBar.isVisible = visible
    }

    /**
     * The camera is popped first so it does not stay behind the dialog.
     */
    private fun onRequiredPermissionsDenied(permission: Array<String>) {
        // a permission has been denied
        if (cameraFragment != null) {
            supportFragmentManager.popFragmentByTag("CameraFragment")
        }

        // After a refusal, a false rationale flag means the system will not show the prompt again,
        // so only settings can help; e.g. RECORD_AUDIO refused with "don't ask again" leads to the
        // settings dialog, while a plain refusal offers to ask again.
        if (permission.any { !shouldShowRequestPermissionRationale(it) }) {
            // the user also CHECKED "never ask again". Show allow in settings screen
            val permissionDescriptionMessage = getAlertMessageOnDeniedPermissions()
            supportFragmentManager.showInfoAlertDialog(
                msg = permissionDescriptionMessage,
                btnTitle = getString(com.fenriro.sdk.core.ui.R.string.permission_dialog_settings),
                onBtnClick = { startApplicationSettings() },
                onBack = { finish() }
            )
        } else {
            // Show fullscreen permission denied message
            val permissionDescriptionMessage = getAlertMessageOnDeniedPermissions()
            supportFragmentManager.showInfoAlertDialog(
                msg = permissionDescriptionMessage,
                btnTitle = getString(com.fenriro.sdk.core.ui.R.string.permission_dialog_allow),
                onBtnClick = { requestRequiredPermissions() },
                onBack = { finish() }
            )
        }
    }

    /**
     * Exhaustive over the entry points, so a new entry point must be given a message here.
     */
    private fun getAlertMessageOnDeniedPermissions(): String {
        return when (entryPoint) {
            EntryPoint.PIP, EntryPoint.CAMERA -> getString(com.fenriro.sdk.veui.R.string.permission_camera_description_message)
            EntryPoint.DRAFTS -> getString(com.fenriro.sdk.veui.R.string.permission_drafts_description_message)
            EntryPoint.GALLERY, EntryPoint.TEMPLATES, EntryPoint.AI_CLIPPING -> getString(com.fenriro.sdk.veui.R.string.permission_gallery_description_message)
            EntryPoint.TRIMMER -> getString(com.fenriro.sdk.veui.R.string.permission_trimmer_description_message)
            EntryPoint.EDITOR -> getString(com.fenriro.sdk.veui.R.string.permission_editor_description_message)
        }
    }

    override fun onBackPressed() {
        // Ignore back presses while an import or export is in progress
        if (viewState is ViewState.Normal) {
            // The fragment manager pops first; once nothing is left on the back stack the activity
            // closes instead of showing an empty container.
            super.onBackPressed()
            if (supportFragmentManager.backStackEntryCount == 0) {
                finish()
            }
        }
    }

    private fun requestGalleryPermissions() {
        requestGalleryPermissions.launch(permissionsAllMediaStorage)
    }

    private fun requestCameraPermissions() {
        requestCameraPermissions.launch(permissionsForCamera)
    }

    /**
     * Reads requiredPermissions at launch time, so its DRAFTS branch uses the current draft count.
     */
    private fun requestRequiredPermissions() {
        requestRequiredPermissions.launch(requiredPermissions)
    }

    private fun observeData() {
        // Export results are observed for the activity's whole life; import results are only
        // observed once an import starts.
        viewModel.exportResultData.observe(this, videoExportProcessObserver)
        viewModel.lastSessionData.observe(this) {
            // Each restore event is consumed once, so recreation does not replay a restore already
            // handled.
            it?.contentIfNotHandled
                ?.let(::restoreSession)
        }
    }

    /**
     * In drafts mode the whole back stack is cleared and the drafts screen added back first, so
     * back from the editor returns to the drafts list.
     */
    internal fun showEditor(args: EditorArgs) {
        val fragment = EditorFragment.newInstance(args)
        if (viewModel.isDraftsMode()) {
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            addDraftsToBackStackIfNeeded()
        }
        supportFragmentManager.replaceFragment(
            fragment = fragment,
            tag = "EditorFragment",
            containerId = R.id.videoCreationFragmentContainer,
            addToBackStack = true
        )
    }

    /**
     * Same rationale-or-request choice as the entry flow, but the dialog here has no back action,
     * so dismissing it leaves the current screen.
     */
    override fun onGalleryPermissionsRequest() {
        if (shouldShowRequestPermissionsRationale(permissionsAllMediaStorage)) {
            supportFragmentManager.showInfoAlertDialog(
                getString(com.fenriro.sdk.veui.R.string.permission_gallery_description_message),
                getString(com.fenriro.sdk.core.ui.R.string.permission_dialog_allow),
                onBtnClick = { requestGalleryPermissions() }
            )
        } else {
            requestGalleryPermissions()
        }
    }

    override fun onCameraPermissionsRequest() {
        if (shouldShowRequestPermissionsRationale(permissions = permissionsForCamera)) {
            supportFragmentManager.showInfoAlertDialog(
                getString(com.fenriro.sdk.veui.R.string.permission_camera_description_message),
                getString(com.fenriro.sdk.core.ui.R.string.permission_dialog_allow),
                onBtnClick = { requestCameraPermissions() }
            )
        } else {
            // No explanation needed, we can request the permission.
            requestCameraPermissions()
        }
    }

    override fun onEditorBack() {
        onBackPressed()
    }

    /**
     * Returns to the AI clipping screen by tag when it lies just below; otherwise a single
     * back-stack pop.
     */
    override fun onEditorWithAutoCutAppliedBack() {
        if (previousFragment is AiClippingFragment) {
            supportFragmentManager.popFragmentByTag("AiClippingFragment")
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * The preview is pushed on the back stack so back returns to the V2 editor.
     */
    override fun onEditorOpenPreview() {
        supportFragmentManager.replaceFragment(
            fragment = VideoPreviewV2Fragment.newInstance(),
            tag = "VEV2PreviewFragment",
            containerId = R.id.videoCreationFragmentContainer,
            addToBackStack = true
        )
    }

    override fun onOpenCropVideo(
        mediaUuid: ParcelUuid,
        aspectSettings: AspectSettings?
    ) {
        supportFragmentManager.replaceFragment(
            fragment = CropVideoV2Fragment.newInstance(mediaUuid, aspectSettings),
            tag = "VEV2CropVideo",
            containerId = R.id.videoCreationFragmentContainer,
            addToBackStack = true
        )
    }

    override fun onOpenAdjustTrack(
        audioUuid: ParcelUuid,
        edit: Boolean
    ) {
        supportFragmentManager.replaceFragment(
            fragment = AdjustAudioV2Fragment.newInstance(audioUuid, edit),
            tag = "VEV2AdjustAudio",
            containerId = R.id.videoCreationFragmentContainer,
            addToBackStack = true
        )
    }

    /**
     * Skipping export discards the session and calls the result handler with no result. Otherwise
     * the cover provider picks the cover screen or goes straight to the permission check before
     * export. A saved draft is exported in both cases.
     */
    override fun onEditorNext(skipExport: Boolean, savedDraft: Draft?) {
        if (skipExport) {
            // Skip export
            viewModel.discardLastSessionAndCreateNew()
            exportResultHandler.doAction(this)
        } else {
            when (viewModel.coverProvider) {
                CoverProvider.EXTENDED -> showExtendedCoverImage()
                CoverProvider.NONE -> prepareExport()
            }
        }

        // Handle export draft
        if (savedDraft != null) {
            viewModel.exportDraft(this, savedDraft)
        }
    }

    override fun onEditorHandleMusic(videoRanges: VideoRangeList) {
        // The music editor is launched by the view model's launcher into the same container, given
        // a weak activity reference.
        viewModel.musicEditorLauncher.launchMusicEditor(
            containerId = R.id.videoCreationFragmentContainer,
            activityRef = WeakReference(this),
            videoRanges = videoRanges
        )
    }

    override fun onEditorOpenInteractions() {
        // Shown as a dialog over the editor rather than placed in the container.
        EditorInteractionsDialog.newInstance().show(supportFragmentManager, "EditorInteractionsDialog")
    }

    override fun onEditorOpenInteractionOnVideo(effect: ObjectEffect.InteractionEffect?) {
        showInteractionOnVideo(effect)
    }

    override fun onEditorAddInteractionOnVideo() {
        showInteractionOnVideo()
    }

    override fun onEditorOpenBlur(videoRanges: VideoRangeList, effect: ObjectEffect.BlurEffect?) {
        // Only the effect's UUID is passed; null means a new blur effect.
        val fragment = BlurEffectEditorFragment.newInstance(videoRanges, effect?.uuid)
        supportFragmentManager.replaceFragment(
            fragment = fragment,
            tag = "BlurEditorFragment",
            containerId = R.id.videoCreationFragmentContainer,
            addToBackStack = true
        )
    }

    override fun onEditorOpenTrimmer(
        videoRanges: VideoRangeList,
        trackData: TrackData?,
        aspectSettings: AspectSettings?
    ) {
        // Goes through showVideoTrimmer, so with editor V2 this opens the new editor instead.
        showVideoTrimmer(videoRanges, trackData, aspectSettings)
    }

    override fun onEditorOpenAutoCut(videoRanges: VideoRangeList) {
        // The true flag is passed here, whereas the gallery import path passes false.
        supportFragmentManager.replaceFragment(
            fragment = AiClippingFragment.newInstance(videoRanges, true),
            tag = "AiClippingFragment",
            containerId = R.id.videoCreationFragmentContainer,
            addToBackStack = true
        )
    }

    override fun onCoverNext(coverUri: Uri) {
        // If exportTaskParams is null the cover is dropped and export still proceeds.
        viewModel.exportParamsHolder.exportTaskParams?.coverUri = coverUri
        prepareExport()
    }

    override fun onCoverCancel() {
        onBackPressed()
    }

    override fun onCameraOpenEditor(videos: List<VideoDetails>, trackData: TrackData?) {
        // Camera clips become record ranges, the session is saved, and the camera track is added
        // to music before the editor opens.
        val videoRecords: List<VideoRecordRange> = videos.map { it.toVideoRecordRange() }
        // Save session to repository
        viewModel.saveEditorSession(videoRecords)
        // Add Camera music (origin music) to list of music effects
        viewModel.addCameraTrackToMusicEffects(videos, trackData)

        VideoRangeList(videoRecords).run {
            val args = EditorArgs(this, false, containsPipVideo(), enableRecordingWithoutMask)
            showVideoEditor(args)
        }
    }

    override fun onCameraOpenTemplates() {
        // Templates open over the camera on the back stack, so back returns to it.
        startTemplates()
    }

    override fun onTemplateSelected(template: Template) {
        supportFragmentManager.replaceFragment(
            fragment = TemplatePreviewFragment.newInstance(template),
            tag = "TemplatePreviewFragment",
            containerId = R.id.videoCreationFragmentContainer,
            addToBackStack = true
        )
    }

    override fun onOpenGalleryWithTemplate(template: Template) {
        // With access already granted the gallery opens at once; otherwise the template is kept
        // until the gallery permission callback can resume it.
        if (permissionsGranted(permissionsAllMediaStorage)) {
            openGallery(template)
        } else {
            selectedTemplate = template
            requestGalleryPermissions()
        }
    }

    override fun onCameraOpenTextOnMask() {
        showTextOnMask()
    }

    override fun onCameraOpenTrimmer(videos: List<VideoDetails>, trackData: TrackData?) {
        // Items that already are record ranges keep their trimmed ranges; others are converted.
        val videoRecords: List<VideoRecordRange> = videos.map { video ->
            if (video is VideoRecordRange) {
                video
            } else {
                video.toVideoRecordRange()
            }
        }
        showVideoTrimmer(VideoRangeList(videoRecords), trackData)
    }

    // Callback from CameraFragment
    override fun cameraKeepScreenOn(keep: Boolean) {
        // The keep-screen-on flag is toggled on the activity window.
        if (keep) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onCameraOverlayReady() {
        showFragmentContainer()
    }

    /**
     * Shows the progress bar while the camera opens; onCameraOverlayReady later hides it with the
     * container reveal.
     */
    override fun onCameraOpening(opening: Boolean) = showProgressBar(opening)

    override fun onCameraAddNewSources(videos: List<VideoDetails>) {
        // Clips shot from a gallery session are added to whichever editor is active, then the
        // camera is popped at once to return to it.
        val videoRecords: List<VideoRecordRange> = videos.map { it.toVideoRecordRange() }
        if (extractExtrasBundle().supportsEditorV2()) {
            videoEditorV2Fragment?.addFromGallery(videoRecords)
        } else {
            trimmerFragment?.addFromGallery(videoRecords)
        }
        supportFragmentManager.popBackStackImmediate()
    }

    /**
     * Removes any screen still above the trimmer or V2 editor, such as a gallery, once the trimmer
     * is ready.
     */
    override fun onTrimmerReady() {
        val currentFragment = currentFragment
        if (currentFragment !is VideoTrimmerFragment && currentFragment !is VideoEditorV2Fragment) {
            currentFragment?.tag?.let { tag ->
                // If the state is already saved, pop the fragment on the next onStart
                fun removeFragment() {
                    supportFragmentManager.popFragmentByTag(tag)
                }

                // Fragment transactions after state is saved would throw, so removal is deferred
                // to the next onStart.
                if (supportFragmentManager.isStateSaved) {
                    pendingOnStartTasks.push { removeFragment() }
                } else {
                    removeFragment()
                }
            }
        }
    }

    override fun onTrimmerBack() {
        onBackPressed()
    }

    override fun onTrimmerOpenEditor(videoRanges: List<VideoRecordRange>, trackData: TrackData?) {
        // The trimmed camera track is added to music before the editor opens with the trimmed
        // ranges.
        viewModel.addTrimmedCameraTrackToMusicEffects(videoRanges, trackData)
        VideoRangeList(videoRanges).run {
            val args = EditorArgs(this, false, containsPipVideo(), enableRecordingWithoutMask)
            showVideoEditor(args)
        }
    }

    override fun onAutoCutOpenEditor(videoRanges: List<VideoRecordRange>) {
        VideoRangeList(videoRanges).run {
            val args = EditorArgs(this, false, containsPipVideo(), enableRecordingWithoutMask)
            showVideoEditor(args)
        }
    }

    override fun onExportFromAiClipping(skipExport: Boolean, savedDraft: Draft?) {
        // AI clipping and templates reuse the editor's export path; templates never pass a draft.
        onEditorNext(skipExport, savedDraft)
    }

    override fun onExportFromTemplates(skipExport: Boolean) {
        onEditorNext(skipExport, null)
    }

    override fun onTextEditorEffectChanged(effect: ObjectEffect.TextEffect) {
        // Forwards to the first hosted fragment that implements the handler; the activity itself
        // is not in that list, so this does not call back into itself.
        val editorFragment = supportFragmentManager.fragments
            .filterIsInstance<OnTextEffectChangeHandler>()
            .firstOrNull()
        editorFragment?.onTextEditorEffectChanged(effect)
    }

    override fun onTextEditorEffectAdded(
        bitmap: Bitmap,
        appearanceParams: TextOnVideoAppearanceParams,
        defaultScale: Float
    ) {
        val editorFragment = supportFragmentManager.fragments
            .filterIsInstance<OnTextEffectChangeHandler>()
            .firstOrNull()
        editorFragment?.onTextEditorEffectAdded(bitmap, appearanceParams, defaultScale)
    }

    override fun onTextEditorEffectRemoved(effect: ObjectEffect.TextEffect) {
        val editorFragment = supportFragmentManager.fragments
            .filterIsInstance<OnTextEffectChangeHandler>()
            .firstOrNull()
        editorFragment?.onTextEditorEffectRemoved(effect)
    }

    override fun onTextEditorDone() {
        (previousFragment as? SdkBaseFragment)?.resetState()
    }

    override fun onStickerEffectAdded(params: StickerEffectCreationParams) {
        // Stickers chosen in the dialog reach the first fragment that handles sticker changes.
        val editorFragment = supportFragmentManager.fragments
            .filterIsInstance<OnStickerEffectChangeHandler>()
            .firstOrNull()
        editorFragment?.onStickerEffectAdded(params)
    }

    override fun onBottomSheetCanceled() {
        val editorFragment = supportFragmentManager.fragments
            .filterIsInstance<OnStickerEffectChangeHandler>()
            .firstOrNull()
        editorFragment?.onBottomSheetCanceled()
    }

    /**
     * Builds only the permissions this export needs: on API 33 with background export it asks
     * POST_NOTIFICATIONS; on API 28 when publishing it asks WRITE_EXTERNAL_STORAGE; with none
     * needed it exports at once.
     */
    private fun prepareExport() {
        val exportPermissions = mutableListOf<String>()

        if (viewModel.provideExportInBackground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            exportPermissions.add(Manifest.permission.POST_NOTIFICATIONS)
        }

        if (viewModel.shouldPublishVideo && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Publishing the video below API 29 requires the write permission
            exportPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        val permissionsArray = exportPermissions.toTypedArray()
        if (permissionsArray.isNotEmpty()) {
            requestExportPermissions.launch(permissionsArray)
        } else {
            startExport()
        }
    }

    private fun startExport() {
        // Starts with the caller's extra data; progress then arrives through the export observer.
        viewModel.startExport(additionalExportData)

        // A background export hands off to the result handler immediately, without waiting for a
        // result.
        if (viewModel.provideExportInBackground && !isPreviewExport) {
            exportResultHandler.doAction(this)
        }
    }

    private fun showTrimmer(videoRanges: VideoRangeList, trackData: TrackData?, aspectSettings: AspectSettings? = null) {
        // Base Video Editor UI
        val trimmerFragment = VideoTrimmerFragment.newInstance(videoRanges, trackData, false, aspectSettings, enableRecordingWithoutMask)
        supportFragmentManager.replaceFragment(
            fragment = trimmerFragment,
            tag = "VideoTrimmerFragment",
            containerId = R.id.videoCreationFragmentContainer,
            addToBackStack = true,
            animate = true
        )
    }

    private fun showExtendedCoverImage() {
        // Created with the recording-without-mask option; its callbacks arrive in onCoverNext and
        // onCoverCancel.
        val fragment = ExtendedCoverImageFragment.newInstance(enableRecordingWithoutMask)
        supportFragmentManager.replaceFragment(
            fragment = fragment,
            tag = "CoverFragment",
            containerId = R.id.videoCreationFragmentContainer,
            addToBackStack = true
        )
    }

    private fun showInteractionOnVideo(effect: ObjectEffect.InteractionEffect? = null) {
        val fragment = InteractionOnVideoFragment.newInstance(effect?.uuid)
        // Added rather than replaced, so the editor stays beneath the interaction screen.
        supportFragmentManager.addFragment(
            fragment = fragment,
            tag = "InteractionOnVideoFragment",
            containerId = R.id.videoCreationFragmentContainer,
            addToBackStack = true
        )
    }

    override fun handleAddObjectEffect(
        type: KClass<out ObjectEffect>,
        effect: ObjectEffect?
    ) {
        // Text opens the text editor, with the given effect when editing; stickers open a dialog;
        // interactions do nothing here.
        when (type) {
            ObjectEffect.TextEffect::class -> {
                showTextOnVideo(effect as? ObjectEffect.TextEffect)
            }
            ObjectEffect.StickerEffect::class -> {
                showAddStickers()
            }
            ObjectEffect.InteractionEffect::class -> {
                // do nothing
            }
        }
    }

    override fun handleOpenObjectEffectEditor(fragment: Fragment, tag: String) {
        // The fragment and tag come from the caller; it replaces the current screen and goes on
        // the back stack.
        supportFragmentManager.replaceFragment(
            fragment = fragment,
            tag = tag,
            containerId = R.id.videoCreationFragmentContainer,
            addToBackStack = true
        )
    }

    private fun showTextOnVideo(effect: ObjectEffect.TextEffect?) {
        val fragment = TextOnVideoFragment
            .newInstance()
            .apply {
                // Set before the fragment is added; null means a new text effect.
                previousEffect = effect
            }
        // Added over the editor, like the other overlay screens, so back removes only the overlay.
        supportFragmentManager.addFragment(
            fragment = fragment,
            tag = "TextOnVideoFragment",
            containerId = R.id.videoCreationFragmentContainer,
            addToBackStack = true
        )
    }

    private fun showAddStickers() {
        // Shown as a dialog; results come back through onStickerEffectAdded or
        // onBottomSheetCanceled.
        EditorStickersDialog
            .newInstance()
            .show(supportFragmentManager, "EditorStickersDialog")
    }

    private fun showTextOnMask() {
        // Added over the camera, which keeps running beneath it.
        val fragment = TextOnMaskFragment.newInstance()
        supportFragmentManager.addFragment(
            fragment = fragment,
            tag = "TextOnMaskFragment",
            containerId = R.id.videoCreationFragmentContainer,
            addToBackStack = true
        )
    }

    private fun showSdkNotSupportedDialog() {
        // Both the button and back close the activity, so the user cannot continue.
        supportFragmentManager.showInfoAlertDialog(
            msg = getString(R.string.not_supported_dialog_description),
            btnTitle = getString(R.string.not_supported_dialog_close),
            onBtnClick = { finish() },
            onBack = { finish() }
        )
    }

    private fun onVideoEditorOpened() {
        // Reports the entry point once per onCreate, before the license check.
        InternalSdkAnalytics.report(VideoEditorAnalyticsEvent.Present(entryPoint))
    }

    private fun restoreSession(session: RestoreSessionArgs) {
        // Show restore session dialog to the user
        // There can be a case when at the restore session there are no permissions
        // So we need to request these permissions
        val restoreSessionStack = session.session
        SdkLogger.debug(TAG, "Restore session: force = ${session.forceRestore}, entry = $entryPoint, stack = $restoreSessionStack")
        // With nothing saved, the current session is cleared with the caller's track and a new
        // camera opens.
        if (restoreSessionStack.empty()) {
            viewModel.clearCurrentSession(audioTrack)
            openCamera()
        } else {
            // Works out which saved screens need permissions, drops those already granted, e.g. a
            // saved editor and camera give the union of media and camera permissions minus any
            // already allowed.
            val requiredPermissions = restoreSessionStack
                .map { fragment ->
                    when (fragment) {
                        is CameraFragment -> permissionsForCamera.toList()
                        else -> permissionsAllMediaStorage.toList()
                    }
                }
                .flatten()
                .toSet()
                .filter {
                    ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
                }

            // The saved stack is popped top first, and each screen replaces the previous one on
            // the back stack, so the last one popped ends on screen. Only the five listed types
            // are restored; others are skipped. Drafts are put in history first when entering from
            // drafts.
            restoreSessionAction = {
                if (session.session.isNotEmpty() && entryPoint.isDrafts) {
                    // Add drafts screen to the history only if
                    // it's available and Restore screen has been launched
                    addDraftsToBackStackIfNeeded()
                }

                var needProgressBar = false
                while (restoreSessionStack.isNotEmpty()) {
                    val topFragment = restoreSessionStack.pop()
                    SdkLogger.debug(TAG, "Restore session fragment = $topFragment")
                    when (topFragment) {
                        is CameraFragment -> {
                            supportFragmentManager.replaceFragment(
                                topFragment,
                                "CameraFragment",
                                R.id.videoCreationFragmentContainer,
                                addToBackStack = true,
                            )
                        }
                        is VideoTrimmerFragment -> {
                            supportFragmentManager.replaceFragment(
                                topFragment,
                                "VideoTrimmerFragment",
                                R.id.videoCreationFragmentContainer,
                                addToBackStack = true,
                            )
                            needProgressBar = true
                        }
                        is EditorFragment -> {
                            supportFragmentManager.replaceFragment(
                                topFragment,
                                "EditorFragment",
                                R.id.videoCreationFragmentContainer,
                                addToBackStack = true,
                            )
                            needProgressBar = true
                        }
                        is VideoEditorV2Fragment -> {
                            supportFragmentManager.replaceFragment(
                                topFragment,
                                "VEV2EditorFragment",
                                R.id.videoCreationFragmentContainer,
                                addToBackStack = true,
                            )
                            needProgressBar = true
                        }
                        is AiClippingFragment -> {
                            supportFragmentManager.replaceFragment(
                                topFragment,
                                "AiClippingFragment",
                                R.id.videoCreationFragmentContainer,
                                addToBackStack = true,
                            )
                            needProgressBar = true
                        }
                    }
                }
                supportFragmentManager.executePendingTransactions()
                if (needProgressBar) {
                    showFragmentContainer()
                }
                SdkLogger.debug(TAG, message = "Session restored successfully!")
            }

            // With nothing missing the positive choice restores at once; otherwise it asks for the
            // missing permissions, and the restore runs from that callback.
            val doOnPositiveClick: () -> Unit = {
                requestPermissionsToRestoreSession.launch(requiredPermissions.toTypedArray())
            }.takeUnless { requiredPermissions.isEmpty() }
                ?: restoreSessionAction

            // A forced restore skips both the dialog and the permission request.
            if (session.forceRestore) {
                restoreSessionAction()
            } else {
                SdkLogger.debug(TAG, "Show restore session dialog")
                // Declining discards the session and opens a new camera; back closes the activity.
                showConfirmationDialogInternal(
                    alertType = DraftAlertType.RESTORE,
                    positiveBlock = doOnPositiveClick,
                    negativeBlock = ::discardRestoreAction,
                    doOnBack = ::finish
                )
            }
        }
    }

    private fun showConfirmationDialogInternal(
        alertType: AlertType,
        canceledOnTouchOutside: Boolean = false,
        positiveBlock: () -> Unit = {},
        negativeBlock: () -> Unit = {},
        doOnBack: () -> Unit = {}
    ) {
        // The view model's provider shows the dialog, given a weak reference to this activity.
        viewModel.confirmationDialogProvider.show(
            contextRef = WeakReference(this),
            fragmentManager = supportFragmentManager,
            alertType = alertType,
            canceledOnTouchOutside = canceledOnTouchOutside,
            doOnPositive = positiveBlock,
            doOnNegative = negativeBlock,
            doOnBack = doOnBack,
        )
    }

    internal fun discardRestoreAction() {
        // Discards the saved session and opens a new camera; also used when restore permissions
        // are refused.
        viewModel.discardLastSessionAndCreateNew()
        openCamera()
    }

    private fun handleVideoCreationFailed(failure: VideoImportProcess.Failure, mode: OpenGalleryMode) {
        // A failure with a cause shows a snackbar, with its own message for a full disk; one
        // without a cause that was not cancelled offers a retry; a cancelled one shows nothing.
        when {
            failure.cause != null -> {
                val message = if (failure.cause is NoSpaceLeftException) {
                    com.fenriro.sdk.core.ui.R.string.err_no_space_left
                } else {
                    R.string.err_video_creation
                }
                binding.videoCreationParentView.showSnackbar(message)
            }
            !failure.isCancelled -> {
                showImportFailedConfirmationDialog(mode)
            }
        }

        // After any failure, NORMAL mode clears the imported movies and ADD_TO_TRIMMER clears
        // slideshows the trimmer created last.
        when (mode) {
            OpenGalleryMode.NORMAL -> viewModel.clearMovies()
            OpenGalleryMode.ADD_TO_TRIMMER -> trimmerFragment?.clearLastCreatedSlideshows()
            else -> { /* no-op */ }
        }
    }

    private fun addDraftsToBackStackIfNeeded() {
        // Only without a predefined draft; the drafts screen is requested so that back from the
        // restored screens lands on it.
        if (predefinedDraft == null) {
            // Show the draft screen after the restore screen has closed
            viewModel.draftsContentProvider.run {
                val contentResult = requestContent(
                    this@VideoCreationActivity,
                    bundleOf() // No bundle is being used here
                )
                if (contentResult is ContentFeatureProvider.Result.RequestUi) {
                    handleResult(WeakReference(this@VideoCreationActivity), contentResult.intent) { }
                }
            }
        }
    }

    private inline fun <reified T> findFragmentByType(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /**
     * Normal allows back navigation; the other states hold progress as a percent and show a
     * loading screen.
     */
    sealed class ViewState {
        object Normal : ViewState()
        data class ExportVideo(val progress: Int = 0) : ViewState()
        object ExportDraft : ViewState()
        data class ImportVideo(val progress: Int = 0) : ViewState()
    }

    /**
     * Reacts only to a change of state class: ExportVideo(10) to ExportVideo(40) shows nothing
     * new, Normal to ExportVideo shows the export loading screen, and a return to Normal hides the
     * blur overlay.
     */
    private var viewState: ViewState by Delegates.observable<ViewState>(ViewState.Normal) { _, oldState, newState ->
        // Show the loading screen of a newly entered state
        if (oldState::class != newState::class) {
            when (newState) {
                is ViewState.ImportVideo -> showImportLoadingScreen()
                is ViewState.ExportVideo -> showExportLoadingScreen()
                is ViewState.ExportDraft -> showExportDraftLoadingScreen()
                is ViewState.Normal -> binding.videoCreationBlurView.setVisibleOrGoneWithAlpha(false)
            }
        }
    }

    internal fun showImportLoadingScreen() {
        binding.videoCreationBlurView.setVisibleOrGoneWithAlpha(true)
        // Cancelling the loading dialog cancels the import and removes the observer, so late
        // events from that import are ignored.
        viewModel.loadingDialogProvider.show(supportFragmentManager, LoadingType.IMPORT) {
            viewModel.cancelVideoImportProcess(true)
            viewModel.videoImportProcess.removeObserver(videoImportProcessObserver)
        }
    }

    internal fun showExportLoadingScreen() {
        binding.videoCreationBlurView.setVisibleOrGoneWithAlpha(true)
        // Cancelling stops the export with CANCEL, which the export observer ends without offering
        // a restart.
        viewModel.loadingDialogProvider.show(supportFragmentManager, LoadingType.EXPORT) {
            viewModel.stopExport(ExportStopReason.CANCEL)
        }
    }

    internal fun showExportDraftLoadingScreen() {
        binding.videoCreationBlurView.setVisibleOrGoneWithAlpha(true)
        // Draft export gets no cancel action.
        viewModel.loadingDialogProvider.show(supportFragmentManager, LoadingType.EXPORT_DRAFT)
    }

    /**
     * Last export result seen by the observer; starts as Inactive, so the first Progress counts as
     * a start.
     */
    private var exportResult: ExportResult = ExportResult.Inactive

    /**
     * Assigned in onCreate before the license check, so it is available on the revoked-license
     * path as well.
     */
    internal lateinit var binding: ActivityVideoCreationBinding

    private fun showImportFailedConfirmationDialog(mode: OpenGalleryMode) {
        // Retrying imports the view model's stored sources again with an empty bundle and the same
        // mode.
        viewModel.confirmationDialogProvider.show(
            contextRef = WeakReference(this),
            fragmentManager = supportFragmentManager,
            alertType = EditorAlertType.IMPORT_FAILED,
            doOnPositive = {
                importGalleryResources(viewModel.videoImportSources, Bundle.EMPTY, mode)
            }
        )
    }

    private fun showExportInterruptedConfirmationDialog() {
        // Restarting goes to startExport directly, without asking permissions again.
        viewModel.confirmationDialogProvider.show(
            contextRef = WeakReference(this),
            fragmentManager = supportFragmentManager,
            alertType = EditorAlertType.EXPORT_INTERRUPTED,
            doOnPositive = { startExport() }
        )
    }

    private fun extractExtrasBundle(): Bundle {
        // Re-read on each call; a missing nested bundle yields a new empty one, so every flag
        // reads as its default.
        return intent?.extras
            ?.getBundle(EXTRA_BUNDLE)
            ?: Bundle()
    }

    private fun shouldKeepSystemFontsScale(): Boolean {
        // Defaults to true, so the system font scale is kept fixed unless the caller passes false.
        return extractExtrasBundle().getBoolean(
            EXTRA_KEEP_SYSTEM_FONTS_SCALE,
            true
        )
    }

    private fun startTemplates() {
        SdkLogger.debugInternal(TAG, message = "startTemplates")
        // The list is pushed on the back stack, so back from it returns to the camera or closes on
        // an empty stack.
        supportFragmentManager.replaceFragment(
            fragment = TemplatesListFragment.newInstance(),
            tag = "TemplateListFragment",
            containerId = R.id.videoCreationFragmentContainer,
            addToBackStack = true
        )
    }

    override fun onPreviewNext() {
        // Same cover-or-export choice as onEditorNext, without draft handling.
        when (viewModel.coverProvider) {
            CoverProvider.EXTENDED -> showExtendedCoverImage()
            CoverProvider.NONE -> prepareExport()
        }
    }

    private fun handleVideoImportResult(data: VideoRangeList, bundle: Bundle, mode: OpenGalleryMode) {
        // An empty import does nothing, leaving the current screen as is.
        if (data.data.isEmpty()) return
        when (mode) {
            OpenGalleryMode.NORMAL -> {
                // In NORMAL mode the trimmer opens only if the navigation processor allows it,
                // with the view model's recent music track.
                if (shouldGoToTrimmer(data.data)) {
                    showVideoTrimmer(data, viewModel.getRecentMusicTrack())
                }
            }
            OpenGalleryMode.ADD_TO_TRIMMER -> {
                trimmerFragment?.addFromGallery(data.data)
            }
            OpenGalleryMode.ADD_TO_VIDEO_EDITING -> {
                videoEditorV2Fragment?.addFromGallery(data.data)
            }
            OpenGalleryMode.AI_CLIPPING -> {
                viewModel.clearPreviousAiClipping()
                supportFragmentManager.replaceFragment(
                    fragment = AiClippingFragment.newInstance(data, false),
                    tag = "AiClippingFragment",
                    containerId = R.id.videoCreationFragmentContainer,
                    addToBackStack = true
                )
            }
            OpenGalleryMode.GREEN_SCREEN, OpenGalleryMode.GREEN_SCREEN_REQUEST -> {
                // no-op
            }
            OpenGalleryMode.TEMPLATE -> {
                // Template imports need both the template and its chosen durations from the
                // bundle; these are turned into record ranges for the template editor.
                val template = bundle.getParcelable<Template>("template")
                val templateSelectedDurations = bundle.getIntegerArrayList("templateSelectedDurations")
                if (template != null && templateSelectedDurations != null) {
                    val videoRecordRanges = buildTemplateVideoRecords(
                        videos = data.data,
                        templateDurations = templateSelectedDurations
                    )
                    supportFragmentManager.replaceFragment(
                        fragment = TemplateEditorFragment.newInstance(videoRecordRanges, template),
                        tag = "TemplateEditorFragment",
                        containerId = R.id.videoCreationFragmentContainer,
                        addToBackStack = true
                    )
                } else {
                    SdkLogger.warning(TAG, "Cannot start template editing: null")
                }
            }
        }
    }

    private fun shouldGoToTrimmer(listOfVideoRecords: List<VideoRecordRange>): Boolean =
        navigationToTrimHandler.process(
            activity = this,
            mediaList = viewModel.getListOfMedias(listOfVideoRecords),
        )

    override fun handleDraftChanged(draft: Draft) {
        // A draft picked on the drafts screen clears the whole back stack and shows the progress
        // bar until the view model opens the draft's screens.
        SdkLogger.debugInternal("Drafts", "handleDraftChanged = $draft")
        showProgressBar(true)
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        viewModel.setCurrentDraft(draft, enableRecordingWithoutMask)
    }

    /**
     * Dispatches picked media by mode; in the ADD_TO modes a first entry of Uri.EMPTY means the
     * carousel camera button, so the camera opens in a gallery session instead of importing.
     */
    override fun handleGalleryResult(mode: OpenGalleryMode, uris: List<Uri>, bundle: Bundle?) {
        when (mode) {
            OpenGalleryMode.GREEN_SCREEN_REQUEST -> {}
            // An empty selection in NORMAL mode goes back as if the user pressed back.
            OpenGalleryMode.NORMAL -> {
                if (uris.isNotEmpty()) {
                    importGalleryResources(uris, bundle, mode)
                } else {
                    onBackPressed()
                }
            }
            OpenGalleryMode.ADD_TO_TRIMMER -> {
                if (uris.isNotEmpty()) {
                    if (uris[0] == Uri.EMPTY) {
                        // Carousel camera button - go to Camera mode
                        openCamera(CameraSessionType.GALLERY_SESSION)
                    } else {
                        importGalleryResources(uris, Bundle.EMPTY, mode)
                    }
                } else {
                    // Go back from gallery
                    if (currentFragment !is VideoTrimmerFragment) {
                        currentFragment?.tag?.let { supportFragmentManager.popFragmentByTag(it) }
                    }
                }
            }
            OpenGalleryMode.ADD_TO_VIDEO_EDITING -> {
                if (uris.isNotEmpty()) {
                    if (uris[0] == Uri.EMPTY) {
                        // Carousel camera button - go to Camera mode
                        openCamera(CameraSessionType.GALLERY_SESSION)
                    } else {
                        importGalleryResources(uris, Bundle.EMPTY, mode)
                    }
                } else {
                    // Go back from gallery
                    if (currentFragment !is VideoEditorV2Fragment) {
                        currentFragment?.tag?.let { supportFragmentManager.popFragmentByTag(it) }
                    }
                }
            }
            OpenGalleryMode.AI_CLIPPING, OpenGalleryMode.TEMPLATE -> {
                if (uris.isNotEmpty()) {
                    importGalleryResources(uris, bundle, mode)
                } else {
                    onBackPressed()
                }
            }
            OpenGalleryMode.GREEN_SCREEN -> {
                // Returns to the camera first, then hands it only the first picked item.
                if (currentFragment !is CameraFragment) {
                    // return to camera fragment
                    currentFragment?.tag
                        ?.let { supportFragmentManager.popFragmentByTag(it) }
                }
                if (uris.isNotEmpty()) {
                    cameraFragment?.addGreenScreenMediaResource(uris.firstOrNull())
                }
            }
        }
    }

    private fun importGalleryResources(uris: List<Uri>, bundle: Bundle?, mode: OpenGalleryMode) {
        // Starts processing, then observes its progress; LiveData ignores a second observe of the
        // same observer by the same owner, so repeated imports keep one registration with the
        // updated mode.
        viewModel.processSelectedResources(uris, bundle ?: Bundle.EMPTY)
        viewModel.videoImportProcess.observe(
            this,
            videoImportProcessObserver.apply { this.mode = mode }
        )
    }

    companion object {

        /**
         * Public tag, also used by the shown log calls.
         */
        const val TAG = "VideoCreationActivity"

        private const val EXTRA_ENTRY_POINT = "EXTRA_ENTRY_POINT"
        private const val EXTRA_PREDEFINED_VIDEOS = "EXTRA_PREDEFINED_VIDEOS"
        /**
         * Read from the nested extras bundle, not from the top-level Intent extras.
         */
        const val EXTRA_KEEP_SYSTEM_FONTS_SCALE = "EXTRA_KEEP_SYSTEM_FONTS_SCALE"
        private const val EXTRA_PREDEFINED_DRAFT = "EXTRA_PREDEFINED_DRAFT"
        private const val EXTRA_THEME = "EXTRA_THEME"
        private const val EXTRA_BUNDLE = "EXTRA_BUNDLE"

        /**
         * Public so callers can read the same key.
         */
        const val EXTRA_ADDITIONAL_EXPORT_DATA = "EXTRA_ADDITIONAL_EXPORT_DATA"

        /**
         * Creates an [Intent] to start the video creation activity from the AI clipping entry point.
         *
         * @param context The context used to create the intent.
         * @param additionalExportData (Optional) additional data passed to the export.
         * @param extras (Optional) bundle to pass into the activity
         *
         * @return An [Intent] configured to start the video creation activity.
         */
        @JvmStatic
        fun startFromAiClipping(
            context: Context,
            additionalExportData: Parcelable? = null,
            extras: Bundle? = null
        ): Intent = buildIntentInternal(
            context,
            additionalExportData,
            audioTrackData = null,
            predefinedVideos = emptyArray(),
            pictureInPictureConfig = null,
            EntryPoint.AI_CLIPPING,
            null,
            extras
        )

        /**
         * Creates an [Intent] to start the video creation activity from the camera entry point.
         * The picture in picture entry point is used if [pictureInPictureConfig] has a video.
         *
         * @param context The context to be used for creating the intent.
         * @param pictureInPictureConfig (Optional) picture in picture configuration.
         * @param additionalExportData Optional parcelable data that will be passed to the export data.
         *                             Can be `null` if no additional data is needed.
         * @param audioTrackData Optional audio track data.
         * @param extras (Optional) bundle to pass into the activity
         *
         * @return An [Intent] configured to start the video creation activity with the provided parameters.
         */
        @JvmStatic
        fun startFromCamera(
            context: Context,
            pictureInPictureConfig: PipConfig? = null,
            additionalExportData: Parcelable? = null,
            audioTrackData: TrackData? = null,
            extras: Bundle? = null
        ): Intent {
            // A config whose video is anything other than Uri.EMPTY, even null, selects PIP;
            // verifyProtectedFeatures later checks only a non-empty video.
            val entryPoint =
                if (pictureInPictureConfig != null && pictureInPictureConfig.video != Uri.EMPTY) {
                    EntryPoint.PIP
                } else {
                    EntryPoint.CAMERA
                }

            // Camera entry passes no predefined videos or draft.
            return buildIntentInternal(
                context,
                additionalExportData,
                audioTrackData,
                predefinedVideos = emptyArray(),
                pictureInPictureConfig,
                entryPoint,
                null,
                extras
            )
        }

        /**
         * Creates an [Intent] to start the video creation process from drafts.
         *
         * @param context The context to be used for creating the intent.
         * @param predefinedDraft (Optional) predefined Draft to work with
         * @param extras (Optional) bundle to pass into the editor
         *
         * @return An [Intent] configured to start the video creation activity with the drafts entry point.
         */
        @JvmStatic
        fun startFromDrafts(
            context: Context,
            predefinedDraft: Draft? = null,
            extras: Bundle? = null
        ): Intent = buildIntentInternal(
            context,
            null,
            null,
            emptyArray(),
            null,
            EntryPoint.DRAFTS,
            predefinedDraft,
            extras
        )

        /**
         * Creates an [Intent] to start the video creation activity from the editor entry point.
         *
         * @param context The application or activity context.
         * @param predefinedVideos The URIs of the videos to be edited.
         * @param additionalExportData Optional additional data of [Parcelable] for exporting.
         * @param audioTrackData Optional data of [TrackData] representing the audio track.
         * @param extras Optional bundle to pass into the activity.
         *
         * @return An [Intent] configured with the provided parameters for the video creation activity.
         */
        @JvmStatic
        fun startFromEditor(
            context: Context,
            predefinedVideos: Array<Uri>,
            additionalExportData: Parcelable? = null,
            audioTrackData: TrackData? = null,
            extras: Bundle? = null
        ): Intent = buildIntentInternal(
            context,
            additionalExportData,
            audioTrackData,
            predefinedVideos,
            null,
            EntryPoint.EDITOR,
            null,
            extras
        )

        /**
         * Creates an [Intent] to start the video creation activity from the gallery entry point.
         *
         * @param context The context used to create the intent.
         * @param additionalExportData Optional parcelable data that will be passed to the export.
         * This can be null if no additional data is needed.
         * @param extras (Optional) bundle to pass into the activity
         *
         * @return An [Intent] configured to start the video creation activity from the gallery.
         */
        @JvmStatic
        fun startFromGallery(
            context: Context,
            additionalExportData: Parcelable? = null,
            extras: Bundle? = null
        ): Intent = buildIntentInternal(
            context,
            additionalExportData,
            null,
            emptyArray(),
            null,
            EntryPoint.GALLERY,
            null,
            extras
        )

        /**
         * Creates an [Intent] to start the video creation activity from the templates entry point.
         *
         * @param context The context in which the intent should run.
         * @param additionalExportData Optional [Parcelable] data that can be used during the export process.
         * @param extras (Optional) bundle to pass into the activity
         *
         * @return An [Intent] configured to start the video creation activity from templates.
         */
        @JvmStatic
        fun startFromTemplates(
            context: Context,
            additionalExportData: Parcelable? = null,
            extras: Bundle? = null
        ): Intent = buildIntentInternal(
            context,
            additionalExportData,
            null,
            emptyArray(),
            null,
            EntryPoint.TEMPLATES,
            null,
            extras
        )

        /**
         * Creates an [Intent] to start the video creation activity from the trimmer entry point.
         *
         * @param context The context in which the intent should run.
         * @param predefinedVideos The URIs of the videos to be trimmed.
         * @param additionalExportData Optional parcelable data that can be used during the export process.
         * @param audioTrackData Optional track data to be used for audio processing.
         * @param extras Optional bundle to pass into the activity.
         *
         * @return An [Intent] configured to start the video creation activity with the trimmer entry point.
         */
        @JvmStatic
        fun startFromTrimmer(
            context: Context,
            predefinedVideos: Array<Uri>,
            additionalExportData: Parcelable? = null,
            audioTrackData: TrackData? = null,
            extras: Bundle? = null
        ): Intent = buildIntentInternal(
            context,
            additionalExportData,
            audioTrackData,
            predefinedVideos,
            null,
            EntryPoint.TRIMMER,
            null,
            extras
        )

        private fun buildIntentInternal(
            context: Context,
            additionalExportData: Parcelable?,
            audioTrackData: TrackData?,
            predefinedVideos: Array<Uri>,
            pictureInPictureConfig: PipConfig?,
            entryPoint: EntryPoint,
            predefinedDraft: Draft?,
            extras: Bundle?,
        ): Intent {
            // Writes every extra, including nulls, so the activity's lazy readers find each key;
            // the entry point goes in as a Serializable, matching getSerializableExtra.
            return Intent(context, VideoCreationActivity::class.java).apply {
                putExtra(EXTRA_ADDITIONAL_EXPORT_DATA, additionalExportData)
                putExtra("EXTRA_AUDIO_TRACK_DATA", audioTrackData)
                putExtra(EXTRA_PREDEFINED_VIDEOS, predefinedVideos)
                putExtra("EXTRA_PICTURE_IN_PICTURE_CONFIG", pictureInPictureConfig)
                putExtra(EXTRA_ENTRY_POINT, entryPoint)
                putExtra(EXTRA_PREDEFINED_DRAFT, predefinedDraft)
                // A missing caller bundle becomes an empty one, so extractExtrasBundle reads
                // defaults for every flag.
                putExtra(EXTRA_BUNDLE, extras ?: Bundle())
            }
        }
    }
}
