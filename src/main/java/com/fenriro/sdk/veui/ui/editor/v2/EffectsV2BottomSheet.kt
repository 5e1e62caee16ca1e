/*
 * Shows a bottom sheet with a list of effects and reports what the user picks through
 * ActionCallback. handleEffectsBundle feeds each list into the adapter and keeps the first
 * selected effect as the reference for later results. Taps on rows either start a download for a
 * remote effect or report a selection. The Done, Cancel and left buttons report the adapter's
 * checked item. The apply-all flag changes the row layout, the left button and how back and cancel
 * behave. Set the callback and image loader before rows are created, because each holder copies
 * the callback and initial effect when it is built.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.whenStateAtLeast
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.fenriro.sdk.core.ui.widget.CheckableEffectView
import com.fenriro.sdk.ve.effects.CheckableEffectsBundle
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.EffectsV2BottomSheetBinding
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.android.extensions.LayoutContainer

/**
 * Bottom sheet DialogFragment containing a list of effects.
 * User can pick an effect from list or perform download action.
 */
@Suppress("ConstantConditionIf")
internal class EffectsV2BottomSheet : BaseEditorV2BottomSheet(R.layout.effects_v2_bottom_sheet) {
    companion object {

        /**
         * Used as the tag for warnings logged by this sheet.
         */
        const val TAG = "EffectsV2BottomSheet"

        /**
         * These keys are read lazily from the arguments below. A missing flag reads as false and a
         * missing title as an empty string.
         */
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_SUPPORT_APPLY_ALL = "EXTRA_SUPPORT_APPLY_ALL"
        private const val EXTRA_ALLOW_OUTSIDE_TOUCHES = "EXTRA_ALLOW_OUTSIDE_TOUCHES"

        @JvmStatic
        fun newInstance(
            maxHeight: Int,
            title: String,
            supportApplyAll: Boolean = false,
            allowOutsideTouches: Boolean = false,
        ): EffectsV2BottomSheet {
            return EffectsV2BottomSheet().apply {
                arguments = bundleOf(
                    "MAX_HEIGHT" to maxHeight,
                    EXTRA_TITLE to title,
                    EXTRA_SUPPORT_APPLY_ALL to supportApplyAll,
                    EXTRA_ALLOW_OUTSIDE_TOUCHES to allowOutsideTouches,
                )
            }
        }
    }

    /**
     * Taps on remote rows lead to onStartDownloading and other taps to onEffectSelected. Done and
     * cancel lead to onEffectChangedResult, and the left button in apply-all mode leads to
     * onApplyToAll.
     */
    interface ActionCallback {
        fun onApplyToAll(effect: Effect)
        fun onEffectChangedResult(
            apply: Boolean,
            previousSelectedEffect: Effect,
            initialEffect: TimedEffect?,
        )

        fun onStartDownloading(checkableEffect: CheckableEffect, position: Int)
        fun onCancelDownloading(checkableEffect: CheckableEffect)
        fun onEffectSelected(
            effect: Effect,
            initialEffect: TimedEffect?,
        )
    }

    private val binding by viewBinding(EffectsV2BottomSheetBinding::bind)
    /**
     * The row layout is chosen once, on first access, from the apply-all flag. That access can
     * come from the callback setter or setImageLoader, so the arguments must already be set.
     */
    private val effectsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        Adapter(if (supportApplyAll) R.layout.item_editor_v2_transition_effect else R.layout.item_editor_v2_effect)
    }
    private val allowOutsideTouches: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getBoolean(EXTRA_ALLOW_OUTSIDE_TOUCHES, false)
    }
    private val title: String by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getString(EXTRA_TITLE, "")
    }
    private val supportApplyAll: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getBoolean(EXTRA_SUPPORT_APPLY_ALL)
    }
    private var effectsBundle: CheckableEffectsBundle? = null
    /**
     * Taken from the first bundle only and passed on as the initial effect, so later bundles do
     * not move the reference point.
     */
    private var selectedEffect: TimedEffect? = null
    /**
     * A one-shot flag, so only the first committed list that has a view scrolls to the checked
     * row.
     */
    private var scrollToFirst = true
    /**
     * The setter passes the callback to the adapter, but holders already created keep the one they
     * captured.
     */
    var callback: ActionCallback? = null
        set(value) {
            field = value
            effectsAdapter.actionCallback = value
        }

    override var hideDim: Boolean = true

    /**
     * In apply-all mode the sheet does not take over back presses.
     */
    override fun shouldHandleBackPressed() = !supportApplyAll

    /**
     * Only the single-effect mode reports a cancelled, non-applied result; apply-all mode reports
     * nothing here.
     */
    override fun onCancel() {
        if (!supportApplyAll) {
            notifyChangedResult(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        effectsAdapter.actionCallback = callback
    }

    fun setImageLoader(imageLoader: ImageLoader) {
        effectsAdapter.imageLoader = imageLoader
    }

    /**
     * For example, if the first bundle marks A as selected and a later one marks B, results still
     * report A as the initial effect. initialEffect is set before submitList, so holders created
     * for this list receive it.
     */
    fun handleEffectsBundle(bundle: CheckableEffectsBundle) {
        effectsBundle = bundle
        if (selectedEffect == null) {
            selectedEffect = bundle.firstSelected
            effectsAdapter.initialEffect = selectedEffect
        }
        // The commit callback runs after the diff has been applied, so currentList already holds
        // the new items when the scroll reads it.
        effectsAdapter.submitList(bundle.items) {
            // The commit callback may arrive after the view is gone. The scroll is deferred until
            // the lifecycle is at least CREATED, and skipped while the sheet has no view.
            whenStateAtLeast(Lifecycle.State.CREATED) {
                if (scrollToFirst && view != null) {
                    scrollToFirst = false
                    scrollColorEffectsToChecked()
                }
            }
        }
    }

    fun showSnackbarMessage(message: String) {
        dialog?.window?.decorView?.showSnackbar(
            anchor = binding.snackbarAnchor,
            message = message,
        )
    }

    private fun initViews() {
        binding.bottomActionsView.titleView.text = title
        // The background is sized to the height read from the base sheet's arguments.
        binding.backgroundView.updateLayoutParams {
            height = maxHeight
        }
        if (allowOutsideTouches) {
            dispatchOutsideTouches(binding.backgroundView)
        }
        binding.bottomActionsView.doneView.setOnClickListener {
            // The result is reported before closing, while the adapter still holds the checked
            // item.
            notifyChangedResult(true)
            close(false)
        }
        if (supportApplyAll) {
            binding.bottomActionsView.cancelView.text = getString(R.string.apply_to_all)
        }
        binding.bottomActionsView.cancelView.setOnClickListener {
            handleLeftAction()
        }
        binding.effectsRv.apply {
            adapter = effectsAdapter
            // No item animator is used, so changes in checked or download state are redrawn
            // without change animations; the row's own animateScale provides the visual feedback.
            itemAnimator = null
        }
    }

    /**
     * In apply-all mode, if no row is checked, only a warning is logged and the sheet stays open.
     */
    private fun handleLeftAction() {
        if (supportApplyAll) {
            val effect = effectsAdapter.getCheckedEffect()?.effect
            if (effect != null) {
                effectsAdapter.actionCallback?.onApplyToAll(effect)
                close(false)
            } else {
                SdkLogger.warning(TAG, "Cannot obtain checked effect!")
            }
        } else {
            close(true)
        }
    }

    private fun scrollColorEffectsToChecked() {
        val rvItems = effectsAdapter.currentList
        // For example, with items [a, b(checked), c] this yields 1. With no checked item it yields
        // -1 and no scroll happens.
        val checkedPos = rvItems.firstOrNull { it.checked }?.let { rvItems.indexOf(it) } ?: -1
        if (checkedPos >= 0 || checkedPos == 0) {
            binding.effectsRv.scrollToPosition(checkedPos)
        }
    }

    /**
     * If nothing is checked, only a warning is logged and the callback is not called.
     */
    private fun notifyChangedResult(apply: Boolean) {
        val effect = effectsAdapter.getCheckedEffect()
        if (effect == null) {
            SdkLogger.warning(TAG, "notifyChangedResult apply = $apply: unknown")
        } else {
            effectsAdapter.actionCallback?.onEffectChangedResult(apply, effect.effect, selectedEffect)
        }
    }

    /**
     * Row ids come from each item's hashCode, so an id stays the same only while the item's
     * hashCode does.
     */
    private class Adapter(
        private val layout: Int,
    ) : ListAdapter<CheckableEffect, Adapter.ViewHolder>(DIFF_CALLBACK) {

        init {
            setHasStableIds(true)
        }

        var imageLoader: ImageLoader? = null
        var initialEffect: TimedEffect? = null
        var actionCallback: ActionCallback? = null

        override fun getItemId(position: Int): Long {
            return getItem(position).hashCode().toLong()
        }

        /**
         * Returns the first checked item, or null when none is checked.
         */
        fun getCheckedEffect(): CheckableEffect? = currentList.find { it.checked }

        /**
         * The callback and initialEffect current at this moment are fixed into the holder and kept
         * when it is recycled.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                parent.context.layoutInflater.inflate(layout, parent, false),
                actionCallback,
                initialEffect,
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        /**
         * As an inner class it reads the adapter's imageLoader at bind time, unlike the callback
         * and initial effect it was given.
         */
        inner class ViewHolder(
            view: View,
            private val callback: ActionCallback?,
            private val initialEffect: TimedEffect?,
        ) : RecyclerView.ViewHolder(view), LayoutContainer {

            /**
             * Both row layouts must have a CheckableEffectView as root, otherwise this cast
             * throws.
             */
            private val effectView = view as CheckableEffectView

            override val containerView: View
                get() = itemView

            init {
                effectView.setOnClickListener {
                    // The item is read from the tag that bind sets, so a tap before any bind is
                    // ignored.
                    val checkableEffect = containerView.tag as? CheckableEffect
                    if (checkableEffect != null) {
                        // An http or https effect that is not downloading starts a download at
                        // this row's position. A remote effect that is already downloading falls
                        // through to the selection branch.
                        if (URLUtil.isNetworkUrl(checkableEffect.effect.effectUri.toString())
                            && !checkableEffect.effect.isDownloading
                        ) {
                            callback?.onStartDownloading(checkableEffect, adapterPosition)
                        } else {
                            // A selection is reported unless the item is both checked and marked
                            // uncheckable, so tapping such an item again does nothing.
                            if (!checkableEffect.checked || !checkableEffect.uncheckable) {
                                callback?.onEffectSelected(checkableEffect.effect, initialEffect)
                            }
                        }
                    }
                }
            }

            fun getDownloadingAnimationView(): CircularProgressIndicator {
                return containerView.findViewById(com.fenriro.sdk.core.ui.R.id.downloadingAnimationView)
            }

            fun bind(checkableEffect: CheckableEffect) {
                containerView.tag = checkableEffect

                // A missing preview counts as Uri.EMPTY and falls back to the icon, or to the
                // plain background when there is no icon.
                val previewUri = checkableEffect.effect.previewUri ?: Uri.EMPTY
                val imageView: BorderedImageView = containerView.findViewById(com.fenriro.sdk.core.ui.R.id.effectImageView)
                val downloadBtn: ImageView = containerView.findViewById(com.fenriro.sdk.core.ui.R.id.effectDownloadBtn)
                downloadBtn.setImageResource(R.drawable.ic_download_btn)
                if (previewUri == Uri.EMPTY) {
                    val iconRes = checkableEffect.effect.iconRes
                    if (iconRes == null) {
                        imageView.setImageResource(com.fenriro.sdk.core.ui.R.drawable.bg_effect_v2_normal)
                    } else {
                        imageView.scaleType = ImageView.ScaleType.CENTER
                        imageView.setImageResource(iconRes)
                    }
                } else {
                    // With no image loader set, no thumbnail is loaded.
                    imageLoader?.loadThumbnail(
                        view = imageView,
                        uri = previewUri,
                        placeholderRes = com.fenriro.sdk.core.ui.R.drawable.bg_effect_placeholder,
                        errorPlaceholderRes = com.fenriro.sdk.core.ui.R.drawable.bg_effect_error,
                    )
                }

                effectView.effect = checkableEffect
                effectView.animateScale()

                // A remote effect shows a spinner while downloading and the download button
                // otherwise. A local effect hides both.
                if (URLUtil.isNetworkUrl(checkableEffect.effect.effectUri.toString())) {
                    getDownloadingAnimationView().visibility = if (checkableEffect.effect.isDownloading) View.VISIBLE else View.GONE
                    downloadBtn.visibility = if (checkableEffect.effect.isDownloading) View.GONE else View.VISIBLE
                } else {
                    downloadBtn.visibility = View.GONE
                    getDownloadingAnimationView().visibility = View.GONE
                }
            }
        }
    }
}

/**
 * Rows match when typeId and effectUri are equal. Their contents are compared with equals, so a
 * change in checked or download state rebinds the row.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CheckableEffect>() {
    override fun areItemsTheSame(oldItem: CheckableEffect, newItem: CheckableEffect) =
        oldItem.effect.typeId == newItem.effect.typeId && oldItem.effect.effectUri == newItem.effect.effectUri

    override fun areContentsTheSame(oldItem: CheckableEffect, newItem: CheckableEffect) = oldItem == newItem
}
