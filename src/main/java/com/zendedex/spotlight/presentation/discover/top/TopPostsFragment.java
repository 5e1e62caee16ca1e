package com.zendedex.spotlight.presentation.discover.top;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zendedex.spotlight.BaseFragment;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.api.SpotlightApiManager;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.pagination.Paginator;
import com.zendedex.spotlight.pagination.SingleDataManager;
import com.zendedex.spotlight.videofeeds.MultiplePostFragment;
import com.zendedex.spotlight.videofeeds.Post;
import com.zendedex.spotlight.view.TransparentBottomSheetDialog;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This fragment displays top posts. There are 4 posts filter options.
 * Users can choose the filter options for the highest occurrence of
 * top posts
 * </p>
 *
 */

public class TopPostsFragment extends BaseFragment {

    /**A tag for logging in logcat*/
    private static final String LOG_TAG = "TopPostsFragment";

    /**Bottom sheet dialog showing the filter options for top posts*/
    private BottomSheetDialog mTopPostMoreOptions;

    /**RecyclerView displays top post*/
    private RecyclerView mTopPostRecyclerView;

    /**Adapter for the recycler view*/
    private PostsAdapter mTopPostsAdapter;

    /**Used to build pagination*/
    private Paginator<Post, PostsAdapter.ViewHolder> mPaginator;

    /**Subscribes and unsubcribes to disposable*/
    private CompositeDisposable mSubscriptions;

    /**Instance of the server API helper class*/
    private SpotlightApiManager mSpotlightApiManager;

    /**Displays the title of the current filter option*/
    private TextView mTopPostTitle;

    /**The filter option currently active*/
    private int mCurrentFilterOption;

    /**Layout shown when there are no top posts*/
    private RelativeLayout mEmptyPostLayout;

    /**Api request progress view*/
    private AVLoadingIndicatorView mTopPostProgressView;

    /**
     * <p>
     * Creates a new instance of this fragment, which is displayed when
     * clicking on the top posts
     * </p>
     * @param fragmentCount references , to keep track of fragments in stack
     * @return
     */

    public static TopPostsFragment newInstance(int fragmentCount){
        // The fragment count is stored under this key so the fragment can report its place in the
        // stack; the selected-post handler opens the next fragment at this count plus one.
        Bundle fragBundle = new Bundle();
        fragBundle.putInt("com.zendedex.spotlight.fragment", fragmentCount);
        TopPostsFragment topPostsFragment = new TopPostsFragment();
        topPostsFragment.setArguments(fragBundle);
        return topPostsFragment;
    }

    /**
     * <p>
     * Make initial requests for this fragment, for example initialize
     * subscription list
     * </p>
     * @param savedInstanceState
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription set is created here, once, and not in onStart, so onStop can clear it
        // and a later onStart can add to the same set again.
        mSubscriptions = new CompositeDisposable();
        FragmentActivity parentActivity = getActivity();
        // Without an activity the API manager and adapter stay null, and the paginator below is
        // then wired to a null adapter.
        if(parentActivity != null){
            mSpotlightApiManager = SpotlightApiManager.getInstance(parentActivity);
            mTopPostsAdapter = new PostsAdapter(parentActivity);
        }
        mPaginator = new Paginator<>();
        mPaginator.setLoggingContext("Top Posts");
        // These ids must match the cases handled in subscribeToBusEvents: 46 shows the progress
        // view, 24 the empty layout, and 25 the list.
        mPaginator.setProgressEventId(EventIds.EVENT_GET_TOP_POST_PROGRESS);
        mPaginator.setErrorEventId(EventIds.EVENT_GET_TOP_POST_ERROR);
        mPaginator.setSuccessEventId(EventIds.EVENT_GET_TOP_POST_SUCCESS);
        mPaginator.setPaginationAdapter(mTopPostsAdapter);
        // The initial data source asks for the last 7 days, which matches the THIS_WEEK option set
        // as the starting filter below. Both must be changed together or the title and the data
        // will disagree.
        mPaginator.setSingleDataManager(new SingleDataManager<Post>() {
            @Override
            public Single<List<Post>> getData(int offset, int limit) {
                return mSpotlightApiManager.getTopPosts(7, offset, limit);
            }
        });
        // The filter starts on THIS_WEEK on every onCreate, so a recreated fragment falls back to
        // the weekly filter.
        mCurrentFilterOption = FilterOptions.THIS_WEEK;
    }

    /**
     * <p>
     * Creates the view hierarchy related to this fragment. Create a new recyclerview
     * for displays all the videos today, this week, this month and for all time
     * </p>
     * @param layoutInflator
     * @param parentContainer
     * @param savedInstanceState
     * @return
     */

    @Override
    public View onCreateView(LayoutInflater layoutInflator, ViewGroup parentContainer, Bundle savedInstanceState) {

        View rootView = layoutInflator.inflate(R.layout.fragment_top_post, parentContainer, false);

        ImageView topPostMoreButton = rootView.findViewById(R.id.top_post_more_options);
        topPostMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is built on every click, and mTopPostMoreOptions is replaced each
                // time.
                openTopPostMoreOptionsDialog(getContext());
            }
        });

        mTopPostRecyclerView = rootView.findViewById(R.id.top_post_recycler_view);
        FragmentActivity parentActivity = getActivity();
        if(parentActivity != null) {
            // Three columns are used. The layout manager is only set when an activity exists, and
            // a RecyclerView without a layout manager shows no items.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(parentActivity, 3);
            mTopPostRecyclerView.setLayoutManager(gridLayoutManager);
        }
        mTopPostRecyclerView.setAdapter(mTopPostsAdapter);
        // The recycler view is handed to the paginator here. This happens before onStart, which
        // calls mPaginator.onStart.
        mPaginator.setRecyclerView(mTopPostRecyclerView);

        mTopPostTitle = rootView.findViewById(R.id.top_post_title);

        ImageView backButton = rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        mEmptyPostLayout = rootView.findViewById(R.id.empty_post_layout);
        mTopPostProgressView = rootView.findViewById(R.id.top_post_progress_view);
        return rootView;
    }

    /**
     * <p>
     * Display post progress view when api call is being made requesting server
     * for all top posts
     * </p>
     */

    private void showTopPostProgressView(){
        // These three methods each show exactly one of the progress view, empty layout and list,
        // and hide the other two. The list is set to INVISIBLE rather than GONE, so it keeps its
        // layout space.
        mTopPostProgressView.setVisibility(View.VISIBLE);
        mEmptyPostLayout.setVisibility(View.GONE);
        mTopPostRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * <p>
     * Shows empty layout for top posts when there are no top posts
     * </p>
     */

    private void showErrorPostLayout(){
        mTopPostRecyclerView.setVisibility(View.INVISIBLE);
        mEmptyPostLayout.setVisibility(View.VISIBLE);
        mTopPostProgressView.setVisibility(View.GONE);
    }

    /**
     * <p>
     * Hide empty layout for top posts, progress view layout
     * and show recycler view for top posts
     * </p>
     */

    private void showRecyclerPostLayout(){
        mTopPostRecyclerView.setVisibility(View.VISIBLE);
        mEmptyPostLayout.setVisibility(View.GONE);
        mTopPostProgressView.setVisibility(View.GONE);
    }

    /**
     * <p>
     * Opens up a dialog for filtering top posts. Allows users to
     * filter the top videos either be videos shared today, this week,
     * this month, and videos shared all time.
     * </p>
     * @param context
     */

    private void openTopPostMoreOptionsDialog(Context context){
        // The layout is inflated with a null parent, so it is not attached to a parent here; the
        // dialog hosts it through setContentView.
        View bottomSheetLayout = LayoutInflater.from(context).inflate(R.layout.top_view_options, null);
        mTopPostMoreOptions = new TransparentBottomSheetDialog(context);
        mTopPostMoreOptions.setContentView(bottomSheetLayout);

        TextView todayFilter = bottomSheetLayout.findViewById(R.id.today);
        todayFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option loads its posts before cancelling the dialog. The load runs on the
                // fragment's fields, not on the dialog, so it carries on after the dialog closes.
                loadTopPostsToday();
                mTopPostMoreOptions.cancel();
            }
        });

        TextView thisFilter = bottomSheetLayout.findViewById(R.id.this_week);
        thisFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopPostsThisWeek();
                mTopPostMoreOptions.cancel();
            }
        });

        TextView thisMonth = bottomSheetLayout.findViewById(R.id.this_month);
        thisMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopPostsThisMonth();
                mTopPostMoreOptions.cancel();
            }
        });

        TextView allTime = bottomSheetLayout.findViewById(R.id.all_time);
        allTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopPostsAllTime();
                mTopPostMoreOptions.cancel();
            }
        });

        TextView topCancel = bottomSheetLayout.findViewById(R.id.cancel);
        topCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button only cancels when the dialog is showing.
                if(mTopPostMoreOptions.isShowing()){
                    mTopPostMoreOptions.cancel();
                }
            }
        });
        mTopPostMoreOptions.show();
    }


    /**
     * <p>
     * Called when the fragment begins
     * Begin fetching the top posts by the current filter.
     * The filters request posts of the last
     *      1 day: today
     *      7 days: this week
     *      30 days: this month
     *      365 days: all time
     * </p>
     */

    @Override
    public void onStart() {
        super.onStart();
        // The title is set again on every start from mCurrentFilterOption, so it stays correct
        // after the view is recreated.
        setFilterOption();
        // The bus subscription is added before the paginator starts. This way the progress, error
        // and success events of the first request are not missed.
        mSubscriptions.add(subscribeToBusEvents());
        mPaginator.onStart();
    }

    /**
     * <p>
     * Sets the string title indicating the current filter option
     * today, this week, this month, and all time
     * </p>
     */

    public void setFilterOption() {
        // There is no default case: a value outside the four FilterOptions constants leaves the
        // title unchanged.
        switch (mCurrentFilterOption) {
            case FilterOptions.TODAY:
                mTopPostTitle.setText(R.string.top_today_title);
                break;
            case FilterOptions.THIS_WEEK:
                mTopPostTitle.setText(R.string.top_this_week_title);
                break;
            case FilterOptions.THIS_MONTH:
                mTopPostTitle.setText(R.string.top_this_month_title);
                break;
            case FilterOptions.ALL_TIME:
                mTopPostTitle.setText(R.string.top_all_time_title);
                break;
        }
    }

    /**
     * <p>
     * Called when the fragment is no longer started
     * </p>
     */

    @Override
    public void onStop() {
        if(mSubscriptions != null){
            // Clearing disposes the bus subscription but keeps the set usable, so the next onStart
            // can add a new one.
            mSubscriptions.clear();
        }
        super.onStop();
    }

    /**
     * <p>
     * Load top videos shared today, this is the first filter
     * options.
     * </p>
     */

    private void loadTopPostsToday(){
        // Each load method follows the same order: set the title, record the option, swap the data
        // source, then restart the paginator so the new source is queried. The day count is 1
        // here.
        mTopPostTitle.setText(R.string.top_today_title);
        mCurrentFilterOption = FilterOptions.TODAY;
        mPaginator.setSingleDataManager(new SingleDataManager<Post>() {
            @Override
            public Single<List<Post>> getData(int offset, int limit) {
                return mSpotlightApiManager.getTopPosts(1, offset, limit);
            }
        });
        mPaginator.onStart();
    }

    /**
     * <p>
     * Load top videos share this week , this is the second
     * filter option
     * </p>
     */

    private void loadTopPostsThisWeek(){
        mTopPostTitle.setText(R.string.top_this_week_title);
        mCurrentFilterOption = FilterOptions.THIS_WEEK;
        mPaginator.setSingleDataManager(new SingleDataManager<Post>() {
            @Override
            public Single<List<Post>> getData(int offset, int limit) {
                // The day counts are 1, 7, 30 and 365 for today, this week, this month and all
                // time. The weekly count here must match the one set in onCreate.
                return mSpotlightApiManager.getTopPosts(7, offset, limit);
            }
        });
        mPaginator.onStart();
    }

    /**
     * <p>
     * Load top videos shared this month , this is the third filter
     * option
     * </p>
     */

    private void loadTopPostsThisMonth(){
        mTopPostTitle.setText(R.string.top_this_month_title);
        mCurrentFilterOption = FilterOptions.THIS_MONTH;
        mPaginator.setSingleDataManager(new SingleDataManager<Post>() {
            @Override
            public Single<List<Post>> getData(int offset, int limit) {
                return mSpotlightApiManager.getTopPosts(30, offset, limit);
            }
        });
        mPaginator.onStart();
    }

    /**
     * <p>
     * Load top videos shared all time , this is the fourth filter
     * option
     * </p>
     */

    private void loadTopPostsAllTime(){
        mTopPostTitle.setText(R.string.top_all_time_title);
        mCurrentFilterOption = FilterOptions.ALL_TIME;
        mPaginator.setSingleDataManager(new SingleDataManager<Post>() {
            @Override
            public Single<List<Post>> getData(int offset, int limit) {
                // All time is requested as the last 365 days, not as an unbounded range.
                return mSpotlightApiManager.getTopPosts(365, offset, limit);
            }
        });
        mPaginator.onStart();
    }

    /**
     * <p>
     * Subscribes to all events related to this fragment
     * from BusEvents: item selection, api errors, request
     * progress and request completion
     * </p>
     * @return the subscription to the bus events
     */

    private Disposable subscribeToBusEvents(){
        // Bus events are read only while the fragment is started, since onStop clears this
        // subscription.
        return RxBus.getInstance().getEvents().subscribe(new Consumer<BusEvent>() {
            @Override
            public void accept(BusEvent busEvent) throws Exception {
                switch (busEvent.getEventId()){

                    // a post in the adapter was selected
                    case EventIds.EVENT_POST_CLICK:
                        Post restoredVideo = (Post)busEvent.getData();
                        if(restoredVideo != null){
                            // The cast assumes the adapter's data list is an ArrayList. indexOf
                            // relies on Post equality, and gives -1 if the selected post is no
                            // longer in the list.
                            ArrayList<Post> topVideos = (ArrayList<Post>) mTopPostsAdapter.getData();
                            int videoIndex = topVideos.indexOf(restoredVideo);
                            addFragmentToStack(MultiplePostFragment.newInstance(getFragmentCount() + 1, topVideos, videoIndex));
                        }
                        break;

                    // api error
                    case EventIds.EVENT_GET_TOP_POST_ERROR:
                        // The error layout only replaces an empty list. If posts are already
                        // shown, a failed request for a later page leaves them visible.
                        if(mTopPostsAdapter.getItemCount() <= 0){
                            showErrorPostLayout();
                        }
                        break;

                    // api request in progress
                    case EventIds.EVENT_GET_TOP_POST_PROGRESS:
                        showTopPostProgressView();
                        break;

                    // api request completed
                    case EventIds.EVENT_GET_TOP_POST_SUCCESS:
                        showRecyclerPostLayout();
                        break;
                }
            }
        });
    }

}
