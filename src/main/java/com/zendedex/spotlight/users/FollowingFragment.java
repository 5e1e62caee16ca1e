/*
 * Builds its arguments in newInstance. In onCreate it gives the paginator a data manager that asks
 * the API for one page of users followed by the stored user id at each offset and limit. Once the
 * view exists it sets the list's title.
 */
package com.zendedex.spotlight.users;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.pagination.SingleDataManager;

import java.util.List;

import io.reactivex.Single;

/**
 * Pages the users followed by the user whose id is given to newInstance, from the profile's counter.
 */
public class FollowingFragment extends UserListFragment {

    /**
     * onCreate reads the user id back with requireArguments, which throws when no arguments were
     * set, so instances should come from here.
     */
    public static FollowingFragment newInstance(int fragmentId, int userId) {
        Bundle args = new Bundle();
        args.putInt("com.zendedex.spotlight.fragment", fragmentId);
        args.putInt(ProfileFragment.ARGS_USER_ID, userId);
        FollowingFragment fragment = new FollowingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once and captured by the data manager. getInt yields 0 if the key is missing.
        final int userId = requireArguments().getInt(ProfileFragment.ARGS_USER_ID);
        getPaginator().setSingleDataManager(new SingleDataManager<User>() {
            @Override
            public Single<List<User>> getData(int offset, int limit) {
                // The paginator supplies offset and limit for each page it loads.
                return getSpotlightApiManager().getFollowingUsers(userId, offset, limit);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleView(R.string.following_button_text);
    }
}
