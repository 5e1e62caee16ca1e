/*
 * Shows colour resource ids as CheckableColorView rows: the host submits CheckableData lists,
 * DiffUtil matches rows by resource id and rebinds on any change, each bind stores the id in the
 * view's tag, and the one click listener per holder reads it back.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.widget.CheckableColorView

/**
 * Private to the file, so the typeface adapter's own DIFF_CALLBACK does not clash with it.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CheckableData<Int>>() {
    override fun areItemsTheSame(oldItem: CheckableData<Int>, newItem: CheckableData<Int>) = oldItem.data == newItem.data

    override fun areContentsTheSame(oldItem: CheckableData<Int>, newItem: CheckableData<Int>) = oldItem == newItem
}

/**
 * The v2 editor's text colours: items are colour resource ids with the checked state that the text
 * effect repository keeps, so a tap only reports the colour and the repository's next list checks it.
 */
internal class EditorV2TextColorAdapter(
    private val onColorSelected: (Int) -> Unit
) : ListAdapter<CheckableData<Int>, EditorV2TextColorAdapter.ColorViewHolder>(DIFF_CALLBACK) {

    inner class ColorViewHolder(rootView: View) : AbstractViewHolder<CheckableData<Int>>(rootView) {
        init {
            // Set once per holder and read from the tag, so a recycled row reports the colour it
            // shows now, not the one it was created for.
            itemView.setOneFirePerIntervalClickListener { onColorSelected(it?.tag as Int) }
        }

        override fun onBind(data: CheckableData<Int>) {
            itemView.tag = data.data
            (itemView as CheckableColorView).setColor(ContextCompat.getColor(itemView.context, data.data))
            itemView.isActivated = data.checked
        }
    }

    /**
     * The layout's root must be a CheckableColorView, as onBind casts it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ColorViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_text_editor_color, parent, false)
    )

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.onBind(getItem(position))
    }
}
