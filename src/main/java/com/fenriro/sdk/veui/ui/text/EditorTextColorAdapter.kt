/*
 * Shows a list of color resource ids as checkable swatches and keeps one of them marked as
 * selected. Each item is resolved with ContextCompat.getColor when it is bound. The selection is
 * kept as an index into currentList. Changing it refreshes the old and new rows, and onBind marks
 * a row activated when its index matches. A tap only reports the color through onColorSelected;
 * the selection changes only when select or resetSelection is called, and both read the list that
 * was last submitted.
 */
package com.fenriro.sdk.veui.ui.text

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.updateMargin
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.widget.CheckableColorView

/**
 * Items are compared only by value, so two equal color ids count as the same item.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Int>() {
    override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean {
        return oldItem == newItem
    }
}

internal class EditorTextColorAdapter(
    private val itemMargin: Int,
    private val onColorSelected: (Int) -> Unit
) : ListAdapter<Int, EditorTextColorAdapter.ColorViewHolder>(DIFF_CALLBACK) {
    /**
     * A value of -1 means nothing is selected. The setter refreshes the previous row and the new
     * row so that both rebind and swap their activated state.
     */
    private var checkedIndex = -1
        set(value) {
            if (field > -1) {
                notifyItemChanged(field)
            }
            field = value
            notifyItemChanged(value)
        }

    inner class ColorViewHolder(rootView: View) : AbstractViewHolder<Int>(rootView) {
        init {
            itemView.setOneFirePerIntervalClickListener {
                // The tag holds the color id set in onBind, so a recycled view reports the color
                // it currently shows.
                onColorSelected(it?.tag as Int)
            }
        }

        override fun onBind(data: Int) {
            itemView.tag = data

            // The layout root must be a CheckableColorView, otherwise this cast throws.
            val v = itemView as CheckableColorView
            v.setColor(ContextCompat.getColor(itemView.context, data))

            // indexOf returns the first match, so if the list holds duplicate colors only the
            // first copy can show as activated.
            val dataIdx = currentList.indexOf(data)
            itemView.isActivated = dataIdx == checkedIndex
        }
    }

    /**
     * A color that is not in the list falls back to index 0. For example, with [a, b, c],
     * select(b) gives 1 and select(d) gives 0.
     */
    fun select(color: Int) {
        val index = currentList
            .withIndex()
            .firstOrNull { (_, value) -> value == color }
            ?.index
            ?: 0
        checkedIndex = index
    }

    fun getCheckedColorIndex(): Int {
        return checkedIndex
    }

    /**
     * Returns null while nothing is selected or when the index lies beyond the current list.
     */
    fun getCheckedColor(): Int? {
        return currentList.getOrNull(checkedIndex)
    }

    /**
     * On an empty list this does nothing, and the previous index stays.
     */
    fun resetSelection() {
        if (currentList.isNotEmpty()) {
            checkedIndex = 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        return ColorViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_text_editor_color, parent, false)
                .apply {
                    // The margin is set on both sides, so the gap between neighbouring swatches is
                    // twice itemMargin.
                    updateMargin(
                        left = itemMargin,
                        right = itemMargin
                    )
                }
        )
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.onBind(currentList[position])
    }
}
