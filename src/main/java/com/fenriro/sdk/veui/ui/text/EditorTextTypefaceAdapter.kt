/*
 * Lists typefaces as text rows, each drawn in its own typeface, and keeps one row marked as
 * selected. The selection is an index into currentList. Its setter refreshes the old and new rows,
 * and onBind activates the row whose index matches. A tap only hands the typeface to
 * onTypefaceSelected; the selection changes only through select. getCurrentFontName returns an
 * empty string while nothing is selected.
 */
package com.fenriro.sdk.veui.ui.text

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface

/**
 * Typefaces are compared with ==, so for both identity and content the result depends on the
 * equals of TextOnVideoTypeface.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TextOnVideoTypeface>() {
    override fun areItemsTheSame(
        oldItem: TextOnVideoTypeface,
        newItem: TextOnVideoTypeface
    ): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(
        oldItem: TextOnVideoTypeface,
        newItem: TextOnVideoTypeface
    ): Boolean {
        return oldItem == newItem
    }
}

internal class EditorTextTypefaceAdapter(
    // Callback executed when typeface is selected by user
    private val onTypefaceSelected: (TextOnVideoTypeface) -> Unit
) : ListAdapter<TextOnVideoTypeface, EditorTextTypefaceAdapter.TypefaceViewHolder>(DIFF_CALLBACK) {
    /**
     * A value of -1 means no selection. Assigning a new value refreshes the previous row, if there
     * was one, and the new row.
     */
    private var checkedIndex = -1
        set(value) {
            if (field > -1) {
                notifyItemChanged(field)
            }
            field = value
            notifyItemChanged(value)
        }

    inner class TypefaceViewHolder(rootView: View) : AbstractViewHolder<TextOnVideoTypeface>(rootView) {
        init {
            itemView.setOneFirePerIntervalClickListener {
                // The tag is set in onBind, so the callback receives the typeface of whatever item
                // the view is bound to at that moment.
                onTypefaceSelected(it?.tag as TextOnVideoTypeface)
            }
        }

        override fun onBind(data: TextOnVideoTypeface) {
            itemView.tag = data

            // The inflated layout root must be an AppCompatTextView, or this cast fails.
            val v = itemView as AppCompatTextView
            v.typeface = data.typeface
            v.text = data.name

            // With equal entries in the list, only the first one can appear activated.
            val dataIdx = currentList.indexOf(data)
            v.isActivated = dataIdx == checkedIndex
        }
    }

    /**
     * An unknown typeface, or an empty list, gives index 0. getCurrentFontName then yields the
     * name of the first entry, or an empty string if the list is empty.
     */
    fun select(typeface: TextOnVideoTypeface) {
        val index = currentList
                            .withIndex()
                            .firstOrNull { (_, value) -> value == typeface }
                            ?.index
                            ?: 0
        checkedIndex = index
    }

    fun getCheckedTypefaceIndex(): Int {
        return checkedIndex
    }

    /**
     * getOrNull covers both -1 and stale indexes, and orEmpty turns a missing entry into an empty
     * string.
     */
    fun getCurrentFontName(): String = currentList.getOrNull(checkedIndex)?.name.orEmpty()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypefaceViewHolder {
        return TypefaceViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_text_editor_typeface, parent, false)
        )
    }

    override fun onBindViewHolder(holder: TypefaceViewHolder, position: Int) {
        holder.onBind(currentList[position])
    }
}
