/*
 * Shows a list of checkable AR effects in a RecyclerView, with DiffUtil working out the changes
 * whenever a new list is submitted. Each row shows a preview thumbnail, the checked state, and
 * either a download button or a progress spinner. Taps go to ActionCallback: an effect with a
 * network uri asks for a download, and any other effect is reported as selected. Set
 * actionCallback before any rows are created, because each holder keeps it from that moment, while
 * imageLoader is read again on every bind.
 */
package com.fenriro.sdk.core.ui

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.fenriro.sdk.core.ui.widget.CheckableArEffectView
import com.google.android.material.progressindicator.CircularProgressIndicator
import java.io.File
import kotlinx.android.extensions.LayoutContainer

/**
 * Two items are the same row when both id and name match, and their contents are compared with
 * CheckableArEffect's equals.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CheckableArEffect>() {
    override fun areItemsTheSame(oldItem: CheckableArEffect, newItem: CheckableArEffect) =
        oldItem.arEffect.id == newItem.arEffect.id && oldItem.arEffect.name == newItem.arEffect.name

    override fun areContentsTheSame(oldItem: CheckableArEffect, newItem: CheckableArEffect) = oldItem == newItem
}

class CheckableArEffectsAdapter(
    private val effectLayoutId: Int
) : ListAdapter<CheckableArEffect, CheckableArEffectsAdapter.MaskEffectViewHolder>(DIFF_CALLBACK) {
    /**
     * Each holder captures this in onCreateViewHolder, so assigning it later does not reach
     * holders that already exist.
     */
    var actionCallback: ActionCallback? = null
    /**
     * When this is null, previews that resolve to a real Uri are not loaded at all.
     */
    var imageLoader: ImageLoader? = null

    init {
        // Row ids come from getItemId, which uses the item's hashCode.
        setHasStableIds(true)
    }

    fun clear() = submitList(emptyList())

    /**
     * Reads typeId from the first item only, and returns null for an empty list.
     */
    fun getTypeId() = currentList.takeIf { it.isNotEmpty() }?.get(0)?.arEffect?.typeId

    fun getCheckedEffect() = currentList.firstOrNull { it.checked }

    /**
     * True only when a checked effect exists and its uri is neither null nor empty.
     */
    fun isArEffectChecked() = !getCheckedEffect()?.arEffect?.uri.isNullOrEmpty()

    override fun getItemId(position: Int) = getItem(position).hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaskEffectViewHolder {
        val layoutInflater = parent.context.layoutInflater
        val view = layoutInflater.inflate(effectLayoutId, parent, false)
        return MaskEffectViewHolder(view, actionCallback)
    }

    override fun onBindViewHolder(holder: MaskEffectViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class MaskEffectViewHolder(
        override val containerView: View,
        callback: ActionCallback?
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * The inflated layout's root must be a CheckableArEffectView, otherwise this cast throws.
         */
        private val effectView = containerView as CheckableArEffectView

        init {
            effectView.setOnClickListener {
                // bind stores the current item in the tag, so the listener always sees the item
                // most recently bound to this row.
                val effect = it.tag as? CheckableArEffect
                if (effect != null) {
                    if (URLUtil.isNetworkUrl(effect.arEffect.uri)) {
                        callback?.onStartDownloading(effect, adapterPosition)
                    } else if (effect.checked.not() || effect.uncheckable.not()) {
                        callback?.onEffectSelected(effect)
                    }
                }
            }
        }

        fun bind(checkableArEffect: CheckableArEffect) {
            containerView.tag = checkableArEffect
            val effectUri = when {
                // The network check comes first, so a type 1001 effect with an https preview is
                // parsed as a URL and not as a File path.
                URLUtil.isNetworkUrl(checkableArEffect.arEffect.preview) -> Uri.parse(
                    checkableArEffect.arEffect.preview
                )
                checkableArEffect.arEffect.preview != null -> {
                    // Preview is a URI string for type 1000 and a local file path for type 1001
                    when (checkableArEffect.arEffect.typeId) {
                        1000 -> Uri.parse(checkableArEffect.arEffect.preview)
                        1001 -> Uri.fromFile(File(checkableArEffect.arEffect.preview))
                        else -> Uri.EMPTY
                    }
                }
                else -> Uri.EMPTY
            } ?: Uri.EMPTY
            val effectImageView = containerView.findViewById<BorderedImageView>(R.id.effectImageView)
            val downloadingAnimationView = containerView
                .findViewById<CircularProgressIndicator>(R.id.downloadingAnimationView)
            val downloadButton = containerView.findViewById<ImageView>(R.id.effectDownloadBtn)
            // A missing preview, or one of an unknown type, shows the default background instead
            // of loading anything.
            if (effectUri == Uri.EMPTY) {
                effectImageView.setImageResource(R.drawable.bg_effect_normal_new)
            } else {
                if (imageLoader != null) {
                    imageLoader?.loadThumbnail(
                        effectImageView,
                        effectUri,
                        R.drawable.bg_effect_placeholder,
                        R.drawable.bg_effect_error
                    )
                }
            }
            effectView.effect = checkableArEffect
            effectView.animateScale()
            // A remote uri shows either the spinner, while downloading, or the download button,
            // never both; a local uri hides both.
            if (URLUtil.isNetworkUrl(checkableArEffect.arEffect.uri)) {
                downloadingAnimationView.visibility =
                    if (checkableArEffect.isDownloading) View.VISIBLE else View.GONE
                if (checkableArEffect.isDownloading) {
                    downloadButton.visibility = View.GONE
                } else {
                    downloadButton.visibility = View.VISIBLE
                }
            } else {
                downloadButton.visibility = View.GONE
                downloadingAnimationView.visibility = View.GONE
            }
        }
    }

    interface ActionCallback {
        fun onStartDownloading(checkableEffect: CheckableArEffect, position: Int)
        fun onCancelDownloading(checkableEffect: CheckableArEffect)
        fun onEffectSelected(checkableEffect: CheckableArEffect)
    }
}
