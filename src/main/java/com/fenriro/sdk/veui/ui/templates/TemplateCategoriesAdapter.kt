/*
 * Displays a list whose rows are either a text heading or a nested RecyclerView of templates. Each
 * submitted ViewCell supplies its Cell, whose ordinal becomes the view type. onCreateViewHolder
 * inflates the matching binding for that type, and onBindViewHolder casts the item to the subtype
 * its holder expects. Category rows build their own TemplatesAdapter from the shared image loader,
 * duration formatter and selection callback.
 */
package com.fenriro.sdk.veui.ui.templates

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.veui.data.templates.Template
import com.fenriro.sdk.veui.databinding.ItemTemplateListCategoryBinding
import com.fenriro.sdk.veui.databinding.ItemTemplateListTitleBinding

internal class TemplateCategoriesAdapter(
    private val imageLoader: ImageLoader,
    private val durationFormatter: DurationFormatter,
    private val onItemSelected: (Template) -> Unit = {}
) : ListAdapter<TemplateCategoriesAdapter.ViewCell, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {

            // View types are the Cell ordinals, the same values getItemViewType returns, so both
            // sides stay matched even if the enum is reordered.
            Cell.TITLE.ordinal -> {
                ItemTemplateListTitleBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ).let(::TitleVH)
            }
            Cell.CATEGORY.ordinal -> {
                ItemTemplateListCategoryBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ).let(::CategoryVH)
            }
            else -> error("Not supported type = $viewType")
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The casts hold because the holder type came from the item's own cell: a Title carries
        // TITLE and so always gets a TitleVH.
        when (holder) {
            is TitleVH -> holder.bind(item as ViewCell.Title)
            is CategoryVH -> holder.bind(item as ViewCell.Category)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).cell.ordinal
    }

    // Each subclass fixes its cell in the constructor, which ties every item to exactly one row
    // layout.
    internal sealed class ViewCell(val cell: Cell) {

        data class Title(val text: String) : ViewCell(Cell.TITLE)

        data class Category(val templates: List<TemplateCell>) : ViewCell(Cell.CATEGORY)
    }

    internal enum class Cell {
        TITLE,
        CATEGORY,
    }

    internal inner class TitleVH(binding: ItemTemplateListTitleBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val titleView: TextView = binding.root

        internal fun bind(data: ViewCell.Title) {
            titleView.text = data.text
        }
    }

    internal inner class CategoryVH(binding: ItemTemplateListCategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val recyclerView: RecyclerView = binding.root

        internal fun bind(data: ViewCell.Category) {
            // A new TemplatesAdapter is created on every bind, so the nested list keeps no adapter
            // state across rebinds; as an inner class, the holder reads the outer adapter's
            // fields.
            TemplatesAdapter(imageLoader, durationFormatter, onItemSelected)
                .apply {
                    recyclerView.adapter = this
                    submitList(data.templates)
                }
        }
    }

    internal data class TemplateCell(
        val item: Template,
        val loading: Boolean = false
    )
}

/**
 * Both checks use full equality, so a changed Title is handled as one row removed and another
 * inserted, never as an in-place change; Category rows compare their template lists element by
 * element.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TemplateCategoriesAdapter.ViewCell>() {
    override fun areItemsTheSame(
        oldItem: TemplateCategoriesAdapter.ViewCell,
        newItem: TemplateCategoriesAdapter.ViewCell
    ) = oldItem == newItem

    override fun areContentsTheSame(
        oldItem: TemplateCategoriesAdapter.ViewCell,
        newItem: TemplateCategoriesAdapter.ViewCell
    ) = oldItem == newItem
}
