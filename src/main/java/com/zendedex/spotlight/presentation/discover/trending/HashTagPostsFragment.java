/*
 * Shows the posts for one hashtag in two three-column grids, popular and recent, switched by a
 * pair of tab buttons. Each grid has its own adapter and Paginator, which calls getHashTagPosts
 * with the tag from the arguments and its own order string; an adapter is attached to its grid
 * only when that tab is clicked. mSelectedOrder, set by the tab handlers, tells the bus handlers
 * which grid or adapter to use, since both paginators post the same error and success ids and
 * differ only in their progress ids. onStart selects the popular tab, starts both paginators and
 * subscribes; onStop clears the subscription and stops both.
 */
package com.zendedex.spotlight.presentation.discover.trending;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendedex.spotlight.BaseFragment;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.api.SpotlightApiManager;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.pagination.Paginator;
import com.zendedex.spotlight.pagination.SingleDataManager;
import com.zendedex.spotlight.presentation.discover.top.PostsAdapter;
import com.zendedex.spotlight.videofeeds.MultiplePostFragment;
import com.zendedex.spotlight.videofeeds.Post;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HashTagPostsFragment extends BaseFragment {
    private static final String LOG_TAG = "HashTagPostsFragment";

    /**
     * Argument key for the hashtag, written in newInstance and read back in onCreate.
     */
    private static final String ARGS_HASHTAG = "com.zendedex.spotlight.hashtag";

    /**
     * The order strings are sent to getHashTagPosts and are also the values of mSelectedOrder that
     * the switch statements compare against.
     */
    private static final String ORDER_POPULAR = "popular";
    private static final String ORDER_RECENT = "recent";

    private CompositeDisposable mSubscriptions;
    /**
     * Null until a tab handler runs; onStart clicks the popular tab so that it is set before the
     * paginators start.
     */
    private String mSelectedOrder;
    private String mHashTag;

    /**
     * Stores the fragment index under the same key TopUsersFragment uses, along with the hashtag
     * that onCreate reads back.
     */
    public static HashTagPostsFragment newInstance(int fragmentIndex, String hashTag) {
        Bundle args = new Bundle();
        args.putInt("com.zendedex.spotlight.fragment", fragmentIndex);
        args.putString(ARGS_HASHTAG, hashTag);

        HashTagPostsFragment fragment = new HashTagPostsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView mPopularPostsRecyclerView;
    private RecyclerView mRecentPostsRecyclerView;
    private TextView mPopularTabSelector;
    private TextView mRecentTabSelector;
    private RelativeLayout mNoPostLayout;
    private AVLoadingIndicatorView mProgressView;
    private TextView mHashTagPostTitle;

    /**
     * Both adapters stay null when no activity is attached at onCreate.
     */
    private @Nullable PostsAdapter mPopularPostsAdapter;
    private @Nullable PostsAdapter mRecentPostsAdapter;
    private Paginator<Post, PostsAdapter.ViewHolder> mPopularPostsPaginator;
    private Paginator<Post, PostsAdapter.ViewHolder> mRecentPostsPaginator;
    private @Nullable SpotlightApiManager mSpotlightApiManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mHashTag stays null when there are no arguments. The data managers below read the field
        // each time they are called, not when they are built.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mHashTag = bundle.getString(ARGS_HASHTAG);
        }

        mSubscriptions = new CompositeDisposable();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            mSpotlightApiManager = SpotlightApiManager.getInstance(activity);
            mPopularPostsAdapter = new PostsAdapter(activity);
            mRecentPostsAdapter = new PostsAdapter(activity);
        }

        // Both paginators share EVENT_GET_POST_ERROR and EVENT_GET_POST_SUCCESS, so the handlers
        // cannot tell which one posted and act on the selected tab instead.
        mPopularPostsPaginator = new Paginator<>();
        mPopularPostsPaginator.setLoggingContext("Popular Tracks");
        mPopularPostsPaginator.setProgressEventId(EventIds.EVENT_GET_HASH_TAG_POPULAR_PROGRESS);
        mPopularPostsPaginator.setErrorEventId(EventIds.EVENT_GET_POST_ERROR);
        mPopularPostsPaginator.setSuccessEventId(EventIds.EVENT_GET_POST_SUCCESS);
        mPopularPostsPaginator.setPaginationAdapter(mPopularPostsAdapter);
        mPopularPostsPaginator.setSingleDataManager(new SingleDataManager<Post>() {
            @Override
            public Single<List<Post>> getData(int offset, int limit) {
                return mSpotlightApiManager.getHashTagPosts(mHashTag, ORDER_POPULAR, offset, limit);
            }
        });

        mRecentPostsPaginator = new Paginator<>();
        mRecentPostsPaginator.setLoggingContext("Recent Tracks");
        mRecentPostsPaginator.setProgressEventId(EventIds.EVENT_GET_HASH_TAG_RECENT_PROGRESS);
        mRecentPostsPaginator.setErrorEventId(EventIds.EVENT_GET_POST_ERROR);
        mRecentPostsPaginator.setSuccessEventId(EventIds.EVENT_GET_POST_SUCCESS);
        mRecentPostsPaginator.setPaginationAdapter(mRecentPostsAdapter);
        mRecentPostsPaginator.setSingleDataManager(new SingleDataManager<Post>() {
            @Override
            public Single<List<Post>> getData(int offset, int limit) {
                return mSpotlightApiManager.getHashTagPosts(mHashTag, ORDER_RECENT, offset, limit);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hash_tag_posts, container, false);

        mHashTagPostTitle = view.findViewById(R.id.hash_tag_title);
        mHashTagPostTitle.setText("#" + mHashTag);

        // This activity is captured by the tab click handlers below and passed to
        // ContextCompat.getColor when a tab is restyled.
        Activity activity = getActivity();
        mPopularPostsRecyclerView = view.findViewById(R.id.popular_track_post_recycler_view);
        if (activity != null) {
            // Three posts per row. Nested scrolling is turned off for both grids, so they do not
            // take part in nested scrolling with a parent.
            mPopularPostsRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            ViewCompat.setNestedScrollingEnabled(mPopularPostsRecyclerView, false);
        }

        mPopularTabSelector = view.findViewById(R.id.popular_tab_selector);
        // A tab click restyles both selectors and toggles grid visibility before attaching that
        // tab's adapter. setAdapter runs on every click, including the one triggered from onStart.
        mPopularTabSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPopularTab(activity);
                mPopularPostsRecyclerView.setAdapter(mPopularPostsAdapter);
            }
        });

        mRecentPostsRecyclerView = view.findViewById(R.id.recent_track_post_recycler_view);
        if (activity != null) {
            mRecentPostsRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            ViewCompat.setNestedScrollingEnabled(mRecentPostsRecyclerView, false);
        }

        mRecentTabSelector = view.findViewById(R.id.recent_tab_selector);
        mRecentTabSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedRecentTab(activity);
                mRecentPostsRecyclerView.setAdapter(mRecentPostsAdapter);
            }
        });

        ImageView backbutton = view.findViewById(R.id.back_button);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        mNoPostLayout = view.findViewById(R.id.empty_hash_tah_layout);

        mProgressView = view.findViewById(R.id.hash_tag_post_progress_view);

        return view;
    }

    /**
     * The two selector methods mirror each other: the chosen side gets white text and its selected
     * drawable, and the other gets dark gray text and its unselected one. Left-rounded drawables
     * belong to popular and right-rounded ones to recent.
     */
    private void selectedPopularTab(Activity activity) {
        mSelectedOrder = ORDER_POPULAR;
        mPopularTabSelector.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
        mPopularTabSelector.setBackgroundResource(R.drawable.box_rounded_left_black_border_selected);
        mPopularPostsRecyclerView.setVisibility(View.VISIBLE);
        mRecentTabSelector.setTextColor(ContextCompat.getColor(activity, R.color.dark_gray));
        mRecentTabSelector.setBackgroundResource(R.drawable.box_rounded_right_black_border_unselected);
        mRecentPostsRecyclerView.setVisibility(View.INVISIBLE);

    }

    private void selectedRecentTab(Activity activity) {
        mSelectedOrder = ORDER_RECENT;
        mRecentTabSelector.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
        mRecentTabSelector.setBackgroundResource(R.drawable.box_rounded_right_black_border_selected);
        mRecentPostsRecyclerView.setVisibility(View.VISIBLE);
        mPopularTabSelector.setTextColor(ContextCompat.getColor(activity, R.color.dark_gray));
        mPopularTabSelector.setBackgroundResource(R.drawable.box_rounded_left_black_border_unselected);
        mPopularPostsRecyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // callOnClick runs the popular tab's listener directly. This sets mSelectedOrder and
        // attaches the popular adapter before the paginators start, so each restart shows popular
        // whatever tab was chosen before.
        mPopularTabSelector.callOnClick();

        // Both paginators are started here, not only the one for the visible tab.
        mPopularPostsPaginator.onStart();
        mRecentPostsPaginator.onStart();

        mSubscriptions.add(subscribeToBusEvents());
    }

    @Override
    public void onStop() {
        // clear() keeps the CompositeDisposable reusable, so the next onStart can add a fresh
        // subscription.
        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }
        mPopularPostsPaginator.onStop();
        mRecentPostsPaginator.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mPopularPostsPaginator.onDestroyView();
        mRecentPostsPaginator.onDestroyView();
        super.onDestroyView();
    }

    /**
     * Shows only the grid for mSelectedOrder and hides the spinner and empty layout; a value
     * matching neither order changes nothing. Because the success id is shared, a success from the
     * hidden tab's paginator also reveals the selected grid.
     */
    private void showRecyclerPostLayout() {
        switch (mSelectedOrder) {
            case ORDER_POPULAR:
                mPopularPostsRecyclerView.setVisibility(View.VISIBLE);
                mRecentPostsRecyclerView.setVisibility(View.INVISIBLE);
                mNoPostLayout.setVisibility(View.GONE);
                mProgressView.setVisibility(View.GONE);
                break;
            case ORDER_RECENT:
                mPopularPostsRecyclerView.setVisibility(View.INVISIBLE);
                mRecentPostsRecyclerView.setVisibility(View.VISIBLE);
                mNoPostLayout.setVisibility(View.GONE);
                mProgressView.setVisibility(View.GONE);
                break;
            default:
                // Do nothing
                break;
        }
    }

    /**
     * Both progress ids lead here, so a load by either paginator hides both grids, whichever tab
     * is shown.
     */
    private void showProgressView() {
        mProgressView.setVisibility(View.VISIBLE);
        mPopularPostsRecyclerView.setVisibility(View.INVISIBLE);
        mRecentPostsRecyclerView.setVisibility(View.INVISIBLE);
        mNoPostLayout.setVisibility(View.GONE);
    }

    /**
     * Only the selected tab's adapter is checked. For example, with popular selected and holding
     * 12 posts, an error from either paginator finds 12 > 0 and returns, leaving the grid shown.
     * With 0 posts, the empty layout replaces both grids.
     */
    private void showEmptyPostLayout() {
        boolean noItemCount = false;
        switch (mSelectedOrder) {
            case ORDER_POPULAR:
                noItemCount = mPopularPostsAdapter.getItemCount() <= 0;
                break;
            case ORDER_RECENT:
                noItemCount = mRecentPostsAdapter.getItemCount() <= 0;
                break;
            default:
                // Do nothing
                break;
        }

        if (!noItemCount) {
            return;
        }

        mPopularPostsRecyclerView.setVisibility(View.INVISIBLE);
        mRecentPostsRecyclerView.setVisibility(View.INVISIBLE);
        mNoPostLayout.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
    }

    private Disposable subscribeToBusEvents() {
        return RxBus.getInstance().getEvents()
                .subscribe(new Consumer<BusEvent>() {
                    @Override
                    public void accept(BusEvent busEvent) throws Exception {
                        switch (busEvent.getEventId()) {
                            case EventIds.EVENT_POST_CLICK:
                                // Uses the list of the selected tab, and any order other than
                                // recent falls back to popular. The adapter's data is cast to
                                // ArrayList for MultiplePostFragment. indexOf compares with
                                // Post.equals and gives -1 when the post is not in that list.
                                Post selectedPost = (Post) busEvent.getData();
                                if (selectedPost != null) {
                                    ArrayList<Post> postList;
                                    if (ORDER_RECENT.equals(mSelectedOrder)) {
                                        postList = (ArrayList<Post>) mRecentPostsAdapter.getData();
                                    } else {
                                        postList = (ArrayList<Post>) mPopularPostsAdapter.getData();
                                    }

                                    int selectedPosition = postList.indexOf(selectedPost);

                                    addFragmentToStack(MultiplePostFragment.newInstance(getFragmentCount() + 1, postList, selectedPosition));
                                }
                                break;
                            case EventIds.EVENT_GET_POST_ERROR:
                                showEmptyPostLayout();
                                break;
                            case EventIds.EVENT_GET_POST_SUCCESS:
                                showRecyclerPostLayout();
                                break;
                            case EventIds.EVENT_GET_HASH_TAG_POPULAR_PROGRESS:
                                showProgressView();
                                break;
                            case EventIds.EVENT_GET_HASH_TAG_RECENT_PROGRESS:
                                showProgressView();
                                break;
                            default:
                                // Do nothing
                                break;
                        }
                    }
                });
    }
}
