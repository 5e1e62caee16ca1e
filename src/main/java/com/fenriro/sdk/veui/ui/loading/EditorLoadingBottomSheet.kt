/*
 * Shows a bottom sheet that the user cannot dismiss, with text, progress and a cancel button
 * chosen by a LoadingType taken from the fragment arguments. Progress arrives through
 * publishProgress, and cancel requests go to doOnCancel. For EXPORT_DRAFT there is no way to
 * cancel and the progress is indeterminate.
 */
package com.fenriro.sdk.veui.ui.loading

import android.view.View
import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.ext.getFloatFromAttr
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentLoadingBinding
import com.fenriro.sdk.veui.domain.LoadingType
import com.fenriro.sdk.veui.ext.setAnimatedProgress
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import android.os.Bundle
import kotlin.LazyThreadSafetyMode

internal class EditorLoadingBottomSheet : BottomSheetDialogFragment(R.layout.fragment_loading) {

    companion object {

        const val TAG = "EditorLoadingScreen"

        private const val PARAM_LOADING_TYPE_KEY = "PARAM_LOADING_TYPE_KEY"

        fun newInstance(loadingType: LoadingType): EditorLoadingBottomSheet {
            return EditorLoadingBottomSheet().apply {
                // The type is passed in the arguments so it is kept when the fragment is
                // recreated, and loadingType reads it back under this same key.
                arguments = bundleOf(PARAM_LOADING_TYPE_KEY to loadingType)
            }
        }
    }

    /**
     * Runs from the cancel button and from the back press, but neither one dismisses the sheet, so
     * the owner of the callback has to close it.
     */
    var doOnCancel: () -> Unit = {}

    /**
     * Unsynchronized lazy, read only from UI callbacks. It throws if the arguments were not set by
     * newInstance.
     */
    private val loadingType: LoadingType by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getSerializable(PARAM_LOADING_TYPE_KEY) as LoadingType
    }

    private val notHandledProgress = mutableListOf<Int>()

    private val binding: FragmentLoadingBinding by viewBinding(FragmentLoadingBinding::bind)

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        return object : BottomSheetDialog(requireContext(), theme) {
            /**
             * Super is not called, so back never closes the dialog. It only forwards to
             * doOnCancel, and for EXPORT_DRAFT it does nothing.
             */
            override fun onBackPressed() {
                if (loadingType != LoadingType.EXPORT_DRAFT) {
                    doOnCancel()
                }
            }
        }.also { dialog ->
            // dim the background behind the sheet
            dialog.window?.let {
                // Defaults to 0f, which leaves the background undimmed, when the theme lacks this
                // attribute.
                val loadingDialogShadowDegree = requireContext().getFloatFromAttr(R.attr.loadingScreenShadowDegree, 0f)
                it.setDimAmount(loadingDialogShadowDegree)
            }

            dialog.setCanceledOnTouchOutside(false)
            isCancelable = false

            dialog.setOnShowListener {
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                    ?.let { bottomSheet ->
                        BottomSheetBehavior.from(bottomSheet).apply {
                            // A peek height equal to the measured sheet height makes the collapsed
                            // state show the whole sheet.
                            peekHeight = bottomSheet.measuredHeight
                        }
                    }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    fun publishProgress(progress: Int) {
        try {
            // If the view does not exist yet or has been destroyed, reading the binding throws,
            // and the update is logged instead of applied.
            binding.loadingScreenProgressView.setAnimatedProgress(progress, animate = true)
        } catch (e: Exception) {
            SdkLogger.warning(TAG, "Binding destroyed", throwable = e)
        }
    }

    private fun initViews() {
        binding.loadingScreenTitleView.text = getString(loadingType.titleResId)
        binding.loadingScreenDescriptionView.text = getString(loadingType.descriptionResId)
        binding.loadingScreenCancelButton.setOneFirePerIntervalClickListener { doOnCancel() }

        for (progress in notHandledProgress) {
            binding.loadingScreenProgressView.setAnimatedProgress(progress, animate = true)
        }

        if (loadingType == LoadingType.EXPORT_DRAFT) {
            binding.loadingScreenCancelButton.visibility = View.GONE
            binding.loadingScreenProgressView.isIndeterminate = true
        }
    }
}
