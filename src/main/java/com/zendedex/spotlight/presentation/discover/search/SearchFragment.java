/*
 * Hosts the discover search screen: one search bar, a tab row and a single RecyclerView that is
 * pointed at the users, hash tags or songs adapter depending on the selected tab. Each adapter is
 * paired in onCreate with a Paginator that posts progress, error and success events on the shared
 * RxBus. The fragment listens to that bus while started and swaps between the progress spinner,
 * the results list and the empty-result layout. The selected tab decides which paginator the
 * search bar's query listener drives, and it is kept in SearchManager between onStop and the next
 * onCreate, so the screen reopens on the same tab. Row taps also arrive over the bus and push a
 * hashtag-posts or profile fragment.
 */
package com.zendedex.spotlight.presentation.discover.search;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zendedex.spotlight.BaseFragment;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.api.SpotlightApiManager;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.pagination.Paginator;
import com.zendedex.spotlight.presentation.discover.trending.HashTag;
import com.zendedex.spotlight.presentation.discover.trending.HashTagPostsFragment;
import com.zendedex.spotlight.presentation.songs.Song;
import com.zendedex.spotlight.presentation.songs.search.TrackListAdapter;
import com.zendedex.spotlight.search.PersistentSearchView;
import com.zendedex.spotlight.search.Util;
import com.zendedex.spotlight.users.ProfileFragment;
import com.zendedex.spotlight.users.User;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class SearchFragment extends BaseFragment {

    public static final String ARGS_SEARCH_TAB = "com.zendedex.spotlight.ui.discover.search_tab";

    private static final String LOG_TAG = "SearchFragment";
    private RecyclerView mSearchResultView;
    private LinearLayout mSearchResultLayout;
    private RelativeLayout mEmptySearchResultLayout;
    private AVLoadingIndicatorView mProgressView;

    /**
     * Holds the RxBus subscription taken in onStart. It is cleared, not disposed, in onStop, so
     * the same container can accept a new subscription on the next start.
     */
    private CompositeDisposable mSubscriptions;
    private CompositeDisposable mSearchSubscriptions;

    private PersistentSearchView mDiscoverSearchBar;
    private SpotlightApiManager mSpotlightApiManager;

    private UserSearchAdapter mUserSearchAdapter;
    private Paginator<User, UserSearchAdapter.ViewHolder> mUserSearchPaginator;

    private HashTagSearchAdapter mHashTagSearchAdapter;
    private Paginator<HashTag, HashTagSearchAdapter.ViewHolder> mHashTagSearchPaginator;

    private TrackListAdapter mTrackListAdapter;
    private Paginator<Song, TrackListAdapter.ViewHolder> mTrackSearchPaginator;

    private TabLayout mSearchTabLayout;

    /**
     * Position of the selected tab, which setupSearch uses to choose the adapter and query
     * handling. It is seeded from SearchManager in onCreate, updated by switchTab and saved back
     * in onStop.
     */
    private int mCurrentSearchTab;

    /**
     * Stores the given instance number in the arguments; the tab to show is not read from the
     * arguments but from SearchManager in onCreate.
     */
    public static SearchFragment newInstance(int instance) {
        Bundle args = new Bundle();
        args.putInt("com.zendedex.spotlight.fragment", instance);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentSearchTab = SearchManager.getInstance().getCurrentSearchType();
        mSearchSubscriptions = new CompositeDisposable();
        mSubscriptions = new CompositeDisposable();

        FragmentActivity context = getActivity();

        // Adapters and paginators are created only when an activity is attached, yet setupSearch
        // and the query listeners use them without null checks.
        if (context != null) {
            mSpotlightApiManager = SpotlightApiManager.getInstance(context);

            mUserSearchAdapter = new UserSearchAdapter(context);
            mUserSearchPaginator = new Paginator<>();

            // event ids: 69 progress, 71 error, 70 success
            mUserSearchPaginator.setLoggingContext("Users Search");
            // All three paginators share the same progress, error and success ids, so whichever
            // one is loading drives the same three views through subscribeToBusEvents.
            mUserSearchPaginator.setProgressEventId(EventIds.EVENT_GET_SEARCH_PROGRESS);
            mUserSearchPaginator.setErrorEventId(EventIds.EVENT_GET_SEARCH_ERROR);
            mUserSearchPaginator.setSuccessEventId(EventIds.EVENT_GET_SEARCH_SUCCESS);

            mUserSearchPaginator.setPaginationAdapter(mUserSearchAdapter);

            mHashTagSearchAdapter = new HashTagSearchAdapter(context);
            mHashTagSearchPaginator = new Paginator<>();

            mHashTagSearchPaginator.setLoggingContext("HashTag Search");
            mHashTagSearchPaginator.setProgressEventId(EventIds.EVENT_GET_SEARCH_PROGRESS);
            mHashTagSearchPaginator.setErrorEventId(EventIds.EVENT_GET_SEARCH_ERROR);
            mHashTagSearchPaginator.setSuccessEventId(EventIds.EVENT_GET_SEARCH_SUCCESS);

            mHashTagSearchPaginator.setPaginationAdapter(mHashTagSearchAdapter);

            mTrackListAdapter = new TrackListAdapter(context);
            mTrackSearchPaginator = new Paginator<>();

            mTrackSearchPaginator.setLoggingContext("Song Search");
            mTrackSearchPaginator.setProgressEventId(EventIds.EVENT_GET_SEARCH_PROGRESS);
            mTrackSearchPaginator.setErrorEventId(EventIds.EVENT_GET_SEARCH_ERROR);
            mTrackSearchPaginator.setSuccessEventId(EventIds.EVENT_GET_SEARCH_SUCCESS);

            mTrackSearchPaginator.setPaginationAdapter(mTrackListAdapter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        mEmptySearchResultLayout = view.findViewById(R.id.empty_search_result_layout);

        FragmentActivity context = getActivity();

        mSearchResultView = view.findViewById(R.id.search_result_recycler_view);
        // With no item animator, list updates are drawn without change animations.
        mSearchResultView.setItemAnimator(null);

        if (context != null) {
            // The users adapter is only the starting adapter; setupSearch swaps in the selected
            // tab's adapter once onStart calls switchTab.
            mSearchResultView.setAdapter(mUserSearchAdapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            mSearchResultView.addItemDecoration(dividerItemDecoration);
        }

        // Any touch on the results list closes the soft keyboard. Returning false leaves the event
        // unconsumed, so scrolling and row clicks still work.
        mSearchResultView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FragmentActivity context = getActivity();
                if (context != null) {
                    Util.closeSoftKeyboard(context);
                }
                return false;
            }
        });

        mSearchResultLayout = view.findViewById(R.id.search_result_view);
        mDiscoverSearchBar = view.findViewById(R.id.discover_search_bar);
        // Each time the search bar gains focus, the query listener, hint and adapter for the
        // current tab are installed again.
        mDiscoverSearchBar.setOnFocusChangeListener(new PersistentSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                setupSearch();
            }

            @Override
            public void onFocusCleared() {
            }
        });

        mProgressView = view.findViewById(R.id.search_progress_view);
        mDiscoverSearchBar.requestSearchFocus();

        mSearchTabLayout = view.findViewById(R.id.search_tab_title);
        // Only a new selection switches tabs; reselecting the current tab or leaving one does
        // nothing.
        mSearchTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return view;
    }

    /**
     * Shows the empty-result layout in place of the results and the spinner. The list is made
     * INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void showErrorLayout() {
        mEmptySearchResultLayout.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
        mSearchResultView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d(LOG_TAG, "onStart: currentTab: " + mCurrentSearchTab);
        // switchTab runs before the tab is selected, so the adapter and hint match
        // mCurrentSearchTab even when select() fires no onTabSelected because that tab is already
        // selected.
        switchTab(mCurrentSearchTab);

        TabLayout.Tab tab = mSearchTabLayout.getTabAt(mCurrentSearchTab);

        if (tab != null) {
            tab.select();
        }

        // Subscribed in onStart and cleared in onStop, so bus events change this fragment's views
        // or stack only while it is started.
        mSubscriptions.add(
                subscribeToBusEvents()
        );
    }

    @Override
    public void onStop() {
        tearDownSearch();

        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }

        // Saves the tab so the next SearchFragment starts on it when its onCreate reads
        // SearchManager.
        SearchManager.getInstance().setCurrentSearchType(mCurrentSearchTab);
        Log.d(LOG_TAG, "onStop: currentTab: " + mCurrentSearchTab);
        super.onStop();
    }

    private void tearDownSearch() {
        if (mSearchSubscriptions != null) {
            mSearchSubscriptions.clear();
        }
    }

    private void switchTab(int position) {
        mCurrentSearchTab = position;
        Log.d(LOG_TAG, "switchTab: currentTab: " + mCurrentSearchTab);
        setupSearch();
    }

    private void showProgressView() {
        mEmptySearchResultLayout.setVisibility(View.GONE);
        mProgressView.setVisibility(View.VISIBLE);
        mSearchResultView.setVisibility(View.INVISIBLE);
    }

    private void showRecyclerView() {
        mEmptySearchResultLayout.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);
        mSearchResultView.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the query handling, hint and adapter for mCurrentSearchTab. For example, position 2
     * installs the song listener, shows the songs hint and points the list at mTrackListAdapter,
     * while position 0 or 3 falls to the users branch.
     */
    private void setupSearch() {

        // tab 1: hash tags, tab 2: songs, any other tab: users
        switch (mCurrentSearchTab) {
            case 1:
                setupSearchHashTags();
                mDiscoverSearchBar.setSearchHint(R.string.search_for_hashtags_hint);
                mSearchResultView.setAdapter(mHashTagSearchAdapter);
                break;
            case 2:
                setupSearchSongs();
                mDiscoverSearchBar.setSearchHint(R.string.search_for_songs_hint);
                mSearchResultView.setAdapter(mTrackListAdapter);
                break;
            default:
                setupSearchUsers();
                mDiscoverSearchBar.setSearchHint(R.string.search_for_users_hint);
                mSearchResultView.setAdapter(mUserSearchAdapter);
                break;
        }
    }

    /**
     * On each query change, reset is called, then a data manager that closes over newQuery is set,
     * and onStart is called last. Every page the paginator requests afterwards calls searchUsers
     * with start, pageSize and that query text. Typing "an" and then "ann" runs this twice, and
     * from then on every page request searches for "ann".
     */
    private void setupSearchUsers() {
        if (mDiscoverSearchBar == null) {
            return;
        }
        mDiscoverSearchBar.setOnQueryChangeListener((oldQuery,newQuery) -> {
            mUserSearchPaginator.reset();

            mUserSearchPaginator.setSingleDataManager((start, pageSize) -> mSpotlightApiManager.searchUsers(start, pageSize, newQuery));

            mUserSearchPaginator.onStart();
        });
    }

    /**
     * Follows the same reset, data manager and onStart sequence as the users search. Here each
     * page comes from getTopHashTags, with a fixed first argument of 0 ahead of start, pageSize
     * and the query.
     */
    private void setupSearchHashTags() {
        if (mDiscoverSearchBar == null) {
            return;
        }
        mDiscoverSearchBar.setOnQueryChangeListener((oldQuery,newQuery) -> {
            mHashTagSearchPaginator.reset();

            mHashTagSearchPaginator.setSingleDataManager((start, pageSize) -> mSpotlightApiManager.getTopHashTags(0, start, pageSize, newQuery));

            mHashTagSearchPaginator.onStart();
        });
    }

    /**
     * Follows the same sequence again for songs, fetching each page with searchTracks.
     */
    private void setupSearchSongs() {
        if (mDiscoverSearchBar == null) {
            return;
        }

        mDiscoverSearchBar.setOnQueryChangeListener((oldQuery,newQuery) -> {
            mTrackSearchPaginator.reset();

            mTrackSearchPaginator.setSingleDataManager((start, pageSize) -> mSpotlightApiManager.searchTracks(start, pageSize, newQuery));

            mTrackSearchPaginator.onStart();
        });
    }

    /**
     * Dispatches bus events by id. Tag and user taps push a new fragment, the close event goes
     * back, and the three search ids choose which of the progress, results or empty views is
     * visible. Ids not listed are ignored.
     */
    private Disposable subscribeToBusEvents() {
        return RxBus.getInstance().getEvents().subscribe(new Consumer<BusEvent>() {
            @Override
            public void accept(BusEvent busEvent) throws Exception {
                int eventId = busEvent.getEventId();
                switch (eventId) {
                    case EventIds.EVENT_TRENDING_HASH_TAG_CLICK:
                        HashTag hashTag = (HashTag) busEvent.getData();
                        if (hashTag != null) {
                            // The new fragment gets an instance number one above the current
                            // fragment count. A tag event with null data opens nothing.
                            addFragmentToStack(HashTagPostsFragment.newInstance(getFragmentCount() + 1, hashTag.getHashTag()));
                        }
                        break;
                    case EventIds.EVENT_USER_CLICK:
                        User user = (User) busEvent.getData();
                        if (user != null) {
                            // The boxed user id is narrowed with intValue and passed as an int.
                            addFragmentToStack(ProfileFragment.newInstance(getFragmentCount() + 1, user.getUserId().intValue()));
                        }
                        break;
                    case EventIds.EVENT_CLOSE_SEARCH_RESULT_VIEW:
                        goBack();
                        break;
                    case EventIds.EVENT_GET_SEARCH_PROGRESS:
                        // Progress and success switch between the progress view and the list.
                        // Both hide the empty-result layout of an earlier search.
                        showProgressView();;
                        break;
                    case EventIds.EVENT_GET_SEARCH_SUCCESS:
                        showRecyclerView();
                        break;
                    case EventIds.EVENT_GET_SEARCH_ERROR:
                        showErrorLayout();
                        break;
                }
            }
        });
    }
}
