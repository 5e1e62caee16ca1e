/*
 * Base RecyclerView adapter that keeps its items in one list and implements PaginationAdapter, so
 * a Paginator can clear, replace or extend that list. The list is created lazily, so getData and
 * append never see null. Subclasses must override onCreateViewHolder and onBindViewHolder, because
 * both throw here. getAdapter returns this object, which lets Paginator's identity check against
 * the RecyclerView's adapter pass.
 */
package com.zendedex.spotlight.pagination;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class PaginatedRecyclerViewAdapter<E, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements PaginationAdapter<E, VH> {

    private List<E> mData;

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Throws on purpose, so a subclass that forgets to override fails loudly instead of
        // showing blank rows.
        throw new UnsupportedOperationException("Implement in the derived class");
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        throw new UnsupportedOperationException("Implement in the derived class");
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero items, not an error.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void clear() {
        if (mData == null) {
            return;
        }

        // Reads the count before clearing, since afterwards the size is zero and the removal
        // notice would cover no rows.
        int removedCount = mData.size();
        mData.clear();
        notifyItemRangeRemoved(0, removedCount);
    }

    @Override
    public void setData(List<E> data) {
        // Stores the caller's list as is and sends no change notice; Paginator.setData follows
        // this with notifyDataSetChanged.
        mData = data;
    }

    @Override
    public List<E> getData() {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    @Override
    public void append(List<E> data) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        int curSize = mData.size();
        mData.addAll(data);
        // Notifies from the old end; for example, 20 items plus 10 new covers positions 20 to 29.
        notifyItemRangeChanged(curSize, data.size());
    }

    @Override
    public int size() {
        return getItemCount();
    }

    @Override
    public RecyclerView.Adapter<VH> getAdapter() {
        return this;
    }

}
