/*
 * Runs a screen for choosing a video cover. The user scrubs a thumbnail strip to pick a frame, or,
 * when allowed, picks an image from the gallery, then confirms to generate the cover. Scrub events
 * and the visible thumbnail count go to an activity-scoped CoverImageViewModel, and the fragment
 * renders that view model's external-photo, thumbnail-metadata and thumbnail-bitmap streams.
 * Results and cancellation go to a CoverActionCallback taken from the parent fragment or host
 * context. The preview surface holder is prepared on resume and after export stops, and released
 * when export starts or the view is destroyed.
 */
package com.fenriro.sdk.veui.ui.cover

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.domain.handleOneActionPerInterval
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.GalleryPermissionRequestConsumer
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.permissionsAllMediaStorage
import com.fenriro.sdk.core.ui.ext.permissionsGranted
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.core.ui.ext.updateMargin
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.CoverActionCallback
import com.fenriro.sdk.veui.databinding.FragmentExtendedCoverImageBinding
import com.fenriro.sdk.veui.domain.CoverDataState
import com.fenriro.sdk.veui.ui.OnExportHandler
import com.fenriro.sdk.veui.ui.widget.ThumbnailPickerView
import kotlinx.coroutines.flow.collectLatest
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf

class ExtendedCoverImageFragment : SdkBaseFragment(R.layout.fragment_extended_cover_image),
    OnExportHandler, GalleryPermissionRequestConsumer {

    override val viewsToApplyInsets: Sequence<View>
        get() = sequenceOf(binding.extendedCoverImageParentView)

    override fun getScreenOpenAnalyticsName(): String = "cover"

    private val binding by viewBinding(FragmentExtendedCoverImageBinding::bind)

    private var actionCallback: CoverActionCallback? = null

    /**
     * Scoped to the activity, so its state outlives this fragment's view and is shared with other
     * fragments that use the same scope.
     */
    private val viewModel by activityViewModel<CoverImageViewModel>()

    /**
     * Defaults to true when the argument is missing. initViews combines it with the editor config
     * to decide whether the gallery button is shown.
     */
    private val enableRecordingWithoutMask: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getBoolean(ARG_ENABLE_RECORDING_WITHOUT_MASK, true)
    }

    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    /**
     * GetContent delivers a null Uri when the user leaves the picker without choosing. The view
     * model judges that case along with any other invalid file.
     */
    private val choosePhotoFromGallery = registerForActivityResult(ActivityResultContracts.GetContent()) {
        onGalleryPhotoChosen(it)
    }

    /**
     * Lazy, so a single Observer instance exists. handleBackPressed needs that same instance to
     * remove it. contentIfNotHandled is used so each event is acted on at most once, and a null
     * result is only logged.
     */
    private val coverImageObserver: Observer<Event<CoverDataState>> by lazy(LazyThreadSafetyMode.NONE) {
        Observer {
            when (val data = it.contentIfNotHandled) {
                is CoverDataState.Success -> {
                    showProgress(false)
                    // With no callback attached, the generated cover uri is dropped and only the
                    // progress UI changes.
                    actionCallback?.onCoverNext(data.uri)
                }

                is CoverDataState.Progress -> showProgress(true)

                is CoverDataState.Stopped -> showProgress(false)

                is CoverDataState.Failed -> {
                    showProgress(false)
                    binding.extendedCoverImageParentView.showSnackbar(R.string.err_cover_image)
                }

                null -> SdkLogger.warning(TAG, "Unhandled state - null")
            }
        }
    }

    /**
     * Enabled from the start. When handleBackPressed returns false, it disables itself before
     * calling the activity's onBackPressed, so the dispatcher does not route the same press back
     * here.
     */
    private val onBackCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!handleBackPressed()) {
                isEnabled = false
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Connects the picker view to the view model. The number of images per screen drives thumbnail
     * loading, and the scrub position drives the previewed frame.
     */
    private val thumbnailPickerActionCallback = object : ThumbnailPickerView.ActionCallback {
        override fun onLoadThumbs(imagesCountPerScreen: Int) {
            viewModel.setThumbParams(imagesCountPerScreen)
        }

        override fun onPositionChanged(positionMs: Long) {
            viewModel.setVideoPosition(positionMs)
        }
    }

    override fun onGalleryPermissionsGranted(granted: Boolean) {
        if (granted) {
            openGallery()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment is checked before the host context, so a nesting fragment takes
        // precedence over the activity.
        actionCallback = when {
            parentFragment is CoverActionCallback -> parentFragment as CoverActionCallback
            getContext() is CoverActionCallback -> getContext() as CoverActionCallback
            else -> {
                val errorMessages = javaClass.simpleName
                if (getContext() == null) {
                    SdkLogger.error(errorMessages, "Fragment not attached to host")
                } else {
                    SdkLogger.error(errorMessages, "Can not get CoverActionCallback callback")
                }
                null
            }
        }

        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        // The view model's onCreate runs only when the base class builds an analytics event.
        buildScreenOpenAnalyticsEvent()?.let(viewModel::onCreate)

        observeData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.releaseResources(binding.extendedCoverImageSurfaceView.holder)
    }

    /**
     * Hides and releases the preview surface and keeps Done disabled until onExportStopped or
     * onExportFinished re-enables it.
     */
    override fun onExportStarted() {
        binding.extendedCoverImageSurfaceView.isVisible = false
        viewModel.releaseResources(binding.extendedCoverImageSurfaceView.holder)
        binding.extendedCoverImageDoneButton.isEnabled = false
    }

    override fun onExportStopped(deniedStoragePermissions: Boolean) {
        binding.extendedCoverImageThumbnailPicker.forceInvalidate()
        binding.extendedCoverImageDoneButton.isEnabled = true

        // Matches the rule in observeData: scrubbing stays off while a gallery image is the cover.
        if (!viewModel.isPhotoFromGallery) {
            binding.extendedCoverImageThumbnailPicker.isEnabled = true
        }

        // When storage permission was denied, resources are released first so the prepare call
        // below starts on a released holder.
        if (deniedStoragePermissions) {
            viewModel.releaseResources(binding.extendedCoverImageSurfaceView.holder)
        }
        viewModel.prepare(binding.extendedCoverImageSurfaceView.holder)
        viewModel.removeExternalPhoto()
        binding.extendedCoverImageSurfaceView.isVisible = true
    }

    override fun onExportFinished() {
        binding.extendedCoverImageDoneButton.isEnabled = true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen rebinds the preview to the current
        // surface holder.
        viewModel.prepare(binding.extendedCoverImageSurfaceView.holder)
        binding.extendedCoverImageSurfaceView.isVisible = true
    }

    private fun showProgress(show: Boolean) {
        // Done is disabled while the wait dialog shows, so takeCover cannot be started again
        // mid-generation.
        binding.extendedCoverImageDoneButton.isEnabled = !show
        binding.extendedCoverImageWaitDialog.isVisible = show
    }

    // Returns true when back press only stopped a running cover generation
    fun handleBackPressed(): Boolean {
        // peekContent reads the state without consuming it, leaving it for the observer.
        val currentCoverState = viewModel.videoCoverData.value?.peekContent()
        if (currentCoverState is CoverDataState.Progress) {
            viewModel.stopCoverProgress()
            // After removal, later states from the stopped generation no longer reach this screen
            // until Done subscribes again.
            viewModel.videoCoverData.removeObserver(coverImageObserver)
            return true
        }

        // Any chosen external photo is discarded before the back press continues to the activity.
        viewModel.removeExternalPhoto()
        return false
    }

    private fun initViews() {
        val actionHandler = viewModel.actionHandler
        // Example: config supports the gallery but the argument is false, so the button is hidden
        // and the thumbnail picker gets the extra bottom margin below.
        val showGallery = viewModel.editorConfig.supportsGalleryOnCover && enableRecordingWithoutMask

        binding.extendedCoverImageDoneButton.handleOneActionPerInterval(actionHandler) {
            binding.extendedCoverImageDoneButton.isEnabled = false

            viewModel.takeCover()
            // Subscribes on each tap. LiveData ignores re-adding the same observer with the same
            // owner, so repeated taps do not duplicate deliveries.
            viewModel.videoCoverData.observe(viewLifecycleOwner, coverImageObserver)
        }

        binding.extendedCoverImageCancelButton.handleOneActionPerInterval(actionHandler) {
            actionCallback?.onCoverCancel()
        }

        binding.extendedCoverImageChooseGalleryButton.isVisible = showGallery
        binding.extendedCoverImageChooseGalleryButton.handleOneActionPerInterval(actionHandler) {
            // Without the permissions, the request goes to the callback. The outcome comes back
            // through onGalleryPermissionsGranted, which opens the gallery only when access was
            // granted.
            if (requireActivity().permissionsGranted(permissionsAllMediaStorage)) {
                openGallery()
            } else {
                actionCallback?.onGalleryPermissionsRequest()
            }
        }

        binding.extendedCoverImageDeleteCoverButton.handleOneActionPerInterval(actionHandler) {
            viewModel.clearSelectionOfExternalImage()
        }

        binding.extendedCoverImageThumbnailPicker.actionCallback = thumbnailPickerActionCallback

        if (!showGallery) {
            binding.extendedCoverImageThumbnailPicker.updateMargin(
                bottom = resources.getDimension(R.dimen.extended_cover_thumbnail_bottom_margin).toInt()
            )
        }
    }

    private fun openGallery() {
        // The MIME filter limits the picker to images, but onGalleryPhotoChosen still has the view
        // model validate the result.
        choosePhotoFromGallery.launch("image/*")
    }

    private fun observeData() {
        // nonNull skips null emissions. The delete button and its background appear only for
        // gallery photos, and the picker is disabled while one is shown.
        viewModel.externalPhotoData.nonNull().observe(viewLifecycleOwner) { externalPhoto ->
            binding.extendedCoverImageDeleteCoverButton.isVisible = externalPhoto.isFromGallery
            binding.extendedCoverImageDeleteCoverBackground.isVisible = externalPhoto.isFromGallery
            imageLoader.loadImage(
                view = binding.extendedCoverImageExternalPhoto,
                uri = externalPhoto.uri
            )
            binding.extendedCoverImageThumbnailPicker.isEnabled = !externalPhoto.isFromGallery
        }
        viewModel.thumbnailsMetaData.nonNull().observe(viewLifecycleOwner) { meta ->
            binding.extendedCoverImageThumbnailPicker.setThumbsMeta(meta)
        }
        // Collection pauses while the fragment is below STARTED. collectLatest keeps the strip on
        // the most recent thumbnail list.
        lifecycleScope.launchWhenStarted {
            viewModel.thumbnailsBitmapData.collectLatest { thumbnails ->
                binding.extendedCoverImageThumbnailPicker.setThumbs(thumbnails)
            }
        }
    }

    private fun onGalleryPhotoChosen(uri: Uri?) {
        // A false result means the chosen file was rejected, and the user is told the file is not
        // supported.
        val isCorrectFile = viewModel.onExternalPhotoChosen(uri, requireContext().contentResolver)
        if (!isCorrectFile) {
            binding.extendedCoverImageParentView.showSnackbar(R.string.err_file_not_supported)
        }
    }

    companion object {
        const val TAG = "CoverFragment"
        private const val ARG_ENABLE_RECORDING_WITHOUT_MASK = "ENABLE_RECORDING_WITHOUT_MASK"

        @JvmStatic
        fun newInstance(
            enableRecordingWithoutMask: Boolean
        ) = ExtendedCoverImageFragment().apply {
            // Stored in the arguments bundle so the value survives fragment recreation and is read
            // lazily by enableRecordingWithoutMask.
            arguments = bundleOf(
                ARG_ENABLE_RECORDING_WITHOUT_MASK to enableRecordingWithoutMask

            )
        }
    }
}
