/*
 * Shows AI clipping themes as a selectable list, each row loading a cover image, title and a
 * checked look. ListAdapter diffs submitted lists with THEME_DIFF_CALLBACK. Full binds go through
 * ViewHolder.bind, while a true payload redraws only the selection state. Tapping an unchecked row
 * passes its theme to onThemeApply; the adapter never changes checked itself.
 */
package com.fenriro.sdk.veui.ui.aiclipping

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.ve.data.aiclipping.AiClippingTheme
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ItemAutocutThemeBinding

/**
 * Identity is checked plus trackUrl, so flipping a theme's checked flag makes DiffUtil treat it as
 * one item removed and another inserted rather than a change. getChangePayload is not overridden,
 * so diffs supply no payloads.
 */
private val THEME_DIFF_CALLBACK = object : DiffUtil.ItemCallback<CheckableData<AiClippingTheme>>() {

    override fun areItemsTheSame(
        oldItem: CheckableData<AiClippingTheme>,
        newItem: CheckableData<AiClippingTheme>
    ): Boolean {
        return oldItem.checked == newItem.checked && (oldItem.data.trackUrl == newItem.data.trackUrl)
    }

    override fun areContentsTheSame(
        oldItem: CheckableData<AiClippingTheme>,
        newItem: CheckableData<AiClippingTheme>
    ): Boolean = oldItem == newItem
}

class AiClippingThemeAdapter(
    private val onThemeApply: (AiClippingTheme) -> Unit,
    private val imageLoader: ImageLoader
) : ListAdapter<CheckableData<AiClippingTheme>, AiClippingThemeAdapter.ViewHolder>(THEME_DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemAutocutThemeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * With no payloads, super falls back to the two-argument onBindViewHolder for a full bind. A
     * first payload equal to true refreshes only the border, colour and click handler, and any
     * other payload leaves the row as it was.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            when (payloads.first()) {
                true -> holder.bindSelectedState(getItem(position))
            }
        }
    }

    inner class ViewHolder(
        private val binding: ItemAutocutThemeBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CheckableData<AiClippingTheme>) {
            imageLoader.loadImage(
                binding.autocutThemeImage,
                uri = Uri.parse(item.data.trackImg),
                placeholderRes = R.drawable.auto_cut_theme_cover,
                cornerRadiusPx = binding.root.resources.getDimensionPixelSize(R.dimen.auto_cut_image_corner_radius)
            )
            binding.themeTitle.text = item.data.trackName
            bindSelectedState(item)
        }

        fun bindSelectedState(item: CheckableData<AiClippingTheme>) = with(binding) {
            // Set again on every selection bind so the handler captures the current item; a
            // checked row ignores taps, so the applied theme is not applied twice.
            root.setOneFirePerIntervalClickListener {
                if (!item.checked) onThemeApply(item.data)
            }
            binding.autocutThemeImage.drawBorder = item.checked
            themeTitle.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (item.checked)
                        com.fenriro.sdk.core.ui.R.color.neutralLight
                    else
                        com.fenriro.sdk.core.ui.R.color.neutralLightOpacity70
                )
            )
        }
    }
}
