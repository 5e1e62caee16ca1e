/*
 * Feeds a RecyclerView grid from a private copy of the categories. updateData replaces the whole
 * list and redraws every cell. Each bind sets the category on the cell's data binding and attaches
 * a click listener that posts the bus event.
 */
package com.zendedex.spotlight.presentation.songs.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.databinding.CategoryGridCellItemBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The record tab's grid of song categories: each cell shows a category's picture and name, and a tap posts
 * bus event 11 with the Category, which CategoriesFragment turns into the category's track list.
 */
public class CategoryGridAdapter extends RecyclerView.Adapter<CategoryGridAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    /**
     * Owned by the adapter: updateData copies into it, so later changes to the caller's list do
     * not reach the grid.
     */
    private final List<Category> mCategories = new ArrayList<>();

    public CategoryGridAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void updateData(List<Category> categories) {
        mCategories.clear();
        // A null list empties the grid.
        if (categories != null) {
            mCategories.addAll(categories);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(CategoryGridCellItemBinding.inflate(mInflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The category is captured at bind time, so the listener posts the one shown in this cell
        // even after the holder is recycled and bound again.
        final Category category = mCategories.get(position);
        holder.binding.setData(category);
        // Applies the binding now rather than on the next frame, so the cell is measured with its
        // data.
        holder.binding.executePendingBindings();
        // The listener is set again on every bind, because holders are reused for other positions.
        holder.itemView.setOnClickListener(v ->
                RxBus.getInstance().post(new BusEvent(EventIds.EVENT_CATEGORY_CLICK, category)));
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CategoryGridCellItemBinding binding;

        ViewHolder(CategoryGridCellItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
