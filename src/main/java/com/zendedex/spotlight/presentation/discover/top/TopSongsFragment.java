/*
 * Shows a paged list of top songs with a filter for the time range, and plays or pauses song
 * previews on request. onCreate builds a Paginator whose SingleDataManager calls
 * SpotlightApiManager.getTopSongs, and onCreateView attaches it to the RecyclerView. The
 * paginator's progress, error and success events come back over RxBus and choose which of three
 * views is visible. Picking an option in the bottom sheet swaps the data manager and restarts the
 * paginator. The bus subscription and the audio player are set up in onStart and torn down in
 * onStop.
 */
package com.zendedex.spotlight.presentation.discover.top;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zendedex.spotlight.BaseFragment;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.api.SpotlightApiManager;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.camera.audioplayer.AudioPlayer;
import com.zendedex.spotlight.pagination.Paginator;
import com.zendedex.spotlight.pagination.SingleDataManager;
import com.zendedex.spotlight.presentation.songs.Song;
import com.zendedex.spotlight.presentation.songs.TrackDetailFragment;
import com.zendedex.spotlight.view.TransparentBottomSheetDialog;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Fragment shown through BaseFragment's stack: song clicks arrive as bus events and push a
 * TrackDetailFragment with addFragmentToStack.
 */
public class TopSongsFragment extends BaseFragment {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = "TopSongsFragment";

    /**
     * Holds the RxBus subscription made in onStart; it is cleared, not disposed, in onStop so it
     * can take a new subscription on the next onStart.
     */
    private CompositeDisposable mSubscriptions;
    private RecyclerView mTopTracksRecyclerView;
    private TopSongsAdapter mTopTracksAdapter;
    private TextView mTopTracksTitle;
    private Paginator<Song, TopSongsAdapter.ViewHolder> mPaginator;
    private SpotlightApiManager mSpotlightApiManager;
    /**
     * Replaced by a new dialog on each tap of the options icon; the click listeners read this
     * field to cancel the dialog that is showing.
     */
    private BottomSheetDialog mTopSongMoreOptions;
    /**
     * Index of the chosen filter, 0 to 3, matching the cases in setFilterOption; it outlives the
     * view, so onStart can restore the title after the view is rebuilt.
     */
    private int mCurrentFilterOption;
    private AudioPlayer mAudioPlayer;
    private RelativeLayout mErrorSongLayout;
    private AVLoadingIndicatorView mTopSongProgressView;

    /**
     * Stores fragmentId in the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static TopSongsFragment newInstance(int fragmentId) {
        Bundle bundle = new Bundle();
        bundle.putInt("com.zendedex.spotlight.fragment", fragmentId);
        TopSongsFragment topSongsFragment = new TopSongsFragment();
        topSongsFragment.setArguments(bundle);
        return topSongsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSubscriptions = new CompositeDisposable();

        // The adapter and API manager need an Activity context, so they are only built when the
        // fragment is attached.
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            mSpotlightApiManager = SpotlightApiManager.getInstance(activity);
            mTopTracksAdapter = new TopSongsAdapter(activity);

        }
        // The paginator is fully configured here, before any view exists; onCreateView later hands
        // it the RecyclerView.
        mPaginator = new Paginator<>();
        mPaginator.setLoggingContext("Top Songs");
        // bus event ids: 47 progress, 26 error, 27 success
        mPaginator.setProgressEventId(EventIds.EVENT_GET_TOP_SONG_PROGRESS);
        mPaginator.setErrorEventId(EventIds.EVENT_GET_TOP_SONG_ERROR);
        mPaginator.setSuccessEventId(EventIds.EVENT_GET_TOP_SONG_SUCCESS);
        mPaginator.setPaginationAdapter(mTopTracksAdapter);
        // The default data source passes 7, the same first argument loadTopTracksThisWeek uses,
        // which keeps it in step with mCurrentFilterOption = 1 below.
        mPaginator.setSingleDataManager(new SingleDataManager<Song>() {
            @Override
            public Single<List<Song>> getData(int offset, int limit) {
                return mSpotlightApiManager.getTopSongs(7, offset, limit);
            }
        });

        // filter options: 0 today, 1 this week, 2 this month, 3 all time
        mCurrentFilterOption = 1;
        mAudioPlayer = new AudioPlayer();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View v = inflater.inflate(R.layout.fragment_top_songs, container, false);

        ImageView topTracksMoreOptions = v.findViewById(R.id.top_song_more_options);
        topTracksMoreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() is read when the icon is clicked, not when the view is built.
                openTopSongMoreOptionsDialog(getContext());
            }
        });

        mTopTracksRecyclerView = v.findViewById(R.id.top_song_recycler_view);
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            mTopTracksRecyclerView.setLayoutManager(linearLayoutManager);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, linearLayoutManager.getOrientation());
            mTopTracksRecyclerView.addItemDecoration(dividerItemDecoration);
        }
        // The adapter is set on the view first, then the view is given to the paginator, which the
        // paginator presumably needs to drive paging.
        mTopTracksRecyclerView.setAdapter(mTopTracksAdapter);
        mPaginator.setRecyclerView(mTopTracksRecyclerView);

        mTopTracksTitle = v.findViewById(R.id.top_song_title);
        mTopSongProgressView = v.findViewById(R.id.top_song_progress_view);
        ImageView backButton = v.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        mErrorSongLayout = v.findViewById(R.id.empty_song_layout);

        return v;
    }

    /**
     * Each call inflates a new sheet. Every filter row loads its range and then cancels the sheet,
     * so the title and data change even if the sheet is dismissed another way later.
     */
    private void openTopSongMoreOptionsDialog(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.top_view_options, null);
        mTopSongMoreOptions = new TransparentBottomSheetDialog(context);
        mTopSongMoreOptions.setContentView(dialogView);

        TextView todayFilterOption = dialogView.findViewById(R.id.today);
        todayFilterOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopTracksToday();
                mTopSongMoreOptions.cancel();

            }
        });

        TextView thisWeekFilterOption = dialogView.findViewById(R.id.this_week);
        thisWeekFilterOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopTracksThisWeek();
                mTopSongMoreOptions.cancel();
            }
        });

        TextView thisMonthFilterOption = dialogView.findViewById(R.id.this_month);
        thisMonthFilterOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopTracksThisMonth();
                mTopSongMoreOptions.cancel();
            }
        });

        TextView allTimeFilterOption = dialogView.findViewById(R.id.all_time);
        allTimeFilterOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopTracksAllTime();
                mTopSongMoreOptions.cancel();
            }
        });

        TextView cancelDialogOption = dialogView.findViewById(R.id.cancel);
        cancelDialogOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() is only called while the sheet is still showing.
                if (mTopSongMoreOptions.isShowing())
                    mTopSongMoreOptions.cancel();

            }
        });
        mTopSongMoreOptions.show();
    }

    /**
     * These three methods each make exactly one of progress, error and list visible. The list is
     * set to INVISIBLE, not GONE, so it keeps its place in the layout while hidden.
     */
    private void showTopSongProgressView() {
        mTopSongProgressView.setVisibility(View.VISIBLE);
        mErrorSongLayout.setVisibility(View.GONE);
        mTopTracksRecyclerView.setVisibility(View.INVISIBLE);
    }

    private void showErrorSongLayout() {
        mErrorSongLayout.setVisibility(View.VISIBLE);
        mTopTracksRecyclerView.setVisibility(View.INVISIBLE);
        mTopSongProgressView.setVisibility(View.GONE);
    }

    private void showRecyclerTopSongLayout() {
        mErrorSongLayout.setVisibility(View.GONE);
        mTopSongProgressView.setVisibility(View.GONE);
        mTopTracksRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        setFilterOption();
        // Subscribing before mPaginator.onStart() means the fragment is already listening when the
        // paginator posts its progress, error and success events.
        mSubscriptions.add(subscribeToBusEvents());
        mPaginator.onStart();
        mTopTracksAdapter.onStart();
        // Paired with release() in onStop, so a preview does not keep playing while the fragment
        // is stopped.
        mAudioPlayer.initialize();
    }

    @Override
    public void onStop() {
        if (mSubscriptions != null) {
            // clear() disposes the bus subscription but leaves the composite usable; dispose()
            // would make it drop the subscription added in the next onStart.
            mSubscriptions.clear();
        }
        mPaginator.onStop();
        mTopTracksAdapter.onStop();
        mAudioPlayer.release();

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mPaginator.onDestroyView();
        super.onDestroyView();
    }

    /**
     * Only sets the title, not the data source. Values outside 0 to 3 leave the title unchanged.
     */
    public void setFilterOption() {
        switch (mCurrentFilterOption) {
            case 0:
                mTopTracksTitle.setText(R.string.top_today_title);
                break;
            case 1:
                mTopTracksTitle.setText(R.string.top_this_week_title);
                break;
            case 2:
                mTopTracksTitle.setText(R.string.top_this_month_title);
                break;
            case 3:
                mTopTracksTitle.setText(R.string.top_all_time_title);
                break;
            default:
                break;
        }
    }

    /**
     * The four load methods differ only in the title, the index and the first argument to
     * getTopSongs (1, 7, 30 or 365). Each installs a new data manager and then calls
     * mPaginator.onStart() so paging restarts from the new source.
     */
    private void loadTopTracksToday() {
        mTopTracksTitle.setText(R.string.top_today_title);
        mCurrentFilterOption = 0;
        mPaginator.setSingleDataManager(new SingleDataManager<Song>() {
            @Override
            public Single<List<Song>> getData(int offset, int limit) {
                return mSpotlightApiManager.getTopSongs(1, offset, limit);
            }
        });
        mPaginator.onStart();
    }

    private void loadTopTracksThisWeek() {
        mTopTracksTitle.setText(R.string.top_this_week_title);
        mCurrentFilterOption = 1;
        mPaginator.setSingleDataManager(new SingleDataManager<Song>() {
            @Override
            public Single<List<Song>> getData(int offset, int limit) {
                return mSpotlightApiManager.getTopSongs(7, offset, limit);
            }
        });
        mPaginator.onStart();
    }

    private void loadTopTracksThisMonth() {
        mTopTracksTitle.setText(R.string.top_this_month_title);
        mCurrentFilterOption = 2;
        mPaginator.setSingleDataManager(new SingleDataManager<Song>() {
            @Override
            public Single<List<Song>> getData(int offset, int limit) {
                return mSpotlightApiManager.getTopSongs(30, offset, limit);
            }
        });
        mPaginator.onStart();
    }

    private void loadTopTracksAllTime() {
        mTopTracksTitle.setText(R.string.top_all_time_title);
        mCurrentFilterOption = 3;
        mPaginator.setSingleDataManager(new SingleDataManager<Song>() {
            @Override
            public Single<List<Song>> getData(int offset, int limit) {
                return mSpotlightApiManager.getTopSongs(365, offset, limit);
            }
        });
        mPaginator.onStart();
    }

    private Disposable subscribeToBusEvents() {
        // The bus carries events from the whole app; ids that no case matches fall through the
        // switch and are ignored.
        return RxBus.getInstance().getEvents()
                .subscribe(new Consumer<BusEvent>() {
                    @Override
                    public void accept(BusEvent busEvent) throws Exception {
                        switch (busEvent.getEventId()) {

                            // song item clicked: open its details
                            case EventIds.EVENT_TRACK_CLICK: {
                                // The event payload is cast to Song, so whoever posts this id must
                                // send a Song; a null payload is skipped.
                                Song song = (Song) busEvent.getData();
                                if (song != null) {
                                    // The new fragment's id is one more than the current stack
                                    // count, e.g. 3 when two fragments are stacked.
                                    TrackDetailFragment addedTrackDetailFragment = TrackDetailFragment.newInstance((getFragmentCount() + 1), song);
                                    addFragmentToStack(addedTrackDetailFragment);
                                }
                            }
                            break;

                            // loading in progress
                            case EventIds.EVENT_GET_TOP_SONG_PROGRESS: {
                                showTopSongProgressView();
                            }
                            break;
                            // loading failed
                            case EventIds.EVENT_GET_TOP_SONG_ERROR: {
                                // The error screen appears only when nothing has loaded yet; a
                                // failed later page leaves the songs already in the list on
                                // screen.
                                if (mTopTracksAdapter.getItemCount() <= 0) {
                                    showErrorSongLayout();
                                }
                            }
                            break;
                            // loading succeeded
                            case EventIds.EVENT_GET_TOP_SONG_SUCCESS: {
                               showRecyclerTopSongLayout();
                            }
                            break;
                            // play preview
                            case EventIds.EVENT_PLAY_TRACK: {

                                Song song = (Song) busEvent.getData();
                                if (song != null) {
                                    // Passes the preview URL together with the track identifier.
                                    mAudioPlayer.playStream(song.getPreviewUrl(), song.getTrackIdentifier());
                                }

                            }
                            break;

                            // pause preview
                            case EventIds.EVENT_PAUSE_TRACK: {
                                // Pauses whatever the player is streaming; the event carries no
                                // song.
                                mAudioPlayer.pause();
                            }
                            break;
                        }

                    }
                });
    }

}
