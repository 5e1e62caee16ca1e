/*
 * Shows TextOnVideoTypeface rows: the host submits CheckableData lists, DiffUtil matches rows by
 * typeface value and rebinds on any change, each bind stores the typeface in the view's tag and
 * draws its name in it, and the click listener set once per holder reports the tag's typeface.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface

/**
 * File-private; rows match by TextOnVideoTypeface equality, and the whole wrapper's equality
 * decides a rebind, so a moved check redraws both rows.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CheckableData<TextOnVideoTypeface>>() {
    override fun areItemsTheSame(oldItem: CheckableData<TextOnVideoTypeface>, newItem: CheckableData<TextOnVideoTypeface>) =
        oldItem.data == newItem.data

    override fun areContentsTheSame(oldItem: CheckableData<TextOnVideoTypeface>, newItem: CheckableData<TextOnVideoTypeface>) =
        oldItem == newItem
}

/**
 * The v2 editor's text typefaces, each row written in its own typeface, checked as the text effect
 * repository lists them.
 */
internal class EditorV2TextTypefaceAdapter(
    private val onTypefaceSelected: (TextOnVideoTypeface) -> Unit
) : ListAdapter<CheckableData<TextOnVideoTypeface>, EditorV2TextTypefaceAdapter.TypefaceViewHolder>(DIFF_CALLBACK) {

    inner class TypefaceViewHolder(rootView: View) : AbstractViewHolder<CheckableData<TextOnVideoTypeface>>(rootView) {
        init {
            // The tag holds the typeface of the last bind, so a recycled row reports what it
            // shows.
            itemView.setOneFirePerIntervalClickListener { onTypefaceSelected(it?.tag as TextOnVideoTypeface) }
        }

        override fun onBind(data: CheckableData<TextOnVideoTypeface>) {
            itemView.tag = data.data
            // The layout's root must be an AppCompatTextView for this cast.
            val v = itemView as AppCompatTextView
            v.typeface = data.data.typeface
            v.text = data.data.name
            v.isActivated = data.checked
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TypefaceViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_text_editor_typeface, parent, false)
    )

    override fun onBindViewHolder(holder: TypefaceViewHolder, position: Int) {
        holder.onBind(getItem(position))
    }
}
