/*
 * Shows one gallery page as a grid of media thumbnails and turns taps and long presses into
 * selection changes or a full-screen preview. It reads its settings from the arguments bundle made
 * by newInstance, asks the view model to load media once onRequestList gets an album, and draws
 * whatever the view model's galleryResources emits. Selection state lives with the
 * GalleryPagerCallback host found in onAttach: this page forwards selection changes to it and
 * receives updates back through onUpdateSelections. While the grid scrolls, the visible range is
 * handed to the view model for validation, and each resource's validation result decides what a
 * click does.
 */
package com.fenriro.sdk.gallery.ui

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getColumnsNumber
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.addFragment
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.gallery.R
import com.fenriro.sdk.gallery.data.Album
import com.fenriro.sdk.gallery.data.GalleryResource
import com.fenriro.sdk.gallery.data.VideoGalleryResource
import com.fenriro.sdk.gallery.databinding.FragmentGalleryBinding
import com.fenriro.sdk.gallery.ui.preview.PreviewArgs
import com.fenriro.sdk.gallery.ui.preview.PreviewFragment
import com.fenriro.sdk.gallery.ui.preview.PreviewResult
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class GalleryFragment : SdkBaseFragment(R.layout.fragment_gallery), GalleryPage {

    /**
     * Resolved by Koin and shared by the scroll listener, the adapter callbacks and the observers
     * below.
     */
    internal val viewModel by viewModel<GalleryViewModel>()

    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    private val durationFormatter: DurationFormatter by inject(named("galleryDurationFormatter"))

    /**
     * Read on first access and throws IllegalArgumentException if newInstance was bypassed and the
     * bundle has no GalleryArgs. LazyThreadSafetyMode.NONE skips locking, so it must only be
     * touched from the main thread, as every use here is.
     */
    private val galleryArgs by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<GalleryArgs>(EXTRA_GALLERY_ARGS)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }

    private val galleryMediaType by lazy(LazyThreadSafetyMode.NONE) { galleryArgs.galleryMediaType }

    private val binding: FragmentGalleryBinding by viewBinding(FragmentGalleryBinding::bind)
    /**
     * Set in onAttach and cleared in onDetach, so every use goes through ?. and does nothing while
     * the fragment is detached or no host implements the interface.
     */
    private var galleryPagerCallback: GalleryPagerCallback? = null

    private val galleryScrollListener by lazy(LazyThreadSafetyMode.NONE) {
        object : RecyclerView.OnScrollListener() {

            /**
             * Starts as DRAGGING so the first change to IDLE or SETTLING is not filtered out as a
             * repeat.
             */
            var state = RecyclerView.SCROLL_STATE_DRAGGING

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                // Ignores repeated notices of the same state, so the view model is asked only once
                // per state change.
                if (newState == state) {
                    return
                }

                state = newState
                // Validates both when a fling starts settling and when scrolling stops. For
                // example, a 3-column grid showing positions 6 to 20 sends
                // validateResources(6..20).
                if (state == RecyclerView.SCROLL_STATE_IDLE || state == RecyclerView.SCROLL_STATE_SETTLING) {
                    val layoutManager = recyclerView.layoutManager
                    val visibleIndexRange = IntRange(
                        (layoutManager as GridLayoutManager).findFirstVisibleItemPosition(),
                        layoutManager.findLastVisibleItemPosition()
                    )
                    // Both ends are NO_POSITION when no item is laid out, for example when the
                    // list is empty, and then nothing is validated.
                    if (visibleIndexRange.first != RecyclerView.NO_POSITION && visibleIndexRange.last != RecyclerView.NO_POSITION) {
                        viewModel.validateResources(visibleIndexRange)
                    }
                }
            }
        }
    }


    /**
     * Window insets go to the parent view only when the caller set addInsets in GalleryArgs.
     */
    override val viewsToApplyInsets: Sequence<View>
        get() = if (galleryArgs.addInsets) {
            sequenceOf(binding.galleryParentView)
        } else {
            emptySequence()
        }

    override fun getScreenOpenAnalyticsName(): String? = null

    /**
     * Includes the media type so that pages of different media types register different result
     * keys and do not get each other's preview results.
     */
    private val previewRequestKey
        get() = "PREVIEW_REQUEST_${galleryArgs.galleryMediaType}"

    /**
     * Casts the adapter set in onViewCreated. It throws if called before onViewCreated or after
     * onDestroyView has set the adapter to null.
     */
    private val adapter: GalleryAdapter
        get() = binding.galleryRecyclerView.adapter as GalleryAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Prefers a parent fragment over the hosting activity as the callback.
        galleryPagerCallback =
            (parentFragment as? GalleryPagerCallback) ?: (context as? GalleryPagerCallback)
        if (galleryPagerCallback == null) {
            if (this.context == null) SdkLogger.error(
                this.javaClass.simpleName,
                "Fragment not attached to host"
            )
            else SdkLogger.error(this.javaClass.simpleName, "Can not get GalleryPagerCallback callback")
        }
    }

    override fun onResume() {
        super.onResume()
        // Tells the host that this page is now the current one each time it becomes visible.
        galleryPagerCallback?.setCurrentPage(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SdkLogger.debug(TAG, "onViewCreated = ${galleryArgs.mode}")

        val columnsNumber = requireActivity().getColumnsNumber(R.attr.galleryColumnsNumber)

        with(binding.galleryRecyclerView) {
            layoutManager = GridLayoutManager(context, columnsNumber)
            adapter = provideGalleryAdapter()
            addOnScrollListener(galleryScrollListener)
        }

        // The chunk size follows the column count read from the theme attribute.
        viewModel.setSizeOfValidationChunk(columnsNumber)

        observeGalleryResources()
        listenPreviewResult()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        showSerialNumbers()
    }

    /**
     * The listener and the adapter are removed before super so that binding still reaches the
     * views.
     */
    override fun onDestroyView() {
        with(binding) {
            galleryRecyclerView.removeOnScrollListener(galleryScrollListener)
            galleryRecyclerView.adapter = null
        }
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        SdkLogger.debugInternal(TAG, "onDetach")
        galleryPagerCallback = null
    }

    /**
     * Back is consumed in two cases: while a preview is opening, and while items are selected. In
     * the second case the selections are cleared through the host.
     */
    override fun onHandleBackPressed(): Boolean =
        when {
            viewModel.isPreviewInProgress() -> {
                // Consume back press while the preview is being opened
                true
            }

            adapter.hasSelection -> {
                galleryPagerCallback?.clearSelections()
                true
            }

            else -> false
        }

    /**
     * The new bottom padding is computed from the top padding rather than from the current bottom
     * padding, so repeated calls replace the extra space instead of adding it up.
     */
    override fun onHandleLayoutChanges(bottomPadding: Int) {
        // Allow to add additional bottom padding
        binding.galleryRecyclerView.updatePadding(
            bottom = binding.galleryRecyclerView.paddingTop + bottomPadding
        )
    }

    override fun onUpdateSelections(selectedItems: List<SelectedGalleryResource>) {
        SdkLogger.debugInternal(TAG, "onUpdateSelections")
        adapter.updateSelection(selectedItems)
    }

    /**
     * Multiple choice is turned on only in TEMPLATE mode. A tap toggles selection on the host only
     * if the view model reports the resource as available. A long press opens a preview.
     */
    private fun provideGalleryAdapter(): RecyclerView.Adapter<*> {
        return GalleryAdapter(
            imageLoader = imageLoader,
            durationFormatter = durationFormatter,
            supportsMultipleChoiceMode = galleryArgs.mode == OpenGalleryMode.TEMPLATE,
            clickCallback = { resource ->
                if (viewModel.checkAvailable(resource)) {
                    // Only a VALID_FILE resource reaches this lambda. Other validation results
                    // show a message or open the camera in handleValidResource.
                    handleValidResource(resource) { selectedResource ->
                        galleryPagerCallback?.changeSelection(selectedResource, -1)
                    }
                }
            },
            longClickCallback = { thumbView, resource ->
                if (!viewModel.isPreviewInProgress()) {
                    // startPreview runs before the animation starts. A second long press during
                    // the 300 ms animation is therefore ignored, and back presses are consumed
                    // until the preview state ends.
                    handleValidResource(resource) { validResource ->
                        viewModel.startPreview()
                        // Shrinks the thumbnail to 95% for 150 ms, vibrates, grows it back over
                        // 150 ms, and only then builds the preview arguments.
                        val previewScaleFactor = 0.95f
                        thumbView.performClickAnimation(
                            previewScaleFactor,
                            doInTheMiddle = viewModel::vibrate,
                            doOnEnd = {
                                val thumbRect = Rect().apply {
                                    val location = IntArray(2)
                                    // getLocationOnScreen fills the array with the view's x and y
                                    // in screen coordinates.
                                    thumbView.getLocationOnScreen(location)
                                    left = location[0]
                                    top = location[1]
                                    right = thumbView.width
                                    bottom = thumbView.height
                                }
                                val isSelected = galleryPagerCallback?.isSelected(validResource) ?: false
                                showPreview(
                                    PreviewArgs(
                                        requestKey = previewRequestKey,
                                        isSelected = isSelected && galleryArgs.mode != OpenGalleryMode.TEMPLATE,
                                        uri = resource.sourceUri,
                                        mediaSize = viewModel.getMediaSize(resource),
                                        isVideo = resource is VideoGalleryResource,
                                        thumbPos = thumbRect
                                    )
                                )
                            }
                        )
                    }
                }
            }
        )
    }

    /**
     * Chains two ViewPropertyAnimator runs through withEndAction, so doInTheMiddle runs at the
     * smallest scale and doOnEnd runs after the view is back at full size.
     */
    private fun View.performClickAnimation(
        scale: Float,
        doInTheMiddle: () -> Unit,
        doOnEnd: () -> Unit
    ) {
        animate()
            .setDuration(CLICK_DURATION_MS)
            .scaleX(scale)
            .scaleY(scale)
            .withEndAction {
                doInTheMiddle()
                animate()
                    .setDuration(CLICK_DURATION_MS)
                    .scaleX(1f)
                    .scaleY(1f)
                    .withEndAction {
                        doOnEnd()
                    }
            }
    }

    private fun showPreview(previewArgs: PreviewArgs) {
        // Adds the preview into the activity's container, not this fragment's, so it covers the
        // whole gallery screen.
        requireActivity().supportFragmentManager.addFragment(
            PreviewFragment.newInstance(previewArgs),
            "PreviewFragment",
            R.id.videoCreationFragmentContainer,
            true
        )
    }

    /**
     * Dispatches on the validation result stored on the resource. Any result not listed here is
     * ignored without feedback.
     */
    private fun handleValidResource(resource: GalleryResource, action: (GalleryResource) -> Unit) {
        when (resource.validationResult) {
            MediaValidationResultType.VALID_FILE -> action(resource)
            MediaValidationResultType.BROKEN_FILE -> {
                showSnackbar(binding.galleryParentView, getString(R.string.err_gallery_broken_file))
            }

            MediaValidationResultType.UNSUPPORTED_FORMAT -> {
                showSnackbar(binding.galleryParentView, getString(R.string.err_gallery_not_supported_file))
            }

            MediaValidationResultType.CAMERA -> {
                galleryPagerCallback?.also { it.openCamera() }
            }

            else -> {
                // Nothing
            }
        }
    }

    private fun observeGalleryResources() {
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed and resume
        // on a new view.
        viewModel.galleryResources.nonNull().observe(viewLifecycleOwner) { result ->
            when (result) {
                is GalleryViewModel.GalleryResult.Empty -> onEmptyGallery()
                is GalleryViewModel.GalleryResult.Content -> onGalleryResourcesReady(
                    result.isAlbumChanged,
                    result.items
                )
            }
        }
    }

    private fun listenPreviewResult() {
        // Registered on the activity's fragment manager because PreviewFragment is added there,
        // and the listener is tied to the view lifecycle.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            previewRequestKey,
            viewLifecycleOwner
        ) { _, bundle ->
            bundle.getParcelable<PreviewResult>("KEY_PREVIEW_RESULT")?.let { previewResult ->

                if (previewResult.selectionChanged) {
                    // Looks up the previewed item by URI among all loaded resources. If it is no
                    // longer loaded, the result is dropped.
                    val item =
                        viewModel.allGalleryResources.firstOrNull { resource -> resource.sourceUri == previewResult.uri }
                            ?: return@setFragmentResultListener
                    galleryPagerCallback?.changeSelection(item, -1)
                }
            }
        }
    }

    /**
     * Hides the loading indicator and the grid, and shows the empty state with its title text.
     */
    private fun onEmptyGallery() {
        with(binding) {
            loadingTrobber.visibility = View.GONE
            galleryRecyclerView.visibility = View.GONE
            galleryEmptyView.visibility = View.VISIBLE
            galleryEmptyTitleView.text = getString(R.string.gallery_empty_media_list)
        }
    }

    override fun onRequestList(selectedAlbum: Album?, selectedMedias: List<Uri>) {
        // No album is chosen until the albums are read; the list waits for one.
        selectedAlbum ?: return
        viewModel.loadMediaFromGallery(
            galleryArgs.mode,
            galleryMediaType,
            selectedAlbum,
            selectedMedias,
            galleryArgs.templateDurations
        )
    }

    override fun onApplyTemplateChanges(duration: Long, selectedMedias: List<Uri>) {
        viewModel.filterByTemplateDuration(duration, selectedMedias)
    }

    /**
     * Hides the loading indicator, clears the selections of resources that were dropped from the
     * list, submits the new list, and then shows the grid.
     */
    private fun onGalleryResourcesReady(
        isAlbumChanged: Boolean,
        galleryResources: List<GalleryResource>
    ) {
        binding.loadingTrobber.visibility = View.GONE

        // Selections of items that were removed from the current gallery list
        // have to be cleared manually.
        viewModel.removedGalleryResources.takeIf { it.isNotEmpty() }?.let {
            galleryPagerCallback?.clearSelections(it)
        }

        // Update and scroll to the top only when new album was selected
        adapter.submitList(galleryResources) {
            if (isAlbumChanged) {
                scrollRecyclerViewToTop()
            }
        }

        with(binding) {
            galleryRecyclerView.visibility = View.VISIBLE
            galleryEmptyView.visibility = View.GONE
        }
    }

    /**
     * Does nothing if the layout manager is not a GridLayoutManager.
     */
    private fun scrollRecyclerViewToTop() {
        (binding.galleryRecyclerView.layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(
            0,
            0
        )
    }

    /**
     * Called from onViewStateRestored. It sets the adapter flag for holders bound later and also
     * updates the children already attached. shouldAnimate is true only for attached children
     * whose position lies outside the first-to-last visible range.
     */
    private fun showSerialNumbers() {
        SdkLogger.debugInternal(TAG, "showSerialNumbers")
        adapter.serialNumberVisible = true
        val lm = binding.galleryRecyclerView.layoutManager as LinearLayoutManager
        for (i in 0 until binding.galleryRecyclerView.childCount) {
            val view = binding.galleryRecyclerView.getChildAt(i) ?: continue
            val holder = binding.galleryRecyclerView.getChildViewHolder(view) as? GalleryAdapter.ViewHolder ?: continue
            val index = lm.getPosition(view)
            val shouldAnimate = index < lm.findFirstVisibleItemPosition() || index > lm.findLastVisibleItemPosition()
            holder.setSerialNumberVisibility(true, shouldAnimate)
        }
    }

    companion object {
        private const val TAG = "GalleryFragment"
        private const val CLICK_DURATION_MS = 150L

        const val EXTRA_GALLERY_ARGS = "GALLERY_ARGS"

        /**
         * The only place that sets EXTRA_GALLERY_ARGS, which galleryArgs requires.
         */
        internal fun newInstance(args: GalleryArgs): GalleryFragment {
            return GalleryFragment().apply {
                arguments = bundleOf(EXTRA_GALLERY_ARGS to args)
            }
        }
    }
}
