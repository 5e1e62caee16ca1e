/*
 * Data-binding adapters that attach each list adapter type to a RecyclerView along with a layout
 * manager. Seven of them share the "android:adapter" attribute and differ only in parameter type,
 * so data binding chooses the overload from the type of the bound expression. The play-list
 * adapter has its own attribute. Every method sets the layout manager before the adapter and
 * creates a new layout manager on each call.
 */
package com.zendedex.spotlight.binding

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendedex.spotlight.presentation.adapter.ItemFeaturedChallengeAdapter
import com.zendedex.spotlight.presentation.adapter.ItemPastChallengeAdapter
import com.zendedex.spotlight.presentation.adapter.ItemPlayListAdapter
import com.zendedex.spotlight.presentation.adapter.ItemPostAdapter
import com.zendedex.spotlight.presentation.adapter.ItemSearchAdapter
import com.zendedex.spotlight.presentation.adapter.ItemTopUserAdapter
import com.zendedex.spotlight.presentation.adapter.ItemTrendingAdapter
import com.zendedex.spotlight.presentation.adapter.ItemUserGrowthAdapter
import kotlin.jvm.JvmStatic

object RecycleViewBinding {

    @JvmStatic
    @BindingAdapter("android:adapter")
    fun loadRecycle(view: RecyclerView, itemUserAdapter: ItemPostAdapter) {
        // One span with HORIZONTAL orientation lays the items out as a single row that scrolls
        // sideways. The top-user and play-list adapters get the same setup.
        view.layoutManager = GridLayoutManager(view.context, 1, GridLayoutManager.HORIZONTAL, false)
        view.adapter = itemUserAdapter
    }

    @JvmStatic
    @BindingAdapter("android:adapter")
    fun loadRecycle(view: RecyclerView, itemUserAdapter: ItemFeaturedChallengeAdapter) {
        // One span in the default vertical orientation gives a plain one-column list. The
        // past-challenge, trending and search adapters use this same setup.
        view.layoutManager = GridLayoutManager(view.context, 1)
        view.adapter = itemUserAdapter
    }

    @JvmStatic
    @BindingAdapter("android:adapter")
    fun loadRecycle(view: RecyclerView, itemUserAdapter: ItemTopUserAdapter) {
        view.layoutManager = GridLayoutManager(view.context, 1, GridLayoutManager.HORIZONTAL, false)
        view.adapter = itemUserAdapter
    }

    @JvmStatic
    @BindingAdapter("android:adapter")
    fun loadRecycle(view: RecyclerView, itemUserAdapter: ItemPastChallengeAdapter) {
        view.layoutManager = GridLayoutManager(view.context, 1)
        view.adapter = itemUserAdapter
    }

    @JvmStatic
    @BindingAdapter("android:adapter")
    fun loadRecycle(view: RecyclerView, itemTrendingAdapter: ItemTrendingAdapter) {
        view.layoutManager = GridLayoutManager(view.context, 1)
        view.adapter = itemTrendingAdapter
    }

    @JvmStatic
    @BindingAdapter("android:adapter")
    fun loadRecycle(view: RecyclerView, itemSearchAdapter: ItemSearchAdapter) {
        view.layoutManager = GridLayoutManager(view.context, 1)
        view.adapter = itemSearchAdapter
    }

    /**
     * Because this one has its own attribute name, layouts must bind it through
     * android:adapter_play_list rather than android:adapter.
     */
    @JvmStatic
    @BindingAdapter("android:adapter_play_list")
    fun loadRecycles(view: RecyclerView, itemPlayListAdapter: ItemPlayListAdapter) {
        view.layoutManager = GridLayoutManager(view.context, 1, GridLayoutManager.HORIZONTAL, false)
        view.adapter = itemPlayListAdapter
    }

    @JvmStatic
    @BindingAdapter("android:adapter")
    fun loadRecycles(view: RecyclerView, itemPlayListAdapter: ItemUserGrowthAdapter) {
        // LinearLayoutManager defaults to vertical, so this matches the one-column layout of a
        // one-span vertical grid.
        view.layoutManager = LinearLayoutManager(view.context)
        view.adapter = itemPlayListAdapter
    }
}
