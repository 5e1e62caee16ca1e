/*
 * Shows a preview of an exported video and lets the user share it to social apps or a system
 * chooser, open it in a viewer, or close the screen. onViewCreated starts observing the view
 * model's export results and then reads the arguments, which hold either an ExportResult or a
 * source Uri plus an app id. initExportView renders each export state, and on success stores the
 * first video's source Uri. Each share action then turns that Uri into a FileProvider content Uri.
 * All six click listeners share one ActionPerIntervalHandler, and both back press and the close
 * button pass the Success result, or null, to SharingActionHandler.onClose.
 */
package com.fenriro.sdk.veui.ui.sharing

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.domain.ActionPerIntervalHandler
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.domain.handleOneActionPerInterval
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.export.data.ExportResult
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentVideoSharingBinding
import java.io.File
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class VideoSharingFragment : Fragment(R.layout.fragment_video_sharing) {

    companion object {

        const val TAG = "VideoSharingFragment"

        private const val ARG_EXPORT_RESULT = "ARG_EXPORT_RESULT"
        private const val ARG_SOURCE_URI = "ARG_SOURCE_URI"
        private const val ARG_FB_APP_ID = "ARG_FB_APP_ID"

        /**
         * Each factory fills a different argument key and onViewCreated reads both keys, so at
         * most one of exportResult and sourceUri starts non-null.
         */
        fun newInstance(
            exportResult: ExportResult?,
            fbAppId: String
        ) = VideoSharingFragment().apply {
            arguments = bundleOf(
                ARG_EXPORT_RESULT to exportResult,
                ARG_FB_APP_ID to fbAppId
            )
        }

        fun newInstance(exportResult: Uri?, fbAppId: String) = VideoSharingFragment().apply {
            arguments = bundleOf(
                ARG_SOURCE_URI to exportResult,
                ARG_FB_APP_ID to fbAppId
            )
        }
    }


    private val binding: FragmentVideoSharingBinding by viewBinding(FragmentVideoSharingBinding::bind)

    private val viewModel: VideoSharingViewModel by viewModel()
    private val imageLoader: ImageLoader by inject { parametersOf(this) }
    private val sharingActionHandler: SharingActionHandler by inject()
    /**
     * Enabled from creation and tied to the fragment's lifecycle in onAttach. Unlike the close
     * button, back closes the screen even while the export is in Progress.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            sharingActionHandler.onClose(requireActivity(), exportResult as? ExportResult.Success)
        }
    }
    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment is created. The returned result is ignored.
     */
    private val sharingData = registerForActivityResult(SharingContract()) { _ -> }
    /**
     * Holds the last preview Uri sent to the image loader, so that repeated Progress updates
     * carrying the same preview do not reload it.
     */
    private var previousUri: Uri? = null

    private var exportResult: ExportResult? = null
    private var sourceUri: Uri? = null
    private val actionHandler by lazy(LazyThreadSafetyMode.NONE) { ActionPerIntervalHandler() }
    /**
     * Falls back to an empty string when the argument is missing. It is read lazily, on the first
     * share click.
     */
    private val fbAppId: String by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getString(ARG_FB_APP_ID, "")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            backPressedCallback
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // LiveData calls the observer only once the view lifecycle is started, so the arguments
        // read just below are already in place when initExportView first runs.
        observeData()

        // An absent key yields null, and a value of another type is dropped by the safe cast.
        exportResult = requireArguments().getParcelable<Parcelable>(ARG_EXPORT_RESULT) as? ExportResult
        sourceUri = requireArguments().getParcelable<Parcelable>(ARG_SOURCE_URI) as? Uri

        with(binding) {
            fbReelsBtn.handleOneActionPerInterval(actionHandler) {
                prepareUriAndRun {
                    sharingData.launch(
                        SharingData(
                            action = "com.facebook.reels.SHARE_TO_REEL",
                            dataUri = it,
                            fbAppId
                        )
                    )
                }
            }

            fbStoriesBtn.handleOneActionPerInterval(actionHandler) {
                prepareUriAndRun {
                    sharingData.launch(
                        SharingData(
                            action = "com.facebook.stories.ADD_TO_STORY",
                            dataUri = it,
                            fbAppId
                        )
                    )
                }
            }

            instagramStoriesBtn.handleOneActionPerInterval(actionHandler) {
                prepareUriAndRun {
                    sharingData.launch(
                        SharingData(
                            action = "com.instagram.share.ADD_TO_STORY",
                            dataUri = it,
                            fbAppId
                        )
                    )
                }

            }

            // Sends the content Uri as EXTRA_STREAM to any app that accepts video/mp4, through a
            // chooser with no title.
            othersBtn.handleOneActionPerInterval(actionHandler) {
                prepareUriAndRun {
                    startActivity(
                        Intent.createChooser(
                            Intent().apply {
                                action = Intent.ACTION_SEND
                                putExtra(Intent.EXTRA_STREAM, it)
                                type = "video/mp4"
                            },
                            null
                        )
                    )
                }
            }

            previewContainer.handleOneActionPerInterval(actionHandler) {
                prepareUriAndRun {
                    openVideo(it)
                }
            }

            closeButton.handleOneActionPerInterval(actionHandler) {
                // While export is in progress the screen is not closed, a message is shown instead
                if (exportResult !is ExportResult.Progress) {
                    sharingActionHandler.onClose(requireActivity(), exportResult as? ExportResult.Success)
                } else {
                    Toast.makeText(
                        requireActivity(),
                        R.string.sharing_export_is_not_finished,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun observeData() {
        lifecycleScope.launchWhenCreated {
            viewModel.exportResultData.nonNull().observe(viewLifecycleOwner) {
                initExportView(it)
            }
        }
    }

    private fun initExportView(result: ExportResult) {

        // A non-null field wins over every observed value. If the arguments supplied a Success,
        // every later update re-renders that Success. The field is otherwise assigned only from an
        // observed Success below. For example, observed Progress is rendered, then Success is
        // stored, and a later Error still renders the stored Success.
        when (val exportResult = exportResult ?: result) {
            is ExportResult.Inactive, is ExportResult.Stopped -> {
                binding.exportProgressView.isVisible = false
            }

            is ExportResult.Progress -> {
                binding.exportProgressView.isVisible = true
                SdkLogger.debug(
                    TAG,
                    "Publish export result: progress = ${exportResult.percentage}, audioUri = ${exportResult.audioUri}, preview = ${exportResult.preview}"
                )
                showPreview(exportResult.preview)
            }

            is ExportResult.Error -> {
                binding.exportProgressView.isVisible = false
                Toast.makeText(requireContext(), exportResult.type.messageResId, Toast.LENGTH_SHORT)
                    .show()
                // Re-enables the close button so the user can leave after a failed export.
                binding.closeButton.isEnabled = true
            }

            is ExportResult.Success -> {
                binding.exportProgressView.isVisible = false

                showPreview(exportResult.preview)

                // Picks the first video that has an interactive preview and loads it into the same
                // image view, replacing the static preview shown just above.
                exportResult.videoList.firstOrNull { it.interactivePreviewUri != Uri.EMPTY }
                    ?.let { video ->
                        val previewUri = video.interactivePreviewUri

                        if (previewUri != Uri.EMPTY) {
                            imageLoader.loadImage(
                                binding.previewImageView,
                                previewUri
                            )
                        }
                    }

                // first() throws NoSuchElementException when videoList is empty. After this,
                // prepareUriAndRun no longer takes the not-finished branch.
                sourceUri = exportResult.videoList.first().sourceUri

                this.exportResult = exportResult
            }
        }
    }

    private fun showPreview(uri: Uri) {
        binding.previewImageView.isVisible = true
        // Skips the image reload when the preview is the one already loaded.
        if (uri != previousUri) {
            previousUri = uri
            imageLoader.loadImage(binding.previewImageView, uri)
        }
    }

    private fun openVideo(videoUri: Uri) {
        // The read grant lets the external viewer open the FileProvider content Uri.
        Intent(Intent.ACTION_VIEW).apply {
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(videoUri, "video/mp4")
            startActivity(this)
        }
    }

    private fun prepareUri(uri: Uri?): Uri = FileProvider.getUriForFile(
        requireContext().applicationContext,
        requireContext().packageName + ".provider",
        File(uri?.encodedPath.toString())
    )

    /**
     * A null sourceUri means no successful export is known yet, so only the not-finished toast is
     * shown. A missing target app becomes the app-not-found toast. Any other exception, including
     * one from prepareUri, propagates.
     */
    private fun prepareUriAndRun(sharingFun: (uri: Uri) -> Unit) {
        sourceUri?.also { uri ->
            try {
                sharingFun(prepareUri(uri))
            } catch (_: ActivityNotFoundException) {
                showToast(R.string.sharing_export_app_not_found)
            }
        } ?: showToast(R.string.sharing_export_is_not_finished)
    }

    /**
     * Uses the activity as the toast context, like the other messages on this screen.
     */
    private fun showToast(@StringRes resId: Int) {
        Toast.makeText(requireActivity(), resId, Toast.LENGTH_SHORT).show()
    }
}
