package com.zendedex.spotlight.cleansource.data.datasource.api

import androidx.paging.PagingSource
import androidx.paging.PagingState

/**
 * A paging source keyed by page number: page n holds the items from n * [pageSize]. [loadData] gives
 * the items of one page; an empty page ends the list, and a failure becomes a LoadResult.Error.
 */
abstract class BasePagingSource<T : Any>(val pageSize: Int) : PagingSource<Int, T>() {

    abstract suspend fun loadData(params: LoadParams<Int>): List<T>

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        val page = params.key ?: 0
        return try {
            val data = loadData(params)
            LoadResult.Page(
                data = data,
                prevKey = if (page == 0) null else page - 1,
                nextKey = if (data.isEmpty()) null else page + 1
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, T>): Int? = null

    /** The offset of the page that [params] asks for. */
    protected fun offsetOf(params: LoadParams<Int>) = (params.key ?: 0) * pageSize
}
