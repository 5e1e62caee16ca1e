/*
 * Shows one gallery item in a container sized to fit the window: the thumbnail is loaded first
 * and, for video items, a video surface is then shown and driven by the view model. Video play,
 * pause and release follow the fragment's resume, pause and view-destroy callbacks. The action
 * button and the blurred backdrop both post a PreviewResult under args.requestKey, differing only
 * in selectionChanged. Every exit, including back, plays the disappearance animation before
 * popping the back stack. The container is sized before the appearance animation is scheduled, so
 * the animation starts from the final layout size.
 */
package com.fenriro.sdk.gallery.ui.preview

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Size
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.calculateFitSize
import com.fenriro.sdk.core.ext.toPx
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.setVisibleOrGoneWithAlpha
import com.fenriro.sdk.gallery.R
import com.fenriro.sdk.gallery.databinding.FragmentPreviewBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class PreviewFragment : SdkBaseFragment(R.layout.fragment_preview) {

    companion object {
        const val TAG = "PreviewFragment"
        const val KEY_PREVIEW_RESULT = "KEY_PREVIEW_RESULT"

        private const val EXTRA_PREVIEW_ARGS = "EXTRA_PREVIEW_ARGS"
        private const val MIN_VERTICAL_MARGIN_DP = 78f
        private const val MIN_HORIZONTAL_MARGIN_DP = 20f
        private const val APPEARANCE_ANIMATION_MS = 150L
        private const val DISAPPEARANCE_ANIMATION_MS = 150L
        fun newInstance(args: PreviewArgs) = PreviewFragment().apply {
            arguments = bundleOf(EXTRA_PREVIEW_ARGS to args)
        }
    }

    override fun getScreenOpenAnalyticsName(): String? = null
    private val binding by viewBinding(FragmentPreviewBinding::bind)
    private val viewModel by viewModel<PreviewViewModel>()
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    /**
     * Throws if the arguments lack the parcel, so the fragment must be built with newInstance.
     * NONE means no locking, so first access must not race across threads.
     */
    private val args: PreviewArgs by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable(EXTRA_PREVIEW_ARGS)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }

    /**
     * Enabled from creation, so back presses are taken over: the exit animation plays before the
     * back stack is popped.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            animateDisappearance {
                requireActivity().supportFragmentManager.popBackStack()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Passing the fragment as lifecycle owner keeps the callback active only while the
        // fragment is started and removes it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets the SurfaceView draw over other surfaces in the window instead of behind them.
        binding.previewVideoSurface.setZOrderMediaOverlay(true)

        initPreviewContainer()

        binding.previewActionBtn.apply {
            // The label shows the action a tap would take, based on the item's current selection.
            isSelected = args.isSelected
            text = when (isSelected) {
                true -> getString(R.string.preview_unselect)
                false -> getString(R.string.preview_select)
            }
            setOneFirePerIntervalClickListener {
                sendResult(true)
            }
        }

        // A tap outside the media closes the preview and reports no selection change.
        binding.previewBlurView.setOneFirePerIntervalClickListener {
            sendResult(false)
        }

        loadMedia()
        animateAppearance()
    }

    /**
     * Video surfaces are shown on both success and failure, so a video still plays when its
     * thumbnail cannot be loaded.
     */
    private fun loadMedia() {
        imageLoader.loadThumbnail(
            view = binding.previewImageView,
            uri = args.uri,
            onResourceReady = {
                // image is ready, display video if any
                if (isNeedToShowVideo()) {
                    showVideo()
                }
            },
            onFailed = {
                // failed to load image or data for image, display video if any
                if (isNeedToShowVideo()) {
                    // show video as image preview for the same item failed to be displayed
                    showVideo()
                }
            }
        )
    }

    /**
     * The visibility check stops a second showVideo, and so a second prepareVideo, when the loader
     * calls back more than once.
     */
    private fun isNeedToShowVideo(): Boolean {
        return args.isVideo && binding.previewVideoSurface.visibility != View.VISIBLE
    }

    private fun showVideo() {
        binding.previewVideoSurface.apply {
            visibility = View.VISIBLE
            // The view model decides when the passed lambda runs; when it does, the thumbnail
            // fades out and the video is left on screen.
            with(holder) { viewModel.prepareVideo(this, args.uri) { binding.previewImageView.setVisibleOrGoneWithAlpha(false) } }
        }
    }


    override fun onResume() {
        super.onResume()
        withVideo {
            viewModel.playVideo()
        }
    }

    override fun onPause() {
        super.onPause()
        withVideo {
            viewModel.pauseVideo()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        withVideo {
            // Released with the view, because the surface holder belongs to the destroyed view.
            viewModel.releaseVideo()
        }
    }

    override fun onDestroy() {
        viewModel.finishPreview()
        super.onDestroy()
    }

    private fun sendResult(selectionChanged: Boolean) {
        val result = PreviewResult(selectionChanged, args.uri)
        val fm = requireActivity().supportFragmentManager
        // The result is posted at once, so it is delivered even though the pop waits for the
        // animation. Example: a button tap posts PreviewResult(true, args.uri).
        fm.setFragmentResult(args.requestKey, bundleOf(KEY_PREVIEW_RESULT to result))
        animateDisappearance {
            fm.popBackStack()
        }
    }

    private fun initPreviewContainer() {
        val minVerticalMarginPx = MIN_VERTICAL_MARGIN_DP.toPx
        val minHorizontalMarginPx = MIN_HORIZONTAL_MARGIN_DP.toPx
        val width: Int
        val height: Int

        // API 30 and later read the window bounds. Older versions read the display metrics through
        // the deprecated call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = requireActivity().windowManager.currentWindowMetrics
            width = metrics.bounds.right - metrics.bounds.left
            height = metrics.bounds.bottom - metrics.bounds.top
        } else {
            val metrics = DisplayMetrics().also {
                @Suppress("DEPRECATION")
                requireActivity().windowManager.defaultDisplay.getMetrics(it)
            }
            width = metrics.widthPixels
            height = metrics.heightPixels
        }

        // For example, with a 1080x2340 window and margins of 60 and 234 px, maxSize is 960x1872.
        // A margin larger than half the window makes a dimension negative.
        val maxSize = Size(
            (width - 2f * minHorizontalMarginPx).toInt(),
            (height - 2f * minVerticalMarginPx).toInt()
        )

        val fitSize = args.mediaSize.calculateFitSize(maxSize)
        with(binding.previewContainer) {
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                // The fitted size becomes the container's exact layout size, replacing what the
                // layout file set.
                this.height = fitSize.height
                this.width = fitSize.width
            }
        }
    }

    private fun animateAppearance() {
        binding.previewContainer.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself, so the animation runs once, on the first frame
                // after layout.
                binding.previewContainer.viewTreeObserver.removeOnPreDrawListener(this)
                TransitionAnimationHelper.animateAppearance(
                    view = binding.previewContainer,
                    initialPosRect = args.thumbPos,
                    durationMs = APPEARANCE_ANIMATION_MS
                )
                // Returning true lets this frame draw.
                return true
            }
        })
    }

    private fun animateDisappearance(onEnd: () -> Unit) {
        TransitionAnimationHelper.animateDisappearance(view = binding.previewContainer, durationMs = DISAPPEARANCE_ANIMATION_MS, onEnd)
    }

    private fun withVideo(action: () -> Unit) {
        if (args.isVideo) {
            action()
        }
    }
}
