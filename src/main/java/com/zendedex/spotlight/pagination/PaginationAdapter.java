/*
 * Lets Paginator read, replace, extend and clear an adapter's list and reach its RecyclerView
 * adapter.
 */
package com.zendedex.spotlight.pagination;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface PaginationAdapter<E, VH extends RecyclerView.ViewHolder> {

    void clear();

    void setData(List<E> data);

    List<E> getData();

    void append(List<E> data);

    int size();

    RecyclerView.Adapter<VH> getAdapter();
}
