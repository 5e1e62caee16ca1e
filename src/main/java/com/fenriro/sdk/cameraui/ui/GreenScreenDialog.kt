/*
 * Shows the green screen media choices as a checkable gallery in a bottom sheet and passes every
 * user action to a Callback host. The host supplies lists through setMediaResources. The dialog
 * reports index ranges to validate through onGreenScreeValidateResources: on resume, after a list
 * arrives while scrollToChecked is set, and when scrolling settles or stops. Storage permission
 * decides whether the gallery button or the permission button is shown, and each permission change
 * asks the host for resources again.
 */
package com.fenriro.sdk.cameraui.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.databinding.FragmentGreenScreenBinding
import com.fenriro.sdk.cameraui.domain.CheckableSimpleGalleryResource
import com.fenriro.sdk.cameraui.ui.widget.CheckableGalleryAdapter
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.domain.ActionHandler
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.domain.handleOneActionPerInterval
import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource
import com.fenriro.sdk.core.ui.ext.permissionsGranted
import com.fenriro.sdk.core.ui.ext.permissionsImageStorage
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import kotlin.math.max
import kotlin.math.min

internal class GreenScreenDialog : BottomSheetDialogFragment(R.layout.fragment_green_screen) {
    /**
     * Asks for the next list that reaches setMediaResources while visible to be scrolled to its
     * checked item and re-validated.
     */
    fun onResourceSelectedInGallery() {
        scrollToChecked = true
    }

    fun setMediaResources(resources: List<CheckableSimpleGalleryResource>) {
        com.fenriro.sdk.core.ext.SdkLogger.debug("GreenScreenDialog", "setMediaResources count = ${resources.size}")
        // Lists that arrive while the dialog is not visible are dropped, so the adapter keeps the
        // last list submitted while visible.
        if (!isVisible) return
        // One item or fewer counts as no effects, so a single-entry list shows the empty text and
        // hides the gallery.
        val noEffects = resources.size <= 1
        with(binding) {
            greenScreenEmptyTextView.visibility = if (noEffects) View.VISIBLE else View.INVISIBLE
            greenScreenEffectsView.visibility = if (noEffects) View.GONE else View.VISIBLE
        }
        effectsAdapter.submitList(resources)
        // The flag starts true, so the first list shown scrolls to its checked item; clearing it
        // afterwards stops later lists from jumping.
        if (scrollToChecked) {
            invalidatePosition(resources)
            scrollToChecked = false
        }
    }

    /**
     * Builds the window of indexes the host should validate around the checked item. With
     * MAX_ITEMS = 16 and 30 items: checked 20 gives 12..28, checked 0 gives 0..16, checked 29
     * gives 21..29. With nothing checked, indexOfFirst gives -1 and the else branch yields 0..7.
     * For an empty list, -1 equals size - 1, so the second branch gives the empty range 0..-1.
     */
    private fun invalidatePosition(list: List<CheckableSimpleGalleryResource>) {
        val checkedPosition = list.indexOfFirst { it.checked }
        val range = when (checkedPosition) {
            0 -> 0..MAX_ITEMS
            list.size - 1 -> max(0, checkedPosition - MAX_ITEMS / 2)..checkedPosition
            else -> max(0, checkedPosition - MAX_ITEMS / 2)..min(list.size - 1, checkedPosition + MAX_ITEMS / 2)
        }
        com.fenriro.sdk.core.ext.SdkLogger.debug(
            "GreenScreenDialog",
            "Invalidate position: checked position = $checkedPosition, scroll = $scrollToChecked, range = $range"
        )
        callback?.onGreenScreeValidateResources(range)
        // Reads the flag before setMediaResources clears it. From onResume it scrolls only if no
        // list has yet been shown with the flag set.
        if (scrollToChecked) {
            binding.greenScreenEffectsView.scrollToPosition(checkedPosition)
        }
    }

    // region State

    private var scrollToChecked = true

    /**
     * The loader is resolved on first use with the activity's base context, so it must not be read
     * before the fragment is attached.
     */
    private val imageLoader: ImageLoader by inject {
        parametersOf(requireActivity().baseContext)
    }

    private val durationFormatter by inject<DurationFormatter>(named("galleryDurationFormatter"))

    private val actionHandler: ActionHandler by inject()

    // endregion

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment wins over the host context. The early returns keep the final null
        // assignment from undoing a match.
        parentFragment?.let {
            if (it is Callback) {
                callback = it
                return
            }
        }
        this.context?.let {
            if (it is Callback) {
                callback = it
                return
            }
            com.fenriro.sdk.core.ext.SdkLogger.error(javaClass.simpleName, "Can not get ${Callback::class.java.simpleName} callback")
        } ?: com.fenriro.sdk.core.ext.SdkLogger.error(javaClass.simpleName, "Fragment not attached to host")
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        com.fenriro.sdk.core.ext.SdkLogger.debug("GreenScreenDialog", "onViewCreated")
        with(binding) {
            greenScreenSelectFromGalleryView.handleOneActionPerInterval(actionHandler) {
                callback?.onGreenScreenSelectFromGallery()
            }
            greenScreenPermissionButton.handleOneActionPerInterval(actionHandler) {
                callback?.onGreenScreenRequestPermission()
            }
            greenScreenEffectsView.adapter = effectsAdapter
            greenScreenEffectsView.addOnScrollListener(galleryScrollListener)
            // Without an item animator, resubmitted lists whose checked state changed are redrawn
            // without change animations.
            greenScreenEffectsView.itemAnimator = null
        }
        // Sets the button visibility for the current permission and asks the host for the first
        // resource list.
        onPermissionChanged()
    }

    override fun onResume() {
        super.onResume()
        com.fenriro.sdk.core.ext.SdkLogger.debug("GreenScreenDialog", "onResume")
        // Re-reports the window for whatever list the adapter currently holds.
        invalidatePosition(effectsAdapter.currentList)
    }

    // region Permission
    private val galleryPermissionGranted get() = requireContext().permissionsGranted(permissionsImageStorage)

    fun onPermissionChanged() {
        com.fenriro.sdk.core.ext.SdkLogger.debug("GreenScreenDialog", "onPermissionChanged, granted = $galleryPermissionGranted")
        invalidateViews()
        callback?.onGreenScreenRequestResources()
    }

    private fun invalidateViews() {
        // Read once so the two buttons always show opposite visibility.
        val permissionGranted = galleryPermissionGranted
        binding.greenScreenSelectFromGalleryView.visibility = if (permissionGranted) View.VISIBLE else View.GONE
        binding.greenScreenPermissionButton.visibility = if (permissionGranted) View.GONE else View.VISIBLE
    }
    // endregion

    private val binding: FragmentGreenScreenBinding by viewBinding(FragmentGreenScreenBinding::bind)

    /**
     * Created unsynchronized on first access. Each tapped item's data goes through the validation
     * check in handleSelectedResource.
     */
    private val effectsAdapter: CheckableGalleryAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CheckableGalleryAdapter(imageLoader, durationFormatter) {
            handleSelectedResource(it.data)
        }
    }

    private val galleryScrollListener by lazy(LazyThreadSafetyMode.NONE) {
        object : RecyclerView.OnScrollListener() {

            /**
             * Starting at DRAGGING means a first DRAGGING event is ignored. Repeated states are
             * filtered below.
             */
            var state = RecyclerView.SCROLL_STATE_DRAGGING

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (state == newState) return;
                state = newState
                // Reports when a fling begins settling and again when scrolling stops, but not
                // while the user drags.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    request(recyclerView)
                }
            }

            private fun request(recyclerView: RecyclerView) {
                (recyclerView.layoutManager as LinearLayoutManager).apply {
                    val range = findFirstVisibleItemPosition()..findLastVisibleItemPosition()
                    // The layout manager returns -1 when no item is laid out, and such a range is
                    // not reported.
                    if (range.first == -1 || range.last == -1) return@apply
                    com.fenriro.sdk.core.ext.SdkLogger.debug("GreenScreenDialog", "Scroller request = $range")
                    callback?.onGreenScreeValidateResources(range)
                }
            }

        }
    }

    private fun handleSelectedResource(galleryResource: SimpleGalleryResource) {
        // Files the validation marked unsupported or broken only show a snackbar and are never
        // passed to the host.
        when (galleryResource.validationResultType) {
            MediaValidationResultType.UNSUPPORTED_FORMAT -> {
                showSnackbar(dialog, binding.snackbarAnchor, getString(R.string.err_green_screen_not_supported_file))
            }

            MediaValidationResultType.BROKEN_FILE -> {
                showSnackbar(dialog, binding.snackbarAnchor, getString(R.string.err_green_screen_broken_file))
            }

            else -> {
                callback?.onGreenScreenGalleryResourceSelected(galleryResource)
            }
        }
    }

    // region Callback

    // by default reference for parent fragment, but we also accept activity
    internal var callback: Callback? = null

    /**
     * Receives every event of the dialog. onGreenScreenRequestResources is expected to answer with
     * setMediaResources.
     */
    interface Callback {

        fun onGreenScreeValidateResources(range: IntRange)

        // Select from gallery button
        fun onGreenScreenSelectFromGallery()

        // Request permission button
        fun onGreenScreenRequestPermission()

        fun onGreenScreenGalleryResourceSelected(galleryResource: SimpleGalleryResource)

        fun onGreenScreenRequestResources()
    }
    // endregion

    companion object {

        const val TAG = "GreenScreenDialog"

        /**
         * Total width of the validation window, centred on the checked item with 8 indexes on each
         * side.
         */
        private const val MAX_ITEMS = 16

        @JvmStatic
        fun newInstance() = GreenScreenDialog()
    }

}
