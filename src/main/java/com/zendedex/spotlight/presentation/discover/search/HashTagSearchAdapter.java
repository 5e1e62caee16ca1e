/*
 * Shows hash tag search results as a paginated list, one row per tag with its display text and
 * post count. Tapping a row does not navigate from here; it posts the tag on the shared RxBus, and
 * SearchFragment, which listens to that bus while started, opens the tag's posts.
 */
package com.zendedex.spotlight.presentation.discover.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.pagination.PaginatedRecyclerViewAdapter;
import com.zendedex.spotlight.presentation.discover.trending.HashTag;

/**
 * Adapter used inside {@link SearchFragment}.
 */
public class HashTagSearchAdapter extends PaginatedRecyclerViewAdapter<HashTag, HashTagSearchAdapter.ViewHolder> {

    private static final String LOG_TAG = "HashTagSearchAdapter";

    private LayoutInflater mInflater;

    public HashTagSearchAdapter(Context context) {
        super();
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the row's layout parameters are resolved against it.
        View view = mInflater.inflate(R.layout.search_tag_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HashTag hashTag = getData().get(position);
        holder.mHashTag.setText(hashTag.getDisplayHashTag());
        holder.mPostCount.setText(hashTag.getCount());

        // The listener is replaced on every bind, so a recycled row posts the tag now at its
        // position rather than the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // event id 1: a hash tag was selected
                RxBus.getInstance().post(new BusEvent(EventIds.EVENT_TRENDING_HASH_TAG_CLICK, hashTag));
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mHashTag;
        private TextView mPostCount;

        public ViewHolder(View itemView) {
            super(itemView);
            mHashTag = itemView.findViewById(R.id.hash_tag);
            mPostCount = itemView.findViewById(R.id.post_count);
        }
    }
}
