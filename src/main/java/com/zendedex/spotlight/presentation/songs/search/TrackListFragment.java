/*
 * Shows a pageable list of songs, either the songs of one category or iTunes search results for
 * text typed in the search bar, and acts on what is tapped in that list. A Paginator feeds the
 * adapter from whichever SingleDataManager is set: the category loader is set once in onCreate,
 * while each new search query replaces the loader and restarts paging. The adapter and paginator
 * reach the fragment only through RxBus events, which drive the loading, empty and list views,
 * preview playback, the detail screen and camera launch. Subscriptions, the adapter's listener and
 * the audio player live from onStart to onStop.
 */
package com.zendedex.spotlight.presentation.songs.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendedex.spotlight.BaseFragment;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.api.SpotlightApiManager;
import com.zendedex.spotlight.fenriro.FenriroCameraLaunchEvent;
import com.zendedex.spotlight.fenriro.FenriroEventKeys;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.camera.audioplayer.AudioPlayer;
import com.zendedex.spotlight.pagination.Paginator;
import com.zendedex.spotlight.pagination.SingleDataManager;
import com.zendedex.spotlight.permissions.PermissionsManager;
import com.zendedex.spotlight.presentation.songs.Song;
import com.zendedex.spotlight.presentation.songs.TrackDetailFragment;
import com.zendedex.spotlight.presentation.songs.itunes.ITunesManager;
import com.zendedex.spotlight.search.PersistentSearchView;
import com.zendedex.spotlight.search.RxPersistentSearchView;
import com.zendedex.spotlight.search.Util;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TrackListFragment extends BaseFragment {

    private RecyclerView mTrackListRecyclerView;
    private TrackListAdapter mTrackListAdapter;
    private Paginator<Song, TrackListAdapter.ViewHolder> mTrackListPaginator;
    private PersistentSearchView mTrackSearchBar;
    private static final String LOG_TAG = "TrackListFragment";
    /**
     * Values stored under ARGS_SONG_LIST_MODE; category mode is 0, which is also what
     * Bundle.getInt returns when the key is absent.
     */
    private static final int SEARCH_TRACK_LIST_MODE = 1;
    private static final int CATEGORY_TRACK_LIST_MODE = 0;
    public static final String ARGS_SONG_LIST_MODE = "com.zendedex.spotlight.song.list.mode";
    public static final String ARGS_CATEGORY_ID = "com.zendedex.spotlight.song.list.category_id";
    /**
     * -1 means no category; only category mode with a category id in the arguments replaces it.
     */
    private Integer mCategoryId;
    private AVLoadingIndicatorView mProgressView;
    DialogFragment mProgressViewFragment;
    private CompositeDisposable mSubscriptions;
    private boolean mIsSearching;
    private RelativeLayout mEmptySongListLayout;
    /**
     * Song last passed to launchCamera, reused when EVENT_LAUNCH_CAMERA asks for another launch.
     */
    private Song mTrack;
    /**
     * Stays 0, category mode, when the fragment has no arguments.
     */
    private int mMode;
    private AudioPlayer mAudioPlayer;

    SpotlightApiManager mSpotlightApiManager;

    ITunesManager mITunesManager;

    /**
     * The category id stored here is what makes onCreate install the category data manager.
     */
    public static TrackListFragment newInstanceByCategory(int fragmentCount, int categoryId) {
        Bundle args = new Bundle();
        args.putInt("com.zendedex.spotlight.fragment", fragmentCount);
        args.putInt(ARGS_SONG_LIST_MODE, CATEGORY_TRACK_LIST_MODE);
        args.putInt(ARGS_CATEGORY_ID, categoryId);
        TrackListFragment fragment = new TrackListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Search mode stores no category id, so nothing loads until the first query arrives.
     */
    public static TrackListFragment newInstance(int fragmentCount) {
        Bundle args = new Bundle();
        args.putInt("com.zendedex.spotlight.fragment", fragmentCount);
        args.putInt(ARGS_SONG_LIST_MODE, SEARCH_TRACK_LIST_MODE);
        TrackListFragment fragment = new TrackListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubscriptions = new CompositeDisposable();
        mCategoryId = -1;

        Bundle args = getArguments();
        if(args != null) {
            mMode = args.getInt(ARGS_SONG_LIST_MODE);
            if(mMode == CATEGORY_TRACK_LIST_MODE) {
                // Category mode without a stored id falls back to -1, which skips the category
                // data manager below.
                mCategoryId = args.getInt(ARGS_CATEGORY_ID, -1);
            }
        }

        FragmentActivity activity = getActivity();
        if(activity != null) {
            mTrackListAdapter = new TrackListAdapter(activity);
            mTrackListPaginator = new Paginator<>();
            mTrackListPaginator.setLoggingContext("Song List");
            mTrackListPaginator.setProgressEventId(EventIds.EVENT_TRACK_LIST_PROGRESS);
            mTrackListPaginator.setErrorEventId(EventIds.EVENT_TRACK_LIST_ERROR);
            mTrackListPaginator.setSuccessEventId(EventIds.EVENT_TRACK_LIST_SUCCESS);
            mTrackListPaginator.setPaginationAdapter(mTrackListAdapter);

            // The loader reads mSpotlightApiManager only when getData runs, so the assignment a
            // few lines later still takes effect for pages requested after onCreate. It ignores
            // offset and pageSize and asks for the whole category each time.
            if(mCategoryId != -1) {
                mTrackListPaginator.setSingleDataManager(new SingleDataManager<Song>() {
                    @Override
                    public Single<List<Song>> getData(int offset, int pageSize) {
                        return mSpotlightApiManager.getSongsByCategory(mCategoryId);
                    }
                });
            }
            mSpotlightApiManager = SpotlightApiManager.getInstance(activity);
        }

        mITunesManager = ITunesManager.getInstance();
        mIsSearching = false;
        // Created here but initialized in onStart and released in onStop.
        mAudioPlayer = new AudioPlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_song_list, container, false);
        mTrackListRecyclerView = rootView.findViewById(R.id.search_result_recycler_view);
        FragmentActivity activity = getActivity();

        if(activity != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            mTrackListRecyclerView.setLayoutManager(layoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity,
                    layoutManager.getOrientation());
            mTrackListRecyclerView.addItemDecoration(dividerItemDecoration);
        }

        mTrackListRecyclerView.setAdapter(mTrackListAdapter);
        // Any touch on the list hides the soft keyboard; returning false leaves the event to the
        // RecyclerView, so scrolling still works.
        mTrackListRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                FragmentActivity activity = getActivity();
                if(activity != null) {
                    Util.closeSoftKeyboard(activity);
                }
                return false;
            }
        });

        mTrackListPaginator.setRecyclerView(mTrackListRecyclerView);
        mTrackSearchBar = rootView.findViewById(R.id.song_search_bar);
        mTrackSearchBar.setSearchFocusable(true);
        mTrackSearchBar.setSearchHint(R.string.search_for_songs_hint);

        // Only search mode focuses the search bar at once.
        if(mMode == SEARCH_TRACK_LIST_MODE) {
            mTrackSearchBar.requestSearchFocus();
        }

        mProgressView = rootView.findViewById(R.id.song_list_progress_view);
        mEmptySongListLayout = rootView.findViewById(R.id.empty_song_list_layout);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only category mode loads at start. Search mode waits for the first query; both modes
        // start the adapter and audio player, which onStop stops and releases.
        if(mMode == CATEGORY_TRACK_LIST_MODE) {
            mTrackListPaginator.onStart();
        }
        mTrackListAdapter.onStart();
        mAudioPlayer.initialize();
        mSubscriptions.add(subscribeSongSearch());
        mSubscriptions.add(subscribeToBusEvents());
    }

    @Override
    public void onStop() {
        // Clearing drops the search and bus subscriptions but keeps the container for the next
        // onStart.
        if(mSubscriptions != null) {
            mSubscriptions.clear();
        }
        mTrackListAdapter.onStop();
        mAudioPlayer.release();
        super.onStop();
    }

    /**
     * The list is made INVISIBLE rather than GONE here and in showEmptyView, so it keeps its
     * layout space.
     */
    private void showProgressView() {
        mProgressView.setVisibility(View.VISIBLE);
        mTrackListRecyclerView.setVisibility(View.INVISIBLE);
        mEmptySongListLayout.setVisibility(View.GONE);
    }

    private void showRecyclerView() {
        mProgressView.setVisibility(View.GONE);
        mTrackListRecyclerView.setVisibility(View.VISIBLE);
        mEmptySongListLayout.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        mEmptySongListLayout.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
        mTrackListRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Routes each bus event to its screen action; events with any other id are ignored. No
     * scheduler is applied here, so the handler runs on the thread that delivers the event.
     */
    private Disposable subscribeToBusEvents() {
        return RxBus.getInstance().getEvents().subscribe(busEvent -> {
            switch(busEvent.getEventId()) {

                // launch camera with the selected song
                case EventIds.EVENT_TRACK_CLICK:
                    // A null song still reaches launchCamera, which stores it in mTrack.
                    Song track = (Song)busEvent.getData();
                    FragmentActivity activity = getActivity();
                    if(activity != null) {
                        launchCamera(activity, track);
                    }
                    break;

                // start song preview
                case EventIds.EVENT_PLAY_TRACK:
                    track = (Song)busEvent.getData();
                    if(track != null) {
                        // Previews need mAudioPlayer initialized, which onStart does.
                        mAudioPlayer.playStream(track.getPreviewUrl(), track.getTrackIdentifier());
                    }
                    break;

                // stop song preview
                case EventIds.EVENT_PAUSE_TRACK:
                    // Pauses without reading the event data, whichever track it names.
                    mAudioPlayer.pause();
                    break;

                // loading started
                case EventIds.EVENT_TRACK_LIST_PROGRESS:
                    showProgressView();
                    break;

                // loading failed
                case EventIds.EVENT_TRACK_LIST_ERROR:
                    showEmptyView();
                    break;

                // loading succeeded
                case EventIds.EVENT_TRACK_LIST_SUCCESS:
                    showRecyclerView();
                    break;

                // show song details
                case EventIds.EVENT_TRACK_INFO_CLICK:
                    track = (Song)busEvent.getData();
                    if(track != null) {
                        // The detail screen gets a fragment count one above this fragment's.
                        addFragmentToStack(TrackDetailFragment.newInstance(getFragmentCount() + 1, track));
                    }
                    break;

                // launch camera with the last selected song
                case EventIds.EVENT_LAUNCH_CAMERA:
                    activity = getActivity();
                    if(activity != null) {
                        // Relaunches with the song stored by the last launchCamera call, which is
                        // null if there has been none yet.
                        launchCamera(activity, mTrack);
                    }
                    break;

                // close track details
                case EventIds.EVENT_CLOSE_SEARCH_RESULT_VIEW:
                    goBack();
                    break;
            };
        });
    }

    /**
     * Turns search bar text into paginated iTunes queries. Text passes only after typing pauses
     * for 300 ms, empty text is dropped, and text equal to the last emitted text is skipped; for
     * example, typing a, ab and abc quickly emits only abc. Each query that gets through is
     * handled on the main thread: it installs a loader bound to that query and restarts the
     * paginator, replacing the previous results.
     */
    private Disposable subscribeSongSearch() {
        long TYPING_INTERVAL = 300;

        return RxPersistentSearchView.queryChanges(mTrackSearchBar, 1)
                .debounce( TYPING_INTERVAL , TimeUnit.MILLISECONDS)
                .filter(charSequence -> !TextUtils.isEmpty(charSequence))
                .distinctUntilChanged()
                .map(charSequenc -> charSequenc.toString())
                .switchMap(query -> Observable.just(query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(query -> {
                    // The anonymous loader captures query, so later pages of this search keep
                    // using it until the next query replaces the loader.
                    mTrackListPaginator.setSingleDataManager(new SingleDataManager<Song>() {
                        @Override
                        public Single<List<Song>> getData(int offset, int pageSize) {
                            return mITunesManager.getTrackList(query, offset, pageSize);
                        }
                    });
                    mTrackListPaginator.onStart();
                    Log.d(LOG_TAG, "Song list: query is :" + query);
                });
    }

    /**
     * Removes any fragment already shown under the dialog tag, adds the transaction to the back
     * stack, then shows a progress dialog with the preparing-track text.
     */
    private void showProgressDialogFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if(prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        mProgressViewFragment = ProgressDialogFragment.newInstance(getFragmentCount() + 1, R.string.preparing_track_text);
        mProgressViewFragment.show(fragmentTransaction, "dialog");
    }

    /**
     * Stores the song first, so EVENT_LAUNCH_CAMERA can reuse it even when permission is missing.
     * The camera event is posted only when the record permission is granted; otherwise nothing
     * more happens here.
     */
    private void launchCamera(Activity activity, Song track) {
        mTrack = track;
        if(PermissionsManager.getInstance().arePermissionsGranted(activity, PermissionsManager.PERMISSION_RECORD)) {
            RxBus.getInstance().post(new BusEvent(FenriroEventKeys.Companion.getNORMAL_CAMERA(), new FenriroCameraLaunchEvent(track, null)));
        }
    }
}
