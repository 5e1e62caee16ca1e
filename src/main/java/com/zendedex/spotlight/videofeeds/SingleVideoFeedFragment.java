/*
 * Shows the featured post feed, fetched page by page through a Paginator that fills a
 * VideoFeedAdapter. onCreate builds the adapter and paginator and points the data source at
 * SpotlightApiManager.getFeaturedPostFeed. The host hands over the recycler view through
 * setRecyclerView, and onStart attaches it before starting the paginator. onStop and onDestroyView
 * pass those lifecycle steps to the paginator before the base class runs.
 */
package com.zendedex.spotlight.videofeeds;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zendedex.spotlight.api.SpotlightApiManager;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.pagination.Paginator;
import com.zendedex.spotlight.pagination.SingleDataManager;

import io.reactivex.Single;

import java.util.List;

public class SingleVideoFeedFragment extends VideoFeedFragmentBase {

    private static final String LOG_TAG = "SingleVideoFeedFragment";

    private Paginator<Post, VideoFeedAdapter.ViewHolder> mVideosPaginator;
    private VideoFeedAdapter mVideosAdapter;

    private ExoPlayerVideoRecyclerView mVideoFeedRecyclerView;

    /**
     * Stores the given int in the fragment's arguments, which survive recreation by the framework.
     */
    public static SingleVideoFeedFragment newInstance(int fragment) {
        Bundle args = new Bundle();

        args.putInt("com.zendedex.spotlight.fragment", fragment);

        SingleVideoFeedFragment singleVideoFeedFragment = new SingleVideoFeedFragment();
        singleVideoFeedFragment.setArguments(args);

        return singleVideoFeedFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();

        // Without an activity nothing is built, and the adapter and paginator stay null.
        if (activity == null) return;

        mVideosAdapter = new VideoFeedAdapter(activity);
        mVideosPaginator = new Paginator<>();
        // Each page request asks for 5 posts.
        mVideosPaginator.setLimit(5);
        mVideosPaginator.setLoggingContext("Single feed");
        // Progress, success and error for this feed are reported under these event ids.
        mVideosPaginator.setProgressEventId(EventIds.EVENT_GET_VIDEO_FEED_PROGRESS);
        mVideosPaginator.setSuccessEventId(EventIds.EVENT_GET_VIDEO_FEED_SUCCESS);
        mVideosPaginator.setErrorEventId(EventIds.EVENT_GET_VIDEO_FEED_ERROR);
        mVideosPaginator.setPaginationAdapter(mVideosAdapter);
        mVideosPaginator.setSingleDataManager(new SingleDataManager<Post>() {
            @Override
            public Single<List<Post>> getData(int page, int limit) {
                // Looks up the activity at call time rather than using the one captured in
                // onCreate.
                SpotlightApiManager apiManager = SpotlightApiManager.getInstance(getActivity());

                return apiManager.getFeaturedPostFeed(page, limit);
            }
        });
    }

    @Override
    public VideoFeedAdapter getAdapter() {
        return mVideosAdapter;
    }

    @Override
    public void setRecyclerView(ExoPlayerVideoRecyclerView recyclerView) {
        mVideoFeedRecyclerView = recyclerView;
    }

    @Override
    public boolean canShowProgressView() {
        // The progress view is shown only while the adapter holds no posts yet.
        return mVideosAdapter.getData().size() <= 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        // setRecyclerView must run before onStart, because the view is handed to the paginator
        // here on every start.
        mVideosPaginator.setRecyclerView(mVideoFeedRecyclerView);
        mVideosPaginator.onStart();
    }

    @Override
    public void onStop() {
        // The paginator stops before the base fragment's own stop runs.
        mVideosPaginator.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mVideosPaginator.onDestroyView();
        super.onDestroyView();
    }
}
