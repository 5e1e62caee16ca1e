/*
 * Shows user search results as a paginated list, one row per user with display name, full name,
 * avatar, and creator and premium badges. A row tap posts the user on the RxBus, where
 * SearchFragment picks it up and opens that user's profile.
 */
package com.zendedex.spotlight.presentation.discover.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.pagination.PaginatedRecyclerViewAdapter;
import com.zendedex.spotlight.users.User;

/**
 * Adapter used inside {@link SearchFragment}.
 */

public class UserSearchAdapter extends PaginatedRecyclerViewAdapter<User, UserSearchAdapter.ViewHolder> {

    private static final String LOG_TAG = "UserSearchAdapter";

    private final LayoutInflater mInflater;

    public UserSearchAdapter(Context context) {
        super();
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public UserSearchAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.search_user_list_item, parent, false);
        return new UserSearchAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserSearchAdapter.ViewHolder holder, int position) {
        final User user = getData().get(position);

        holder.mUserName.setText(user.getDisplayName());
        holder.mUserFullName.setText(user.getUserFullName());
        holder.setUserImage(user.getUserImageUrl());
        // Both badges are set on every bind, shown or hidden, so a recycled row never keeps a
        // badge from its previous user. INVISIBLE keeps their space in the row.
        holder.verifyIconView.setVisibility(user.isCreator() ? View.VISIBLE : View.INVISIBLE);
        holder.premiumIconView.setVisibility(user.isPremiumSubscriber() ? View.VISIBLE : View.INVISIBLE);

        // event id 3: a user was selected
        holder.itemView.setOnClickListener(view ->
                RxBus.getInstance().post(new BusEvent(EventIds.EVENT_USER_CLICK, user)));
    }

    /**
     * Finds each row view once when the holder is created, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mUserName;
        private final TextView mUserFullName;
        private final ImageView mUserImageView;
        private final View verifyIconView;
        private final View premiumIconView;

        public ViewHolder(View itemView) {
            super(itemView);

            mUserName = itemView.findViewById(R.id.search_users_username);
            mUserFullName = itemView.findViewById(R.id.search_user_full_name);
            mUserImageView = itemView.findViewById(R.id.search_user_image);
            verifyIconView = itemView.findViewById(R.id.verifyIconImageView);
            premiumIconView = itemView.findViewById(R.id.premiumIconImageView);
        }

        /**
         * With a null URL nothing is loaded, and the view is cleared so a recycled row does not
         * keep the image it showed before.
         */
        public void setUserImage(String imageUrl) {
            if (imageUrl == null) {
                Glide.with(mUserImageView.getContext()).clear(mUserImageView);
                mUserImageView.setImageDrawable(null);
                return;
            }
            // Glide ties the request to the view, so a recycled row's new load takes the place of
            // any load still pending for its previous user.
            Glide.with(mUserImageView.getContext())
                    .load(imageUrl)
                    .into(mUserImageView);
        }
    }
}
