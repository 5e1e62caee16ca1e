/*
 * Binds a paged list of users to ranked rows and reports taps on a row over RxBus. Rows are built
 * from getData() of PaginatedRecyclerViewAdapter, with a 1-based rank taken from the row's
 * position. Avatars load through Glide, or fall back to a gray-tinted profile icon when there is
 * no URL.
 */
package com.zendedex.spotlight.presentation.discover.top;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.pagination.PaginatedRecyclerViewAdapter;
import com.zendedex.spotlight.users.User;

public class TopUsersAdapter extends PaginatedRecyclerViewAdapter<User, TopUsersAdapter.ViewHolder> {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = "TopUsersAdapter";
    private LayoutInflater mInflater;
    private Context mContext;


    public TopUsersAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.top_users_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Each row reads its position in getData(), the list the paginating base class manages.
        final User user = getData().get(position);
        holder.mUserFullName.setText(user.getUserFullName());
        holder.mUserName.setText(user.getUserName());
        holder.setUserImage(user.getUserImageUrl());
        // The rank is the 1-based position, e.g. position 0 shows "1".
        holder.mSerialNumber.setText(Integer.toString(position + 1));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3: user item clicked
                RxBus.getInstance().post(new BusEvent(EventIds.EVENT_USER_CLICK, user));
            }
        });
    }

    /**
     * An inner, non-static class, so setUserImage can read the adapter's mContext.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mSerialNumber;
        private TextView mUserFullName;
        private TextView mUserName;
        private ImageView mUserImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mSerialNumber = itemView.findViewById(R.id.serial_number);
            mUserFullName = itemView.findViewById(R.id.top_users_username);
            mUserName = itemView.findViewById(R.id.user_id);
            mUserImageView = itemView.findViewById(R.id.top_user_image);
        }

        public void setUserImage(String userImageUrl) {

            if (userImageUrl == null) {
                // Clearing cancels any Glide load still pending for this recycled view, so a
                // previous user's picture cannot arrive after the placeholder is set.
                Glide.with(mUserImageView.getContext()).clear(mUserImageView);
                int color = ContextCompat.getColor(mContext, R.color.color_soft_gray);
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_profile);
                Drawable wrappedDrawable = null;
                if (drawable != null) {
                    // The icon is wrapped before tinting so that DrawableCompat.setTint applies;
                    // if the icon resource is missing, the image is set to null.
                    wrappedDrawable = DrawableCompat.wrap(drawable);
                }
                if (wrappedDrawable != null) {
                    DrawableCompat.setTint(wrappedDrawable, color);
                }

                mUserImageView.setImageDrawable(wrappedDrawable);
                // The padding is in pixels and shrinks the placeholder icon within its view.
                mUserImageView.setPadding(50, 50, 50, 50);
            } else {
                Glide.with(mUserImageView.getContext()).load(userImageUrl).into(mUserImageView);

            }

        }
    }
}
