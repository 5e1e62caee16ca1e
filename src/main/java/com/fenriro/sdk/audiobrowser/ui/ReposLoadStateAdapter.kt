/*
 * Footer adapter that holds at most one row, present only while placeholderState is LoadMore or
 * Loading. Setting placeholderState turns the change in visibility into a single insert, remove or
 * change notification at position 0. onBindViewHolder then reads the current state and shows the
 * load-more button for LoadMore or a progress bar for Loading.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.databinding.ItemLoadMoreBinding
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener

class ReposLoadStateAdapter(
	private val onLoadMore: () -> Unit
) : RecyclerView.Adapter<ReposLoadStateAdapter.ReposLoadStateViewHolder>() {

	var placeholderState: PlaceholderState = PlaceholderState.Idle
		set(loadState) {
			// Setting the same state again does nothing. For example, going from LoadMore to
			// Loading keeps the row, so only notifyItemChanged(0) fires and the rebind swaps the
			// button for the progress bar. Going from Loading to Idle removes the row.
			if (field != loadState) {
				val oldDisplay = displayLoadStateAsItem(field)
				val newDisplay = displayLoadStateAsItem(loadState)

				if (oldDisplay && !newDisplay) {
					notifyItemRemoved(0)
				} else if (newDisplay && !oldDisplay) {
					notifyItemInserted(0)
				} else if (oldDisplay && newDisplay) {
					notifyItemChanged(0)
				}
				field = loadState
			}
		}

	override fun onBindViewHolder(holder: ReposLoadStateViewHolder, position: Int) {
		holder.bind(placeholderState)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReposLoadStateViewHolder =
		ReposLoadStateViewHolder(
			binding = ItemLoadMoreBinding.inflate(LayoutInflater.from(parent.context), parent, false),
			onLoadMore = onLoadMore
		)

	override fun getItemViewType(position: Int): Int {
		return R.layout.item_load_more
	}

	override fun getItemCount(): Int {
		return if (displayLoadStateAsItem(placeholderState)) 1 else 0
	}

	private fun displayLoadStateAsItem(loadState: PlaceholderState): Boolean {
		return loadState is PlaceholderState.LoadMore || loadState is PlaceholderState.Loading
	}

	class ReposLoadStateViewHolder(
		val binding: ItemLoadMoreBinding,
		onLoadMore: () -> Unit
	) : RecyclerView.ViewHolder(binding.root) {

		/**
		 * The click listener is attached once per holder, not on every bind, because onLoadMore
		 * does not depend on the bound state.
		 */
		init {
			binding.loadMore.setOneFirePerIntervalClickListener {
				onLoadMore()
			}
		}

		fun bind(item: PlaceholderState) = with(binding) {
			when (item) {
				PlaceholderState.Loading -> {
					loadMore.isVisible = false
					progressBar.isVisible = true
				}
				is PlaceholderState.LoadMore -> {
					loadMore.isVisible = true
					progressBar.isVisible = false
				}
				PlaceholderState.Idle -> {
					loadMore.isVisible = false
					progressBar.isVisible = false
				}
			}
		}
	}
}
