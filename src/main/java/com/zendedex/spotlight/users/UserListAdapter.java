/*
 * Shows a paginated list of User rows whose data is held by the PaginatedRecyclerViewAdapter base
 * and read through getData(). Each row shows the full name, the display name, the avatar, and a
 * verify badge for creators. Tapping a row posts EVENT_USER_CLICK with that User on the shared
 * RxBus, and UserListFragment listens for it to open the profile.
 */
package com.zendedex.spotlight.users;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.pagination.PaginatedRecyclerViewAdapter;

public class UserListAdapter extends PaginatedRecyclerViewAdapter<User, UserListAdapter.ViewHolder> {

    private static final String LOG_TAG = UserListAdapter.class.getSimpleName();
    private LayoutInflater mInflater;

    public UserListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public UserListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View userView = mInflater.inflate(R.layout.user_list_item, parent, false);
        return new UserListAdapter.ViewHolder(userView);
    }

    @Override
    public void onBindViewHolder(UserListAdapter.ViewHolder holder, int position) {
        User user = getData().get(position);
        holder.mUserFullName.setText(user.getUserFullName());
        holder.mUserName.setText(user.getDisplayName());
        holder.setUserImage(user.getUserImageUrl());

        // Both branches set visibility because holders are reused; without the GONE case, a
        // recycled row could keep an earlier creator's badge.
        int verifyIconVisibility = user.isCreator() ? View.VISIBLE : View.GONE;
        holder.verityLottieView.setVisibility(verifyIconVisibility);

        // A new listener is set on every bind, so a click always carries the user now at this
        // position, not the one first bound to the holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3: open user detail event
                RxBus.getInstance().post(new BusEvent(EventIds.EVENT_USER_CLICK, user));
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mUserFullName;
        private TextView mUserName;
        private ImageView mUserImageView;
        private final View verityLottieView;


        public ViewHolder(View itemView) {
            super(itemView);

            mUserFullName = itemView.findViewById(R.id.user_fullname);
            mUserName = itemView.findViewById(R.id.user_username);
            mUserImageView = itemView.findViewById(R.id.user_image);
            verityLottieView = itemView.findViewById(R.id.lottieVerify);
        }

        public void setUserImage(String requestUrl) {
            // Clearing the pending Glide load and blanking the view stops a recycled row from
            // showing, or later receiving, the previous user's avatar.
            if (requestUrl == null) {
                // View user image reset
                Glide.with(mUserImageView.getContext()).clear(mUserImageView);
                mUserImageView.setImageResource(android.R.color.transparent);
                return;
            }

            Glide.with(mUserImageView.getContext())
                    .load(requestUrl)
                    .into(mUserImageView);
        }
    }
}
