/*
 * Drives a horizontal list of color swatches built from color resource ids, keeping one selected
 * position in selectedIndex. The click handler only passes the tapped color to onColorSelected;
 * the highlighted swatch changes only when a caller calls select, unselectAll or resetSelection.
 * Each of these goes through updateSelectedIndex, which notifies the old and new positions so only
 * those two rows rebind. On rebind, onBind marks a row activated when its color's first index
 * equals selectedIndex.
 */
package com.fenriro.sdk.veui.ui.captions.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.updateMargin
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.CaptionsCheckableColorView
import androidx.recyclerview.widget.DiffUtil

class CaptionsTextColorAdapter(
    private val itemMargin: Int,
    private val onColorSelected: (colorRes: Int) -> Unit
) : ListAdapter<Int, CaptionsTextColorAdapter.ColorViewHolder>(DIFF_CALLBACK) {

    /**
     * A value of -1 means no swatch is selected; any other value is a position in currentList.
     */
    private var selectedIndex: Int = -1

    /**
     * Falls back to 0 when nothing is selected, so selectedColor then reads the first item and
     * needs a non-empty list.
     */
    val selectedColorIndex: Int
        get() = if (selectedIndex < 0) 0 else selectedIndex

    @get:ColorRes
    val selectedColor: Int
        get() = getItem(selectedColorIndex)

    fun unselectAll() {
        updateSelectedIndex(-1)
    }

    fun select(@ColorRes color: Int) {
        val index = currentList.indexOfFirst { it == color }

        // A color not in the list selects the first swatch, because indexOfFirst returns -1 and
        // that maps to 0.
        updateSelectedIndex(if (index < 0) 0 else index)
    }

    fun resetSelection() {
        // Skipped on an empty list, so no change is reported for a position that does not exist.
        if (currentList.isNotEmpty()) {
            updateSelectedIndex(0)
        }
    }

    private fun updateSelectedIndex(index: Int) {
        // The old row is notified before the index is overwritten, so its highlight clears when it
        // rebinds.
        if (selectedIndex > -1) {
            notifyItemChanged(selectedIndex)
        }

        selectedIndex = index

        if (selectedIndex > -1) {
            notifyItemChanged(selectedIndex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_text_captions_color, parent, false)

        rootView.updateMargin(left = itemMargin, right = itemMargin)

        return ColorViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.onBind(getItem(position))
    }

    inner class ColorViewHolder(rootView: View) : AbstractViewHolder<Int>(rootView) {

        init {
            itemView.setOneFirePerIntervalClickListener {
                // The tag holds the color resource set in onBind, so one listener per holder
                // always reports the color currently bound to it.
                onColorSelected.invoke(it?.tag as Int)
            }
        }

        override fun onBind(data: Int) {
            itemView.tag = data
            (itemView as CaptionsCheckableColorView).color = ContextCompat.getColor(itemView.context, data)
            // Because indexOf finds only the first match, a color that appears twice can highlight
            // only its first copy.
            itemView.isActivated = currentList.indexOf(data) == selectedIndex
        }
    }
}

/**
 * Color ids are compared by value alone, so a list with the same ids in the same order leads to no
 * rebinds.
 */
internal val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Int>() {

    override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean {
        return oldItem == newItem
    }
}
