/*
 * Wraps a CategoryAdapter in a single outer row that holds a nested two-column grid RecyclerView,
 * so the category list can sit as one item inside another list. Each created holder gets its own
 * GridLayoutManager and a CategoryRecyclerItemDecorator built from two dimension resources and the
 * column count. Binding only attaches the shared CategoryAdapter.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.databinding.ItemConcatRecyclerBinding

class GridConcatAdapter(private val categoryAdapter: CategoryAdapter) :
    RecyclerView.Adapter<GridConcatAdapter.ConcatViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConcatViewHolder {
        val binding = ItemConcatRecyclerBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        binding.concatRecycler.layoutManager =
            GridLayoutManager(binding.concatRecycler.context, COLUMNS_NUMBER)
        val decorator = CategoryRecyclerItemDecorator(
            parent.resources.getDimensionPixelSize(R.dimen.soundstripe_category_outer_margin),
            parent.resources.getDimensionPixelSize(R.dimen.soundstripe_category_inner_margin),
            COLUMNS_NUMBER
        )
        // The decorator is added once per created holder, not on bind, so rebinding does not stack
        // decorations.
        binding.concatRecycler.addItemDecoration(decorator)
        return ConcatViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ConcatViewHolder, position: Int) {
        holder.bind(categoryAdapter)
    }

    override fun getItemCount(): Int = 1

    override fun getItemViewType(position: Int): Int {
        // Every position reports the fixed type 101, and onCreateViewHolder builds the same view
        // whatever type it receives.
        return HORIZONTAL_RECYCLER_VIEW_TYPE
    }

    inner class ConcatViewHolder(private val binding: ItemConcatRecyclerBinding) :
        ConcatHolder<CategoryAdapter>(binding.root) {
        override fun bind(adapter: CategoryAdapter) {
            binding.concatRecycler.adapter = adapter
        }
    }

    companion object {
        private const val COLUMNS_NUMBER = 2
        private const val HORIZONTAL_RECYCLER_VIEW_TYPE = 101
    }
}
