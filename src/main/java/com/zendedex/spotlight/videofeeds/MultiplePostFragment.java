/*
 * Shows a fixed list of posts in a video feed, opened at a chosen post, with swipe-refresh turned
 * off and a back button shown. The static factories pack the posts, the start position and the
 * premium flag into the fragment's arguments. onCreate unpacks them and builds a VideoFeedAdapter
 * over a copy of the list, which getAdapter then exposes. setRecyclerView must supply the recycler
 * view before onStart scrolls it. Between onStart and onStop a bus subscription removes deleted
 * posts from the adapter.
 */
package com.zendedex.spotlight.videofeeds;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class MultiplePostFragment extends VideoFeedFragmentBase {

    private static final String LOG_TAG = "MultiplePostFragment";
    public static final String ARGS_POSTS = "com.zendedex.spotlight.posts";
    public static final String ARGS_START_POSITION = "com.zendedex.spotlight.posts.start_position";
    public static final String ARGS_IS_FROM_PREMIUM_FEED = "com.zendedex.spotlight.is_from_premium_feed";

    public MultiplePostFragment() {
    }

    private List<Post> mPosts;
    private VideoFeedAdapter mVideosAdapter;
    private ExoPlayerVideoRecyclerView mVideoFeedRecyclerView;
    private int mStartPostition;
    private Disposable mSubscription;
    private boolean mIsFromPremiumFeed;


    /**
     * Sets the premium flag to false.
     */
    public static MultiplePostFragment newInstance(int section,
                                                   ArrayList<Post> posts,
                                                   int startPosition) {
        return newInstance(section, posts, startPosition, false);
    }

    public static MultiplePostFragment newInstance(int section,
                                                   ArrayList<Post> posts,
                                                   int startPosition,
                                                   boolean isFromPremiumFeed) {
        Bundle args = new Bundle();
        // The section number is stored under a literal key that this class never reads back.
        args.putInt("com.zendedex.spotlight.fragment", section);
        args.putParcelableArrayList(ARGS_POSTS, posts);
        args.putInt(ARGS_START_POSITION, startPosition);
        args.putBoolean(ARGS_IS_FROM_PREMIUM_FEED, isFromPremiumFeed);

        MultiplePostFragment fragment = new MultiplePostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        if(bundle != null) {
            mPosts = bundle.getParcelableArrayList(ARGS_POSTS);
            // Posts may arrive as an ArrayList or, failing that, as a plain Parcelable array whose
            // elements are each cast to Post.
            if(mPosts == null) {
                Parcelable[] parcelables = bundle.getParcelableArray(ARGS_POSTS);

                if(parcelables != null) {
                    mPosts = Arrays.stream(parcelables)
                            .map(p -> (Post) p)
                            .collect(Collectors.toList());
                }
            }

            // If a key is missing, the start position falls back to 0 and the premium flag to
            // false.
            mStartPostition = bundle.getInt(ARGS_START_POSITION);
            mIsFromPremiumFeed = bundle.getBoolean(ARGS_IS_FROM_PREMIUM_FEED, false);
        }

        // The adapter gets its own copy, so later changes to that copy leave mPosts untouched;
        // this step needs the posts to have been supplied in one of the two forms.
        List<Post> values = new ArrayList<>(mPosts.size());
        values.addAll(mPosts);

        FragmentActivity activity = getActivity();
        // Without an attached activity no adapter is built, and getAdapter returns null.
        if(activity != null) {
            mVideosAdapter = new VideoFeedAdapter(activity, mIsFromPremiumFeed);
            mVideosAdapter.setData(values);
        }
    }

    @Override
    public VideoFeedAdapter getAdapter() {
        return mVideosAdapter;
    }

    @Override
    public void setRecyclerView(ExoPlayerVideoRecyclerView videoRecyclerView) {
        this.mVideoFeedRecyclerView = videoRecyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();

        disableSwipeRefresh();
        // Positions are zero-based, so a start position of 2 shows the third post.
        mVideoFeedRecyclerView.scrollToPosition(mStartPostition);
        showBackButton();

        mSubscription = subscribeBusEvents();
    }

    @Override
    public void onStop() {
        // Disposing here pairs with subscribing in onStart, so deletions are applied only while
        // the fragment is started.
        mSubscription.dispose();
        mSubscription = null;

        super.onStop();
    }

    @Override
    public void onDestroy() {
        mVideosAdapter.clearSubscription();
        super.onDestroy();
    }

    @Override
    public boolean canShowProgressView() {
        return false;
    }

    private Disposable subscribeBusEvents() {
        return RxBus.getInstance().getEvents().subscribe(new Consumer<BusEvent>() {
            @Override
            public void accept(BusEvent busEvent) throws Exception {

                // Only post deletions are handled; any other event id falls through and is
                // ignored.
                switch (busEvent.getEventId()) {
                    case EventIds.EVENT_DELETE_POST:
                        // the event data is the id of the post to drop from the feed
                        int postId = (int) busEvent.getData();
                        // Removal goes by post id, not by adapter position.
                        mVideosAdapter.remove(postId);
                        break;
                }

            }
        });
    }
}
